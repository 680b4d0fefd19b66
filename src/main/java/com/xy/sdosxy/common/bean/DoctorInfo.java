/*
 * A plain holder for one expert's profile: identity, sex, department, title, specialties, practice
 * history, photo file key and consultation price. Every field is a String with a matching getter
 * and setter and no checks, so null or malformed values pass through as given. Because the class
 * is Serializable, a whole profile can be written to a stream and read back in one piece, as long
 * as the same class is present on both ends.
 */
package com.xy.sdosxy.common.bean;

import java.io.Serializable;

/**
 * 专家信息。
 */
public class DoctorInfo implements Serializable {
    /**
     * Declared explicitly so serialization does not rely on the default ID, which is computed from
     * the class's shape and changes whenever the class changes.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String sex;
    private String dept; //科室
    private String title; //职称
    private String goodAt; //擅长
    private String experience; //执业经历
    private String photo; //照片文件主键
    /**
     * Kept as text, so any arithmetic or comparison on the price needs a parse first.
     */
    private String consultPrice; //咨询价格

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getConsultPrice() {
        return consultPrice;
    }

    public void setConsultPrice(String consultPrice) {
        this.consultPrice = consultPrice;
    }
}
