/*
 * Pairs a flag string with a single EmtlcsInfo stored under the name tinnitusTest.
 */
package com.xy.sdosxy.tinnitus.bean;

public class IstlcsInfo {
	private String flag;
	private EmtlcsInfo tinnitusTest;
	
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public EmtlcsInfo getTinnitusTest() {
		return tinnitusTest;
	}
	public void setTinnitusTest(EmtlcsInfo tinnitusTest) {
		this.tinnitusTest = tinnitusTest;
	}
}
