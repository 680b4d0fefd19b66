/*
 * Pairs a title and a scoreStyle string with a list of MySurvey items, all set and read through
 * plain accessors with no checks.
 */
package com.xy.sdosxy.tinnitus.bean;

import java.util.List;

public class MyKfStatus {
	private String title;
	private String scoreStyle;
	private List<MySurvey> mySurveyList;
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getScoreStyle() {
		return scoreStyle;
	}
	public void setScoreStyle(String scoreStyle) {
		this.scoreStyle = scoreStyle;
	}
	public List<MySurvey> getMySurveyList() {
		return mySurveyList;
	}
	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setMySurveyList(List<MySurvey> mySurveyList) {
		this.mySurveyList = mySurveyList;
	}
	
	
}
