package com.xy.sdosxy.tinnitus.bean;

/**
 * 我的客服（旧接口）。
 */
public class MyServiceInfo {
}
