/*
 * Coupon as received or owned. It extends YhqInfo's id, name, amount and overlay flag with
 * appointId, an expiry text, and an optional product restriction held as JSON text that the caller
 * must parse.
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 优惠券（领取、我的优惠券）。
 */
public class YhjDetail extends YhqInfo {
	private String appointId;
	private String effDate; //有效期
	private String product; //限用产品 ProductInfo 的 json，空为无限制

	public String getAppointId() {
		return appointId;
	}

	public void setAppointId(String appointId) {
		this.appointId = appointId;
	}

	public String getEffDate() {
		return effDate;
	}

	public void setEffDate(String effDate) {
		this.effDate = effDate;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}
}
