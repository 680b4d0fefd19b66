/*
 * A coupon the user owns. The coupon itself is YhjDetail serialized as JSON text, which the caller
 * must parse, while the order it was used on is already a parsed DdInfo.
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 我的优惠券。
 */
public class YhjInfo {
	private String coupon; //优惠券 YhjDetail 的 json
	private DdInfo order; //使用的订单
	private String useDate; //使用时间

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public DdInfo getOrder() {
		return order;
	}

	public void setOrder(DdInfo order) {
		this.order = order;
	}

	public String getUseDate() {
		return useDate;
	}

	public void setUseDate(String useDate) {
		this.useDate = useDate;
	}
}
