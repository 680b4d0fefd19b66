/*
 * Adds no fields of its own, so every accessor comes from DdInfo.
 */
package com.xy.sdosxy.common.bean;

import com.xy.sdosxy.tinnitus.bean.DdInfo;

/**
 * 下单接口返回的订单，与订单 DdInfo 是同一份数据。
 */
public class OrderInfo extends DdInfo {
    private static final long serialVersionUID = 1L;
}
