/*
 * Pairs a flag string with a list of EmcsInfo under the name tinnitusMatchingList. The list is
 * null until it is set.
 */
package com.xy.sdosxy.tinnitus.bean;

import java.util.List;

public class IsEmcsInfo {
	private String flag;
	private List<EmcsInfo> tinnitusMatchingList;
	
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public List<EmcsInfo> getTinnitusMatchingList() {
		return tinnitusMatchingList;
	}
	public void setTinnitusMatchingList(List<EmcsInfo> tinnitusMatchingList) {
		this.tinnitusMatchingList = tinnitusMatchingList;
	}
}
