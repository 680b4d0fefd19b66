/*
 * Holds the state of an unfinished online test: an order string, a user flag and two tinnitus
 * completion flags. It also holds a survey list. There is no logic; each field has a plain getter
 * and setter, and the booleans start as false.
 */
package com.xy.sdosxy.vertigo.bean;

public class NotCompleteOnlineTestInfo {
    private String order;
    private boolean userFlag;
    private boolean tinnitusMatchingFlag;// 是否完成耳鸣音乐匹配
    private boolean tinnitusTestFlag;// 是否填写耳鸣测试
    /**
     * Unlike the other beans, the survey list here is a single String rather than a List of
     * MySurvey.
     */
    private String mySurveyList;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public boolean isUserFlag() {
        return userFlag;
    }

    public void setUserFlag(boolean userFlag) {
        this.userFlag = userFlag;
    }

    public boolean isTinnitusMatchingFlag() {
        return tinnitusMatchingFlag;
    }

    public void setTinnitusMatchingFlag(boolean tinnitusMatchingFlag) {
        this.tinnitusMatchingFlag = tinnitusMatchingFlag;
    }

    public boolean isTinnitusTestFlag() {
        return tinnitusTestFlag;
    }

    public void setTinnitusTestFlag(boolean tinnitusTestFlag) {
        this.tinnitusTestFlag = tinnitusTestFlag;
    }

    public String getMySurveyList() {
        return mySurveyList;
    }

    public void setMySurveyList(String mySurveyList) {
        this.mySurveyList = mySurveyList;
    }

}
