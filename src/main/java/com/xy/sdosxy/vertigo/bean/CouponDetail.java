package com.xy.sdosxy.vertigo.bean;

import com.xy.sdosxy.tinnitus.bean.YhjDetail;

/**
 * 优惠券，即 YhjDetail。
 */
public class CouponDetail extends YhjDetail {
}
