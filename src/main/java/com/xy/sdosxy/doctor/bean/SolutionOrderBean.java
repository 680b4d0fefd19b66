/*
 * Adds one field, the mobile of the user who placed the order, to the order data inherited from
 * DdInfo, with a plain getter and setter.
 */
package com.xy.sdosxy.doctor.bean;

import com.xy.sdosxy.tinnitus.bean.DdInfo;

/**
 * 专家推荐用户购买的方案订单。
 */
public class SolutionOrderBean extends DdInfo {
    private static final long serialVersionUID = 1L;
    private String userMobile; //下单用户手机

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }
}
