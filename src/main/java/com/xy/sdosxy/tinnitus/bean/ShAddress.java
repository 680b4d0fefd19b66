/*
 * Shipping address that extends AddrInfo with an id, a postcode and a default marker. It
 * implements SdosVertigoAddress, so vertigo-module code can take it through that type.
 */
package com.xy.sdosxy.tinnitus.bean;

import com.xy.sdosxy.vertigo.bean.SdosVertigoAddress;

/**
 * 收货地址。
 */
public class ShAddress extends AddrInfo implements SdosVertigoAddress {
	private static final long serialVersionUID = 1L;
	private Long addrId;
	private String zipCode; //邮编
	private int isDefault; //1 默认地址

	public Long getAddrId() {
		return addrId;
	}

	public void setAddrId(Long addrId) {
		this.addrId = addrId;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}
