/*
 * Carries one downloaded video's descriptive strings, a long date and a selection flag, and moves
 * them between Android components as a Parcelable. Writing and reading mirror each other field by
 * field in one fixed order. Any field that is added, removed or reordered must change in both
 * places together, or every later value is read from the wrong slot.
 */
package com.xy.sdosxy.downloader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条已下载完成的训练视频（本机 Db 中的一行，以 url 为键）。
 * orderid 存的是产品 id（RecorverVideoActivity 据此选说明页面）。
 */
public class DownloadData implements Parcelable {

    private String videoname;
    private String videoid;
    private String imageurl;
    private String url;
    private String name;
    private String orderid;
    private String userid;
    private String playflag;
    private long date;
    /**
     * Parcelled with the rest, so a row's selection survives being passed through a Parcel.
     */
    private boolean select;

    public DownloadData() {
    }

    /**
     * Reads eight strings, then the long, then the select byte, exactly as writeToParcel wrote
     * them; reading date one step early would take string data as the long.
     */
    protected DownloadData(Parcel in) {
        videoname = in.readString();
        videoid = in.readString();
        imageurl = in.readString();
        url = in.readString();
        name = in.readString();
        orderid = in.readString();
        userid = in.readString();
        playflag = in.readString();
        date = in.readLong();
        // Any nonzero byte is true, matching the 1 or 0 written for select.
        select = in.readByte() != 0;
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<DownloadData> CREATOR = new Creator<DownloadData>() {
        @Override
        public DownloadData createFromParcel(Parcel in) {
            return new DownloadData(in);
        }

        @Override
        public DownloadData[] newArray(int size) {
            // Returns an array of nulls sized for the Parcel to fill.
            return new DownloadData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, as none of the parcelled fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoname);
        dest.writeString(videoid);
        dest.writeString(imageurl);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(orderid);
        dest.writeString(userid);
        dest.writeString(playflag);
        dest.writeLong(date);
        dest.writeByte((byte) (select ? 1 : 0));
    }

    public String getVideoname() {
        return videoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPlayflag() {
        return playflag;
    }

    public void setPlayflag(String playflag) {
        this.playflag = playflag;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
