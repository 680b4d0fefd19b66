/*
 * Serializable record of one expert consultation. It holds the question and answer with their
 * times as text, and the reply and free flags as strings compared against "0". The asking user and
 * the expert are JSON text to be parsed separately, while the order for a paid question is already
 * a parsed DdInfo. Callers therefore handle two forms of nested data in the same object.
 */
package com.xy.sdosxy.tinnitus.bean;

import java.io.Serializable;

/**
 * 专家咨询。
 */
public class ZxInfo implements Serializable {
	/**
	 * Fixed so Java serialization does not compute a version from the field layout. Changing it
	 * breaks reading older serialized data.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String question;
	private String quetsionTime; //提问时间
	private String answer;
	private String answerTime; //回复时间
	private String isReply; //0 未回复
	private String isFree; //0 免费
	private String user; //提问用户 UserBean 的 json
	private String doctor; //专家 DoctorInfo 的 json
	private DdInfo order; //付费咨询的订单

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQuetsionTime() {
		return quetsionTime;
	}

	public void setQuetsionTime(String quetsionTime) {
		this.quetsionTime = quetsionTime;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getIsReply() {
		return isReply;
	}

	public void setIsReply(String isReply) {
		this.isReply = isReply;
	}

	public String getIsFree() {
		return isFree;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getDoctor() {
		return doctor;
	}

	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}

	public DdInfo getOrder() {
		return order;
	}

	public void setOrder(DdInfo order) {
		this.order = order;
	}
}
