/*
 * Wraps the user's VideoInfo orders in content, together with a status string; content stays null
 * until it is set.
 */
package com.xy.sdosxy.vertigo.bean;

import java.util.List;

/**
 * 我的视频订单列表。
 */
public class VideoShowInfo {
    private String status; //1 有视频服务
    private List<VideoInfo> content;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<VideoInfo> getContent() {
        return content;
    }

    public void setContent(List<VideoInfo> content) {
        this.content = content;
    }
}
