/*
 * A DdInfo with nothing added, giving the same fields a distinct type.
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 订单，即 DdInfo。
 */
public class Order extends DdInfo {
	private static final long serialVersionUID = 1L;
}
