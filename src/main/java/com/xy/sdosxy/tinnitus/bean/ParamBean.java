package com.xy.sdosxy.tinnitus.bean;

/**
 * 系统参数（旧接口）。
 */
public class ParamBean {
}
