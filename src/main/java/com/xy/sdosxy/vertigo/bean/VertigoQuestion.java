/*
 * Pairs a questionnaire's display name with the string in file; VertigoQuestionAdapter shows only
 * the name.
 */
package com.xy.sdosxy.vertigo.bean;

/**
 * 眩晕自评问卷。
 */
public class VertigoQuestion {
    private String name;
    private String file; //页面 id

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
