/*
 * Bundles a title and a score style string with a list of MySurvey results for one rehabilitation
 * status entry. The setters keep the list reference as passed, so later changes by the caller are
 * visible here.
 */
package com.xy.sdosxy.vertigo.bean;

import com.xy.sdosxy.tinnitus.bean.MySurvey;

import java.util.List;

public class VertigoMyRehabilitationStatus {
    private String title;
    private String scoreStyle;
    private List<MySurvey> mySurveyList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScoreStyle() {
        return scoreStyle;
    }

    public void setScoreStyle(String scoreStyle) {
        this.scoreStyle = scoreStyle;
    }

    public List<MySurvey> getMySurveyList() {
        return mySurveyList;
    }

    public void setMySurveyList(List<MySurvey> mySurveyList) {
        this.mySurveyList = mySurveyList;
    }
}
