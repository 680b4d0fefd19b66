/*
 * Carries one user's profile and account fields as plain strings. Each field is read and written
 * through a matching getter and setter, with no validation or conversion. The class implements
 * Serializable, so an instance can be written whole into a stream or bundle. Every field,
 * including times and flags, stays the raw string it was given.
 */
package com.xy.sdosxy.common.bean;

import java.io.Serializable;

public class UserInfo implements Serializable{
    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after fields are added;
     * changing it makes Java reject streams written with the old value.
     */
    private static final long serialVersionUID = 1L;
    private String cid;
    private String hycardno;
    private String zfcardno;
    private String cname;
    private String sex;
    private String phone;
    /**
     * The login password is an ordinary field, not marked transient, so it is written out along
     * with every other field when the object is serialized.
     */
    private String loginpwd;
    private String mingzu;
    private String cardno;
    private String haddress;
    private String laddress;
    private String touxiang;
    private String createtime;
    private String lastlogintime;
    private String pflag;

    /**
     * No constructor is declared, so the implicit one leaves every field null until its setter is
     * called.
     */
    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getHycardno() {
        return hycardno;
    }

    public void setHycardno(String hycardno) {
        this.hycardno = hycardno;
    }

    public String getZfcardno() {
        return zfcardno;
    }

    public void setZfcardno(String zfcardno) {
        this.zfcardno = zfcardno;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLoginpwd() {
        return loginpwd;
    }

    public void setLoginpwd(String loginpwd) {
        this.loginpwd = loginpwd;
    }

    public String getMingzu() {
        return mingzu;
    }

    public void setMingzu(String mingzu) {
        this.mingzu = mingzu;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getHaddress() {
        return haddress;
    }

    public void setHaddress(String haddress) {
        this.haddress = haddress;
    }

    public String getLaddress() {
        return laddress;
    }

    public void setLaddress(String laddress) {
        this.laddress = laddress;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getLastlogintime() {
        return lastlogintime;
    }

    public void setLastlogintime(String lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public String getPflag() {
        return pflag;
    }

    public void setPflag(String pflag) {
        this.pflag = pflag;
    }


}
