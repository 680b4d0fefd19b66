/*
 * A serializable holder for a preview video: a display name plus the file keys of the video and
 * its cover image. The keys are kept exactly as received, with no checks.
 */
package com.xy.sdosxy.common.bean;

import java.io.Serializable;

/**
 * 试看视频。
 */
public class Video implements Serializable {
    /**
     * Fixed explicitly so the serialized form does not depend on a default ID computed from the
     * class shape.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String file; //视频文件主键
    private String thumbnail; //封面文件主键

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
