/*
 * Completion state of one diagnosis step. The step is named by one of the keys listed in the name
 * note, and its status is 0 or 1.
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 耳鸣诊断各步骤的完成状态。
 */
public class TinStatus {
	private String name; //user/tinnitusMatching/tinnitusTest/tinnitusAssess
	private int status; //0 未完成，1 已完成

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
