/*
 * Holds one music package the user owns, as a serializable record. The order is kept as raw JSON
 * text rather than a parsed object, and the status, download flag and both dates are plain strings
 * that callers must interpret. Music.MyMusic carries the same order as a parsed DdInfo instead.
 */
package com.xy.sdosxy.tinnitus.bean;

import java.io.Serializable;

/**
 * 我的音乐包。
 */
public class MicInfo implements Serializable {
	/**
	 * Fixed so Java serialization does not derive a version from the class shape. Changing it
	 * makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String order; //订单 DdInfo 的 json
	private String status; //1 已上传
	private String isDownLoad; //0 未下载
	private String failureDate; //下载失效日期
	private String uploadDate; //预计上传时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsDownLoad() {
		return isDownLoad;
	}

	public void setIsDownLoad(String isDownLoad) {
		this.isDownLoad = isDownLoad;
	}

	public String getFailureDate() {
		return failureDate;
	}

	public void setFailureDate(String failureDate) {
		this.failureDate = failureDate;
	}

	public String getUploadDate() {
		return uploadDate;
	}

	public void setUploadDate(String uploadDate) {
		this.uploadDate = uploadDate;
	}
}
