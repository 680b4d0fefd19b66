/*
 * A province and its cities from assets/city.json; each city is an AreaInfo with its districts,
 * which gives a three-level tree.
 */
package com.xy.sdosxy.tinnitus.bean;

import java.util.List;

/**
 * 省份，及其下的城市（assets/city.json）。
 */
public class CityInfo {
	private String name;
	private List<AreaInfo> city;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<AreaInfo> getCity() {
		return city;
	}

	public void setCity(List<AreaInfo> city) {
		this.city = city;
	}
}
