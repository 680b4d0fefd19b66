/*
 * A questionnaire question that holds its answer choices. Survey keeps a list of these, and each
 * Option carries its own id. optionList stays null until set.
 */
package com.xy.sdosxy.tinnitus.bean;

import java.util.List;

/**
 * 问卷题目。
 */
public class Question {
	private String id;
	private String title;
	private List<Option> optionList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Option> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<Option> optionList) {
		this.optionList = optionList;
	}
}
