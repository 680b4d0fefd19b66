/*
 * One member benefit: title, description, the key of its icon file and a link for the Android
 * client, all as text.
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 会员权益。
 */
public class MemberInfo {
	private String title;
	private String description;
	private String icon; //图标文件主键
	private String androidLink;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAndroidLink() {
		return androidLink;
	}

	public void setAndroidLink(String androidLink) {
		this.androidLink = androidLink;
	}
}
