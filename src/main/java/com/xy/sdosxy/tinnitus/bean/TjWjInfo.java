package com.xy.sdosxy.tinnitus.bean;

/**
 * 提交问卷后返回的我的问卷（含得分）。
 */
public class TjWjInfo extends MySurvey {
}
