/*
 * Serializable product record, extended by OlBuy. Price, product type and the membership month
 * count are all strings, so they must be parsed before arithmetic or comparison. mobileDesc is
 * HTML for a detail view. VertigoOnlinePaymentActivity reads style and file from an order's
 * product to fill in values that the order list does not send.
 */
package com.xy.sdosxy.tinnitus.bean;

import java.io.Serializable;

/**
 * 产品。
 */
public class ProductInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String subName;
	private String price;
	/**
	 * A file key. Screens turn such keys into a URL as Const.SERVER_RES + key + ".shtml", as
	 * SdosMyServiceActivity and DownLoadMusic do.
	 */
	private String file; //图片文件主键
	private String style; //产品类型
	private String memberValid; //会员有效月数
	private String mobileDesc; //html 详情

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

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getMemberValid() {
		return memberValid;
	}

	public void setMemberValid(String memberValid) {
		this.memberValid = memberValid;
	}

	public String getMobileDesc() {
		return mobileDesc;
	}

	public void setMobileDesc(String mobileDesc) {
		this.mobileDesc = mobileDesc;
	}
}
