/*
 * Holds one of the user's training videos: its own id, a creation date, the last play time and the
 * VertigoTrainingVideoInfo it refers to.
 */
package com.xy.sdosxy.vertigo.bean;

/**
 * 我的训练视频。
 */
public class VertigoTrainingVideoListBean {
    private long id;
    /**
     * Stored as a String, unlike the long play time beside it.
     */
    private String createDate;
    private long lastPlayedDate; //最后播放时间
    private VertigoTrainingVideoInfo video;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public long getLastPlayedDate() {
        return lastPlayedDate;
    }

    public void setLastPlayedDate(long lastPlayedDate) {
        this.lastPlayedDate = lastPlayedDate;
    }

    public VertigoTrainingVideoInfo getVideo() {
        return video;
    }

    public void setVideo(VertigoTrainingVideoInfo video) {
        this.video = video;
    }
}
