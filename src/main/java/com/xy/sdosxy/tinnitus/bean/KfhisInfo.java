/*
 * Bundles a single Feedback, a pushTimes string and a list of MySurvey entries; each is read or
 * replaced only through its own getter and setter.
 */
package com.xy.sdosxy.tinnitus.bean;

import java.util.List;

public class KfhisInfo {
	
	private Feedback feedback;
	
	private String pushTimes;
	
	private List<MySurvey> mySurveyList;

	public Feedback getFeedback() {
		return feedback;
	}

	public void setFeedback(Feedback feedback) {
		this.feedback = feedback;
	}

	public String getPushTimes() {
		return pushTimes;
	}

	public void setPushTimes(String pushTimes) {
		this.pushTimes = pushTimes;
	}

	public List<MySurvey> getMySurveyList() {
		return mySurveyList;
	}

	/**
	 * Keeps the caller's list reference, not a copy, so later changes to that list show through
	 * getMySurveyList.
	 */
	public void setMySurveyList(List<MySurvey> mySurveyList) {
		this.mySurveyList = mySurveyList;
	}

}
