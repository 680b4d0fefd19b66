/*
 * Adds client-side fields and play-history fields to VertigoVideo and makes the whole object
 * Parcelable. writeToParcel writes the five inherited fields and then the four fields of this
 * class. The Parcel constructor reads them back in exactly that order, so any new field must be
 * added to both in the same position.
 */
package com.xy.sdosxy.vertigo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 训练视频，在 Bundle 中以 Parcelable 列表传递。
 */
public class VertigoTrainingVideoInfo extends VertigoVideo implements Parcelable {
    private int flag; //是否在播放列表，客户端设置
    private boolean checked; //是否选中，客户端设置
    private long lastPlayedDate; //最后播放时间
    private long myVideoId; //我的视频 id

    public VertigoTrainingVideoInfo() {
    }

    /**
     * Reads in the order writeToParcel wrote: id, name, file, thumbnail, status, flag, checked,
     * lastPlayedDate, myVideoId. A mismatch shifts every later value.
     */
    protected VertigoTrainingVideoInfo(Parcel in) {
        setId(in.readLong());
        setName(in.readString());
        setFile(in.readString());
        setThumbnail(in.readString());
        setStatus(in.readInt());
        flag = in.readInt();
        // checked is sent as a byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        checked = in.readByte() != 0;
        lastPlayedDate = in.readLong();
        myVideoId = in.readLong();
    }

    public static final Creator<VertigoTrainingVideoInfo> CREATOR = new Creator<VertigoTrainingVideoInfo>() {
        @Override
        public VertigoTrainingVideoInfo createFromParcel(Parcel in) {
            return new VertigoTrainingVideoInfo(in);
        }

        @Override
        public VertigoTrainingVideoInfo[] newArray(int size) {
            return new VertigoTrainingVideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeString(getName());
        dest.writeString(getFile());
        dest.writeString(getThumbnail());
        dest.writeInt(getStatus());
        dest.writeInt(flag);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeLong(lastPlayedDate);
        dest.writeLong(myVideoId);
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getLastPlayedDate() {
        return lastPlayedDate;
    }

    public void setLastPlayedDate(long lastPlayedDate) {
        this.lastPlayedDate = lastPlayedDate;
    }

    public long getMyVideoId() {
        return myVideoId;
    }

    public void setMyVideoId(long myVideoId) {
        this.myVideoId = myVideoId;
    }
}
