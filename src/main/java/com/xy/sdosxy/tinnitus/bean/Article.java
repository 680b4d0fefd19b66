/*
 * An article with its title, creation date and HTML body for mobile. SdosArticleAdapter shows the
 * title and formats createDate, showing a null date as empty.
 */
package com.xy.sdosxy.tinnitus.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 文章。
 */
public class Article implements Serializable {
	private static final long serialVersionUID = 1L;
	private String articleTitle;
	/**
	 * Kept as a Date, unlike the order date in DdInfo, which is text.
	 */
	private Date createDate;
	private String mobileContent; //html 内容

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getMobileContent() {
		return mobileContent;
	}

	public void setMobileContent(String mobileContent) {
		this.mobileContent = mobileContent;
	}
}
