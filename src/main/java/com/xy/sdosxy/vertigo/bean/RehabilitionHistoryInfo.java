/*
 * Carries one rehabilitation history record: push times as a string, a Feedback object and a list
 * of MySurvey entries. Plain getters and setters store and return the references as given.
 */
package com.xy.sdosxy.vertigo.bean;

import com.xy.sdosxy.tinnitus.bean.Feedback;
import com.xy.sdosxy.tinnitus.bean.MySurvey;

import java.util.List;

public class RehabilitionHistoryInfo {
	private String pushTimes;
	private Feedback feedback;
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
	public void setMySurveyList(List<MySurvey> mySurveyList) {
		this.mySurveyList = mySurveyList;
	}
}
