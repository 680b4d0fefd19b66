/*
 * Holds the delivery address attached to an order: receiver, mobile number, area and street
 * detail, all as text. It is Serializable so that a serialized DdInfo, which is Serializable too,
 * can carry it.
 */
package com.xy.sdosxy.tinnitus.bean;

import java.io.Serializable;

/**
 * 订单上的收货地址。
 */
public class AddrInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name; //收货人
	private String mobile;
	private String area; //所在地区
	private String detailAddr; //详细地址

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

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDetailAddr() {
		return detailAddr;
	}

	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
	}
}
