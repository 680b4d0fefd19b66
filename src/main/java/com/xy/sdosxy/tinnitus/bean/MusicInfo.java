/*
 * A trial track listed on the home page. Name, file key and type are data as received. The boolean
 * status is only a local playing marker, false until set.
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 首页试听音乐。
 */
public class MusicInfo {
	private String musicName; //名称，试听列表显示
	private String musicFile; //音乐文件主键
	private String musicType; //0 免费
	private boolean status; //正在播放（本地状态）

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getMusicFile() {
		return musicFile;
	}

	public void setMusicFile(String musicFile) {
		this.musicFile = musicFile;
	}

	public String getMusicType() {
		return musicType;
	}

	public void setMusicType(String musicType) {
		this.musicType = musicType;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
