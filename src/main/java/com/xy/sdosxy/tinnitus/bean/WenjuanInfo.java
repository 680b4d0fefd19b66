package com.xy.sdosxy.tinnitus.bean;

/**
 * 问卷（旧接口）。
 */
public class WenjuanInfo {
}
