/*
 * Wraps a list of MicInfo packages with a status string. Content stays null until set, so callers
 * must check it before iterating.
 */
package com.xy.sdosxy.tinnitus.bean;

import java.util.List;

/**
 * 我的音乐包列表。
 */
public class MicShowInfo {
	private String status; //1 有音乐服务
	private List<MicInfo> content;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<MicInfo> getContent() {
		return content;
	}

	public void setContent(List<MicInfo> content) {
		this.content = content;
	}
}
