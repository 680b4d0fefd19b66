package com.xy.sdosxy.tinnitus.bean;

/**
 * 科室（旧接口）。
 */
public class DeptInfo {
}
