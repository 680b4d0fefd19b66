/*
 * Flat record of String fields with plain getters and setters. Most fields come in groups:
 * matching h- and p- prefixed pairs for name, birth, address, zhiwu, xzhi, marry and cardno; c-
 * fields numbered 1 and 2 for name, sex, birth and no; and content, name and time triples under
 * the w, m and x prefixes. Every value, including birth and time values, is text, so no date
 * format or range is enforced here.
 */
package com.xy.sdosxy.tinnitus.bean;

public class HunYu {

	/**
	 * Identifier of this record, kept as text.
	 */
	private String hid;
	/**
	 * Owning user's identifier, also a String.
	 */
	private String userid;
	/**
	 * h- and p- fields are declared in matching pairs, each h- field directly followed by its p-
	 * counterpart.
	 */
	private String hname;
	private String pname;
	private String hbirth;
	private String pbirth;
	private String haddress;
	private String paddress;
	private String hzhiwu;
	private String pzhiwu;
	private String hxzhi;
	private String pxzhi;
	private String hmarry;
	private String pmarry;
	private String hcardno;
	private String pcardno;
	/**
	 * c- fields come numbered 1 and 2, one number per entry, across name, sex, birth and no.
	 */
	private String cname1;
	private String cname2;
	private String csex1;
	private String csex2;
	private String cbirth1;
	private String cbirth2;
	private String cno1;
	private String cno2;
	/**
	 * Three standalone fields with no paired or numbered counterpart.
	 */
	private String jieyun;
	private String fyf;
	private String outinfo;
	/**
	 * First content, name and time triple; the m and x triples below repeat the same shape.
	 */
	private String wcontent;
	private String wname;
	private String wtime;
	private String mcontent;
	private String mname;
	private String mtime;
	private String xcontent;
	private String xname;
	private String xtime;
	/**
	 * Status as free text; nothing here limits it to known values.
	 */
	private String status;

	/**
	 * Each getter returns the stored String unchanged, null when never set.
	 */
	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getHname() {
		return hname;
	}

	public void setHname(String hname) {
		this.hname = hname;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getHbirth() {
		return hbirth;
	}

	public void setHbirth(String hbirth) {
		this.hbirth = hbirth;
	}

	public String getPbirth() {
		return pbirth;
	}

	public void setPbirth(String pbirth) {
		this.pbirth = pbirth;
	}

	public String getHaddress() {
		return haddress;
	}

	public void setHaddress(String haddress) {
		this.haddress = haddress;
	}

	public String getPaddress() {
		return paddress;
	}

	public void setPaddress(String paddress) {
		this.paddress = paddress;
	}

	public String getHzhiwu() {
		return hzhiwu;
	}

	public void setHzhiwu(String hzhiwu) {
		this.hzhiwu = hzhiwu;
	}

	public String getPzhiwu() {
		return pzhiwu;
	}

	public void setPzhiwu(String pzhiwu) {
		this.pzhiwu = pzhiwu;
	}

	public String getHxzhi() {
		return hxzhi;
	}

	public void setHxzhi(String hxzhi) {
		this.hxzhi = hxzhi;
	}

	public String getPxzhi() {
		return pxzhi;
	}

	public void setPxzhi(String pxzhi) {
		this.pxzhi = pxzhi;
	}

	public String getHmarry() {
		return hmarry;
	}

	public void setHmarry(String hmarry) {
		this.hmarry = hmarry;
	}

	public String getPmarry() {
		return pmarry;
	}

	public void setPmarry(String pmarry) {
		this.pmarry = pmarry;
	}

	public String getHcardno() {
		return hcardno;
	}

	public void setHcardno(String hcardno) {
		this.hcardno = hcardno;
	}

	public String getPcardno() {
		return pcardno;
	}

	public void setPcardno(String pcardno) {
		this.pcardno = pcardno;
	}

	public String getCname1() {
		return cname1;
	}

	public void setCname1(String cname1) {
		this.cname1 = cname1;
	}

	public String getCname2() {
		return cname2;
	}

	public void setCname2(String cname2) {
		this.cname2 = cname2;
	}

	public String getCsex1() {
		return csex1;
	}

	public void setCsex1(String csex1) {
		this.csex1 = csex1;
	}

	public String getCsex2() {
		return csex2;
	}

	public void setCsex2(String csex2) {
		this.csex2 = csex2;
	}

	public String getCbirth1() {
		return cbirth1;
	}

	public void setCbirth1(String cbirth1) {
		this.cbirth1 = cbirth1;
	}

	public String getCbirth2() {
		return cbirth2;
	}

	public void setCbirth2(String cbirth2) {
		this.cbirth2 = cbirth2;
	}

	public String getCno1() {
		return cno1;
	}

	public void setCno1(String cno1) {
		this.cno1 = cno1;
	}

	public String getCno2() {
		return cno2;
	}

	public void setCno2(String cno2) {
		this.cno2 = cno2;
	}

	public String getJieyun() {
		return jieyun;
	}

	public void setJieyun(String jieyun) {
		this.jieyun = jieyun;
	}

	public String getFyf() {
		return fyf;
	}

	public void setFyf(String fyf) {
		this.fyf = fyf;
	}

	public String getOutinfo() {
		return outinfo;
	}

	public void setOutinfo(String outinfo) {
		this.outinfo = outinfo;
	}

	public String getWcontent() {
		return wcontent;
	}

	public void setWcontent(String wcontent) {
		this.wcontent = wcontent;
	}

	public String getWname() {
		return wname;
	}

	public void setWname(String wname) {
		this.wname = wname;
	}

	public String getWtime() {
		return wtime;
	}

	public void setWtime(String wtime) {
		this.wtime = wtime;
	}

	public String getMcontent() {
		return mcontent;
	}

	public void setMcontent(String mcontent) {
		this.mcontent = mcontent;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getMtime() {
		return mtime;
	}

	public void setMtime(String mtime) {
		this.mtime = mtime;
	}

	public String getXcontent() {
		return xcontent;
	}

	public void setXcontent(String xcontent) {
		this.xcontent = xcontent;
	}

	public String getXname() {
		return xname;
	}

	public void setXname(String xname) {
		this.xname = xname;
	}

	public String getXtime() {
		return xtime;
	}

	public void setXtime(String xtime) {
		this.xtime = xtime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
