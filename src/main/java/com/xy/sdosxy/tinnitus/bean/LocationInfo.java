/*
 * One name in the province, city or district picker.
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 省市区选择的一项。
 */
public class LocationInfo {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
