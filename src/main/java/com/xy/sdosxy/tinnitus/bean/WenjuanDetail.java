package com.xy.sdosxy.tinnitus.bean;

/**
 * 问卷详情（旧接口）。
 */
public class WenjuanDetail {
}
