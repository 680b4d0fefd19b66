/*
 * One answer choice of a Question, made of a string id and display text.
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 题目选项。
 */
public class Option {
	private String id;
	private String text;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
