/*
 * Writes each download callback to Logcat under one tag and does nothing else: start, progress,
 * remove and error log the task tag, progress adds the fraction, and finish logs the file.
 */
package com.xy.sdosxy.downloader;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

/**
 * 只记录日志的下载监听
 */
public class LogDownloadListener extends DownloadListener {

    private static final String TAG = "LogDownloadListener";

    public LogDownloadListener() {
        // Every instance registers under the same fixed listener tag.
        super("LogDownloadListener");
    }

    @Override
    public void onStart(Progress progress) {
        Log.i(TAG, "onStart: " + progress.tag);
    }

    @Override
    public void onProgress(Progress progress) {
        Log.i(TAG, "onProgress: " + progress.tag + " " + progress.fraction);
    }

    @Override
    public void onError(Progress progress) {
        // Errors are logged at warning level so they stand out among the info-level lines.
        Log.w(TAG, "onError: " + progress.tag);
    }

    @Override
    public void onFinish(File file, Progress progress) {
        Log.i(TAG, "onFinish: " + file);
    }

    @Override
    public void onRemove(Progress progress) {
        Log.i(TAG, "onRemove: " + progress.tag);
    }
}
