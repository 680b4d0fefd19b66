/*
 * Holds a user's profile as received: contact data, birth date, condition flags and membership
 * state. Most values are Strings with no conversion or validation, so any numeric, date or flag
 * meaning has to be parsed by whoever reads them. Setters accept anything, including null.
 */
package com.xy.sdosxy.common.bean;

/**
 * 用户资料。日期为毫秒数的字符串。
 */
public class UserBean {
    /**
     * A numeric value kept as text, so compare it with equals rather than ==, and parse it before
     * any arithmetic.
     */
    private String id; //数字
    private String name;
    private String mobile;
    /**
     * A flag held as text ("0" or "1"), so test it with equals rather than by conversion to
     * boolean.
     */
    private String sex; //0/1
    private String birth; //出生日期
    private String tinnitusAge;
    private String dizzinessMonths;
    /**
     * A wrapper Boolean, so it can be null when the value is absent, and unboxing a null into a
     * boolean throws NullPointerException.
     */
    private Boolean tinnitus; //耳鸣
    private Boolean dizziness; //眩晕
    private String musicLove; //喜欢的音乐类型，逗号分隔
    /**
     * Compare with "1".equals(overdue), which also handles null without throwing.
     */
    private String overdue; //1 付费会员
    /**
     * Holds milliseconds as text, so turning it into a Date takes Long.parseLong first, which
     * throws on null or non-numeric text.
     */
    private String createDate;
    private String effDate; //会员到期日

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getTinnitusAge() {
        return tinnitusAge;
    }

    public void setTinnitusAge(String tinnitusAge) {
        this.tinnitusAge = tinnitusAge;
    }

    public String getDizzinessMonths() {
        return dizzinessMonths;
    }

    public void setDizzinessMonths(String dizzinessMonths) {
        this.dizzinessMonths = dizzinessMonths;
    }

    public Boolean getTinnitus() {
        return tinnitus;
    }

    public void setTinnitus(Boolean tinnitus) {
        this.tinnitus = tinnitus;
    }

    public Boolean getDizziness() {
        return dizziness;
    }

    public void setDizziness(Boolean dizziness) {
        this.dizziness = dizziness;
    }

    public String getMusicLove() {
        return musicLove;
    }

    public void setMusicLove(String musicLove) {
        this.musicLove = musicLove;
    }

    public String getOverdue() {
        return overdue;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getEffDate() {
        return effDate;
    }

    public void setEffDate(String effDate) {
        this.effDate = effDate;
    }
}
