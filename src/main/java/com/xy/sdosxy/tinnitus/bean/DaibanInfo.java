/*
 * Holds a set of counts, one per pending category, each kept as a String with a plain getter and
 * setter. Nothing here parses or checks them, so a caller that compares or adds them must convert
 * the text and handle null first.
 */
package com.xy.sdosxy.tinnitus.bean;

public class DaibanInfo {
	/**
	 * Kept as a String, so it may be null or any text.
	 */
	private String orderForUnpayCount;
	private String tinnitusForUnfinishedCount;
	private String myMusicForUnDownloadCount;
	private String mySurveyForUnCount;
	private String userInfoUnfinishedCount;

	// 眩晕视频榜单，未下载
	private String unDownloadDizzVideoCount;
	// 眩晕视频榜单，未打卡
	private String unClockInDizzVideoCount;

	/**
	 * Getters return the stored String as is, null when it was never set; none supplies a default
	 * of "0".
	 */
	public String getOrderForUnpayCount() {
		return orderForUnpayCount;
	}

	public void setOrderForUnpayCount(String orderForUnpayCount) {
		this.orderForUnpayCount = orderForUnpayCount;
	}

	public String getTinnitusForUnfinishedCount() {
		return tinnitusForUnfinishedCount;
	}

	public void setTinnitusForUnfinishedCount(String tinnitusForUnfinishedCount) {
		this.tinnitusForUnfinishedCount = tinnitusForUnfinishedCount;
	}

	public String getMyMusicForUnDownloadCount() {
		return myMusicForUnDownloadCount;
	}

	public void setMyMusicForUnDownloadCount(String myMusicForUnDownloadCount) {
		this.myMusicForUnDownloadCount = myMusicForUnDownloadCount;
	}

	public String getMySurveyForUnCount() {
		return mySurveyForUnCount;
	}

	public void setMySurveyForUnCount(String mySurveyForUnCount) {
		this.mySurveyForUnCount = mySurveyForUnCount;
	}

	public String getUserInfoUnfinishedCount() {
		return userInfoUnfinishedCount;
	}

	public void setUserInfoUnfinishedCount(String userInfoUnfinishedCount) {
		this.userInfoUnfinishedCount = userInfoUnfinishedCount;
	}

	public String getUnDownloadDizzVideoCount() {
		return unDownloadDizzVideoCount;
	}

	public void setUnDownloadDizzVideoCount(String unDownloadDizzVideoCount) {
		this.unDownloadDizzVideoCount = unDownloadDizzVideoCount;
	}

	public String getUnClockInDizzVideoCount() {
		return unClockInDizzVideoCount;
	}

	public void setUnClockInDizzVideoCount(String unClockInDizzVideoCount) {
		this.unClockInDizzVideoCount = unClockInDizzVideoCount;
	}
}
