/*
 * Links a user, a video and an order into one record, along with a download flag held as a string
 * and the download and failure dates. The fields are package-private, so classes in this package
 * can also reach them without the getters and setters. No method checks or derives any value.
 */
package com.xy.sdosxy.vertigo.bean;

import com.xy.sdosxy.common.bean.UserInfo;
import com.xy.sdosxy.tinnitus.bean.Order;

import java.util.Date;

public class VertigoMyVideo {
	Long id;
    UserInfo user;
    VertigoVideo video;
    Order order;
    String isDownload;
    Date downloadDate;
    Date failureDate;
    
    
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getIsDownload() {
		return isDownload;
	}
	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}
	public Date getDownloadDate() {
		return downloadDate;
	}
	public void setDownloadDate(Date downloadDate) {
		this.downloadDate = downloadDate;
	}
	public Date getFailureDate() {
		return failureDate;
	}
	public void setFailureDate(Date failureDate) {
		this.failureDate = failureDate;
	}
	public Order getOrder() {
		return order;
	}
	public void setOrder(Order order) {
		this.order = order;
	}
	public UserInfo getUser() {
		return user;
	}
	public void setUser(UserInfo user) {
		this.user = user;
	}
	public VertigoVideo getVideo() {
		return video;
	}
	public void setVideo(VertigoVideo video) {
		this.video = video;
	}
}
