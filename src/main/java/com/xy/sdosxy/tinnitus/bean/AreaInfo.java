/*
 * A city and the names of its districts, as read from assets/city.json; CityInfo holds a list of
 * these.
 */
package com.xy.sdosxy.tinnitus.bean;

import java.util.List;

/**
 * 城市，及其下的区县（assets/city.json）。
 */
public class AreaInfo {
	private String name;
	private List<String> area;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getArea() {
		return area;
	}

	public void setArea(List<String> area) {
		this.area = area;
	}
}
