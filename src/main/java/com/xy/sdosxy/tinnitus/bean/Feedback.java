/*
 * Wraps the overall feedback text meant for the user in rehabilitation tracking.
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 康复追踪的综合反馈。
 */
public class Feedback {
	private String contentForUser;

	public String getContentForUser() {
		return contentForUser;
	}

	public void setContentForUser(String contentForUser) {
		this.contentForUser = contentForUser;
	}
}
