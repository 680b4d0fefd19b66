/*
 * Base video record with an id, a name, the keys of the video file and the cover file, and a local
 * status. VertigoTrainingVideoInfo and UnClockInVideoBean.MyVideosBean.VideoBean extend it, and
 * VertigoTrainingVideoInfo parcels all five of these fields.
 */
package com.xy.sdosxy.vertigo.bean;

/**
 * 眩晕视频。
 */
public class VertigoVideo {
    private long id;
    private String name;
    private String file; //视频文件主键
    private String thumbnail; //封面文件主键
    private int status; //0 未下载，1 已下载（本地状态）

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
