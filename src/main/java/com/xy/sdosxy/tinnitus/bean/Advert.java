/*
 * Plain data holder for one advert record, with a getter and setter per field and a toString that
 * lists every field. It holds no logic or validation, so any value, including null, is stored as
 * given.
 */
package com.xy.sdosxy.tinnitus.bean;

public class Advert {
	
	/**
	 * Boxed, so it stays null until set, unlike a primitive long.
	 */
	private Long advertId;
	private String advertTitle; //标题
	private String advertDesc; //描述
	private String advertHref; //链接地址
	private String displayType; // 展现方式
	private String mobileContent;// 链接
	private String advertFile; //图片
	
	private String advertState; // 状态
	private String advertStyle; // 位置
	/**
	 * Boxed Integer, so it stays null when not supplied; code that sorts on it must handle null.
	 */
	private Integer sortOrder;

	
	public String getDisplayType() {
		return displayType;
	}
	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}
	public String getMobileContent() {
		return mobileContent;
	}
	public void setMobileContent(String mobileContent) {
		this.mobileContent = mobileContent;
	}
	public Long getAdvertId() {
		return advertId;
	}
	public void setAdvertId(Long advertId) {
		this.advertId = advertId;
	}
	public String getAdvertTitle() {
		return advertTitle;
	}
	public void setAdvertTitle(String advertTitle) {
		this.advertTitle = advertTitle;
	}
	public String getAdvertDesc() {
		return advertDesc;
	}
	public void setAdvertDesc(String advertDesc) {
		this.advertDesc = advertDesc;
	}
	public String getAdvertHref() {
		return advertHref;
	}
	public void setAdvertHref(String advertHref) {
		this.advertHref = advertHref;
	}
	public String getAdvertFile() {
		return advertFile;
	}
	public void setAdvertFile(String advertFile) {
		this.advertFile = advertFile;
	}
	public String getAdvertState() {
		return advertState;
	}
	public void setAdvertState(String advertState) {
		this.advertState = advertState;
	}
	public String getAdvertStyle() {
		return advertStyle;
	}
	public void setAdvertStyle(String advertStyle) {
		this.advertStyle = advertStyle;
	}
	public Integer getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
	/**
	 * String fields are printed inside single quotes and the two numeric fields without them. A
	 * null String prints as 'null', since Java concatenation turns null into the text "null".
	 */
	@Override
	public String toString() {
		return "Advert{" +
				"advertId=" + advertId +
				", advertTitle='" + advertTitle + '\'' +
				", advertDesc='" + advertDesc + '\'' +
				", advertHref='" + advertHref + '\'' +
				", displayType='" + displayType + '\'' +
				", mobileContent='" + mobileContent + '\'' +
				", advertFile='" + advertFile + '\'' +
				", advertState='" + advertState + '\'' +
				", advertStyle='" + advertStyle + '\'' +
				", sortOrder=" + sortOrder +
				'}';
	}
}
