/*
 * Questionnaire definition made of a title, a description, an image by file key, and its questions
 * in list order, each with options. MySurvey links a user's copy and result to one of these.
 */
package com.xy.sdosxy.tinnitus.bean;

import java.util.List;

/**
 * 问卷。
 */
public class Survey {
	private String id;
	private String title;
	private String desc;
	private String file; //图片文件主键
	private List<Question> questionList;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public List<Question> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(List<Question> questionList) {
		this.questionList = questionList;
	}
}
