/*
 * An expert's code together with the QR code shown for it, both as text.
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 专家编码及二维码。
 */
public class EwmInfo {
	private String id; //专家编码
	private String qrCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}
}
