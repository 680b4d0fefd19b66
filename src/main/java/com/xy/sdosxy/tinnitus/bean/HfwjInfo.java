/*
 * Groups one order with its follow-up surveys that are still open.
 */
package com.xy.sdosxy.tinnitus.bean;

import java.util.List;

/**
 * 一个订单下未完成的回访问卷。
 */
public class HfwjInfo {
	/**
	 * The order arrives as JSON text, not as a DdInfo, and must be parsed before its fields can be
	 * read.
	 */
	private String order; //订单 DdInfo 的 json
	private List<MySurvey> mySurveyList;

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public List<MySurvey> getMySurveyList() {
		return mySurveyList;
	}

	public void setMySurveyList(List<MySurvey> mySurveyList) {
		this.mySurveyList = mySurveyList;
	}
}
