/*
 * Pairs two Option values, one stored as the option and one as the question, with plain getters
 * and setters.
 */
package com.xy.sdosxy.tinnitus.bean;

public class Answer {
	private Option option;
	private Option question;
	public Option getOption() {
		return option;
	}
	public void setOption(Option option) {
		this.option = option;
	}
	public Option getQuestion() {
		return question;
	}
	public void setQuestion(Option question) {
		this.question = question;
	}
	
	
}
