/*
 * Result of matching a tinnitus sound: which ear, the sound type, the tone frequency, and either a
 * matched tone or a written description. All fields are text, so values such as the frequency need
 * parsing before use.
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 耳鸣音匹配结果。
 */
public class EmcsInfo {
	private String id;
	private String ear; //left/right/both
	private String tinnType; //耳鸣音类型
	private String toneFreq; //频率
	/**
	 * Compare as strings, for example "0".equals(isMatching); a null value matches neither case.
	 */
	private String isMatching; //0 匹配到耳鸣音，1 文字描述
	private String desc; //描述

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEar() {
		return ear;
	}

	public void setEar(String ear) {
		this.ear = ear;
	}

	public String getTinnType() {
		return tinnType;
	}

	public void setTinnType(String tinnType) {
		this.tinnType = tinnType;
	}

	public String getToneFreq() {
		return toneFreq;
	}

	public void setToneFreq(String toneFreq) {
		this.toneFreq = toneFreq;
	}

	public String getIsMatching() {
		return isMatching;
	}

	public void setIsMatching(String isMatching) {
		this.isMatching = isMatching;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
