/*
 * Row model for music kept in the local database, reused for the playlist, the download list and
 * listening-time lists. A row with ordername set is a header rather than a track. The Integer
 * process may be null, while the int and boolean fields default to 0 and false.
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 本地数据库中的音乐（播放列表、下载列表、听音乐时间统计）。
 */
public class MusicBean {
	private String musicid;
	private String musicname;
	private String orderid;
	private String ordername; //不为空时为订单（或日期）标题行
	/**
	 * Null until set, unlike the int fields. DownLoadMusic writes values from 0 to 100 into the
	 * process column of the same name.
	 */
	private Integer process; //下载进度或播放位置
	private int flag;
	/**
	 * Shares its name with the music.status column, which DownLoadMusic sets to 0, 1 or 2 (not
	 * downloaded, downloading, downloaded).
	 */
	private int status;
	private int time; //时长（秒）
	private boolean playflag; //正在播放
	private boolean playerror; //播放出错

	public String getMusicid() {
		return musicid;
	}

	public void setMusicid(String musicid) {
		this.musicid = musicid;
	}

	public String getMusicname() {
		return musicname;
	}

	public void setMusicname(String musicname) {
		this.musicname = musicname;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrdername() {
		return ordername;
	}

	public void setOrdername(String ordername) {
		this.ordername = ordername;
	}

	public Integer getProcess() {
		return process;
	}

	public void setProcess(Integer process) {
		this.process = process;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public boolean isPlayflag() {
		return playflag;
	}

	public void setPlayflag(boolean playflag) {
		this.playflag = playflag;
	}

	public boolean isPlayerror() {
		return playerror;
	}

	public void setPlayerror(boolean playerror) {
		this.playerror = playerror;
	}
}
