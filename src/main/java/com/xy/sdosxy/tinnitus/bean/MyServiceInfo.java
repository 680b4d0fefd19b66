/*
 * Customer service contact from the older endpoint. SdosMyServiceActivity treats a null name as no
 * assigned contact, and it builds the QR image URL from file only when file is not null.
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 我的客服（旧接口）。
 */
public class MyServiceInfo {
	private String name; // 客服姓名
	private String mobile; // 客服电话
	private String file; // 客服微信二维码文件主键

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
