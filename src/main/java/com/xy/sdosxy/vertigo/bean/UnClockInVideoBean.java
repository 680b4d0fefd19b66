/*
 * Holds one order together with the videos attached to it, as a plain bean with a getter and a
 * setter per field. Both fields stay null until they are set.
 */
package com.xy.sdosxy.vertigo.bean;

import java.util.List;

/**
 * 今日未打卡的视频订单，及订单中的视频。
 */
public class UnClockInVideoBean {
    private OrderBean order;
    /**
     * Null until set, so callers should check before iterating.
     */
    private List<MyVideosBean> myVideos;

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public List<MyVideosBean> getMyVideos() {
        return myVideos;
    }

    public void setMyVideos(List<MyVideosBean> myVideos) {
        this.myVideos = myVideos;
    }

    /**
     * A short form of the order: id, name and creation time.
     */
    public static class OrderBean {
        private String id;
        private String name;
        private long createDate; //下单时间

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }
    }

    /**
     * One video of the order, with the time it was last played stored as a long.
     */
    public static class MyVideosBean {
        private long lastPlayedDate; //最后播放时间
        /**
         * Its type is the nested VideoBean, which adds nothing to VertigoVideo; it is not the
         * package-level VideoBean, which extends MusicBean.
         */
        private VideoBean video;

        public long getLastPlayedDate() {
            return lastPlayedDate;
        }

        public void setLastPlayedDate(long lastPlayedDate) {
            this.lastPlayedDate = lastPlayedDate;
        }

        public VideoBean getVideo() {
            return video;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        /**
         * 视频，即 VertigoVideo。
         */
        public static class VideoBean extends VertigoVideo {
        }
    }
}
