/*
 * Carries one consultation and its reply as text fields: who asked, the department, the content
 * and phone, a flag and a status, then the replying department, user, time and content, plus a
 * name for each department. It implements Serializable, and since every instance field is a
 * String, the whole object can be written with Java object serialization.
 */
package com.xy.sdosxy.tinnitus.bean;

import java.io.Serializable;

public class ZiXunInfo implements Serializable{
    /**
     * Fixed at 1, so serialized data stays readable after compatible changes to the class;
     * changing it makes earlier serialized instances fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String cname;						//咨询人
    private String id;
    private String cid;
    private String deptid;						//部门
    private String zxcontent;					//咨询内容
    private String phone;						//电话
    /**
     * flag and status are independent fields; setting one never updates the other.
     */
    private String flag;						//状态
    private String status;
    private String hfdeptid;					//回复部门
    private String hfuserid;					//回复人
    /**
     * Times are plain strings, so sorting them gives time order only when every value uses the
     * same zero-padded pattern.
     */
    private String createtime;					//创建时间
    private String hftime;						//回复时间
    private String hfcontent;					//回复内容
    /**
     * deptname and hfdeptname sit beside deptid and hfdeptid without being derived from them; each
     * must be set separately and can disagree with its id.
     */
    private String deptname;                    //部门名称
    private String hfdeptname;                  //回复部门名称
    public String getCname() {
        return cname;
    }
    public void setCname(String cname) {
        this.cname = cname;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getCid() {
        return cid;
    }
    public void setCid(String cid) {
        this.cid = cid;
    }
    public String getDeptid() {
        return deptid;
    }
    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }
    public String getZxcontent() {
        return zxcontent;
    }
    public void setZxcontent(String zxcontent) {
        this.zxcontent = zxcontent;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getFlag() {
        return flag;
    }
    public void setFlag(String flag) {
        this.flag = flag;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getHfdeptid() {
        return hfdeptid;
    }
    public void setHfdeptid(String hfdeptid) {
        this.hfdeptid = hfdeptid;
    }
    public String getHfuserid() {
        return hfuserid;
    }
    public void setHfuserid(String hfuserid) {
        this.hfuserid = hfuserid;
    }
    public String getCreatetime() {
        return createtime;
    }
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
    public String getHftime() {
        return hftime;
    }
    public void setHftime(String hftime) {
        this.hftime = hftime;
    }
    public String getHfcontent() {
        return hfcontent;
    }
    public void setHfcontent(String hfcontent) {
        this.hfcontent = hfcontent;
    }
    public String getDeptname() {
        return deptname;
    }
    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }
    public String getHfdeptname() {
        return hfdeptname;
    }
    public void setHfdeptname(String hfdeptname) {
        this.hfdeptname = hfdeptname;
    }



}
