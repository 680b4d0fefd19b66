/*
 * Stand-in for OkGo's download progress record (OkGo is not served by Maven Central): the state of
 * one download task, kept by the DownloadManager stand-in and updated as bytes arrive.
 */
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    /** Share of the file received, 0 to 1. */
    public float fraction;
    /** Size of the whole file, -1 while unknown. */
    public long totalSize = -1;
    public long currentSize;
    public volatile int status = NONE;
    public int priority;
    public Serializable extra1;
}
