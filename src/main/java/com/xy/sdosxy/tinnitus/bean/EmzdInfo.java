/*
 * Status record combining an order value, three boolean flags and a survey list. Both order and
 * mySurveyList are kept as Strings rather than structured objects, and the flags are primitives
 * that default to false when unset.
 */
package com.xy.sdosxy.tinnitus.bean;

public class EmzdInfo {
	private String order;
	private boolean userFlag;
	private boolean tinnitusMatchingFlag;
	private boolean tinnitusTestFlag;
	/**
	 * A String, not a List, so any structure inside it must be parsed by the caller.
	 */
	private String mySurveyList;
	
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public boolean isUserFlag() {
		return userFlag;
	}
	public void setUserFlag(boolean userFlag) {
		this.userFlag = userFlag;
	}
	public boolean isTinnitusMatchingFlag() {
		return tinnitusMatchingFlag;
	}
	public void setTinnitusMatchingFlag(boolean tinnitusMatchingFlag) {
		this.tinnitusMatchingFlag = tinnitusMatchingFlag;
	}
	public boolean isTinnitusTestFlag() {
		return tinnitusTestFlag;
	}
	public void setTinnitusTestFlag(boolean tinnitusTestFlag) {
		this.tinnitusTestFlag = tinnitusTestFlag;
	}
	public String getMySurveyList() {
		return mySurveyList;
	}
	public void setMySurveyList(String mySurveyList) {
		this.mySurveyList = mySurveyList;
	}
}
