package com.xy.sdosxy.tinnitus.bean;

/**
 * 富文本（旧接口）。
 */
public class RichText {
}
