/*
 * Base coupon fields, extended by YhjDetail. Amount and overlay flag are strings, so the amount
 * must be parsed before arithmetic, and the overlay check compares against "0".
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 优惠券。
 */
public class YhqInfo {
	private String id;
	private String name;
	private String price; //金额
	private String isOverlay; //0 不可叠加使用

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIsOverlay() {
		return isOverlay;
	}

	public void setIsOverlay(String isOverlay) {
		this.isOverlay = isOverlay;
	}
}
