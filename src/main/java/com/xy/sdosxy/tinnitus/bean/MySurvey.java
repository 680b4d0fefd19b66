/*
 * One questionnaire assigned to the user, together with its outcome. survey is the questionnaire
 * itself with its questions, and surveyFile names an image by file key. Status, score and
 * pushTimes are kept as strings and must be parsed by callers. TjWjInfo reuses this shape for the
 * result returned after submitting.
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 我的问卷。
 */
public class MySurvey {
	private Long id;
	private String status; //0 未完成，1 已完成，2 已过期
	/**
	 * A caller splitting on the comma gets two parts only in the split case and one part
	 * otherwise.
	 */
	private String score; //得分，单双数题分开时为 "a,b"
	private String content; //评语
	private String pushTimes; //推送次数
	private String surveyFile; //问卷图片文件主键
	private Survey survey;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPushTimes() {
		return pushTimes;
	}

	public void setPushTimes(String pushTimes) {
		this.pushTimes = pushTimes;
	}

	public String getSurveyFile() {
		return surveyFile;
	}

	public void setSurveyFile(String surveyFile) {
		this.surveyFile = surveyFile;
	}

	public Survey getSurvey() {
		return survey;
	}

	public void setSurvey(Survey survey) {
		this.survey = survey;
	}
}
