/*
 * Holds one order as read from the server. Price, status and dates are kept as text, and the
 * linked product, doctor, music and address are nested objects. AddrInfo is Serializable as well.
 * SdosPayActivity reads only the status and treats "1" as paid.
 */
package com.xy.sdosxy.tinnitus.bean;

import com.xy.sdosxy.common.bean.DoctorInfo;

import java.io.Serializable;

/**
 * 订单。
 */
public class DdInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * Kept as text, so any arithmetic needs parsing first.
	 */
	private String price;
	/**
	 * Compare with "1".equals(status), as SdosPayActivity does, so that a null status counts as
	 * unpaid.
	 */
	private String status; //1 已支付，0 未支付
	private String createDate; //下单时间
	private String type; //支付类型，客户端设置
	private String isDizzVideoDownload; //眩晕视频是否已下载
	private ProductInfo product;
	private DoctorInfo doctor; //咨询订单的专家
	private MicInfo myMusic; //音乐订单的音乐
	private AddrInfo receiptAddr; //收货地址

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsDizzVideoDownload() {
		return isDizzVideoDownload;
	}

	public void setIsDizzVideoDownload(String isDizzVideoDownload) {
		this.isDizzVideoDownload = isDizzVideoDownload;
	}

	public ProductInfo getProduct() {
		return product;
	}

	public void setProduct(ProductInfo product) {
		this.product = product;
	}

	public DoctorInfo getDoctor() {
		return doctor;
	}

	public void setDoctor(DoctorInfo doctor) {
		this.doctor = doctor;
	}

	public MicInfo getMyMusic() {
		return myMusic;
	}

	public void setMyMusic(MicInfo myMusic) {
		this.myMusic = myMusic;
	}

	public AddrInfo getReceiptAddr() {
		return receiptAddr;
	}

	public void setReceiptAddr(AddrInfo receiptAddr) {
		this.receiptAddr = receiptAddr;
	}
}
