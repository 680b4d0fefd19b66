package com.xy.sdosxy.tinnitus.bean;

/**
 * 可用于产品的我的优惠券。
 */
public class Useyhq {
	private String id; //我的优惠券 id
	private String coupon; //优惠券 YhqInfo 的 json

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}
}
