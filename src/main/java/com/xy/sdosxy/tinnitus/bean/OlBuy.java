/*
 * A product as shown in the online purchase list. It extends ProductInfo with a purchase prompt
 * flag and text, a dizziness level, a doctor id and preview videos. It inherits Serializable from
 * ProductInfo, so it keeps its own serialVersionUID alongside the parent's.
 */
package com.xy.sdosxy.tinnitus.bean;

import com.xy.sdosxy.common.bean.Video;

import java.util.List;

/**
 * 在线购买列表中的产品。
 */
public class OlBuy extends ProductInfo {
	/**
	 * Fixed so serialized instances of this subclass do not depend on a computed version.
	 */
	private static final long serialVersionUID = 1L;
	private String isprompt; //1 购买前提示
	private String promptcontent; //提示内容
	private String dizzinessLevel; //眩晕程度
	private String doctorId;
	private List<Video> previewVideos; //试看视频

	public String getIsprompt() {
		return isprompt;
	}

	public void setIsprompt(String isprompt) {
		this.isprompt = isprompt;
	}

	public String getPromptcontent() {
		return promptcontent;
	}

	public void setPromptcontent(String promptcontent) {
		this.promptcontent = promptcontent;
	}

	public String getDizzinessLevel() {
		return dizzinessLevel;
	}

	public void setDizzinessLevel(String dizzinessLevel) {
		this.dizzinessLevel = dizzinessLevel;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public List<Video> getPreviewVideos() {
		return previewVideos;
	}

	public void setPreviewVideos(List<Video> previewVideos) {
		this.previewVideos = previewVideos;
	}
}
