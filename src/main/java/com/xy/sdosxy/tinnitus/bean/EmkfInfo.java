package com.xy.sdosxy.tinnitus.bean;

/**
 * 耳鸣康复订单（旧接口）。
 */
public class EmkfInfo {
}
