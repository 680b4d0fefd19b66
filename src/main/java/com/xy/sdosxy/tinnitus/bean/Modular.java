/*
 * Describes one system module as a mutable bean: a Long id, title, description, file, state and
 * type strings, and an Integer sort order, each with a plain getter and setter.
 */
package com.xy.sdosxy.tinnitus.bean;

/***
 * 系统模块信息
 * 
 * */
public class Modular {
	
	
	/**
	 * A wrapper Long, so a module that has not been given an id reads back as null rather than
	 * zero.
	 */
	private Long modularId;             
	private String modularTitle;        
	private String modularDesc;          
	private String modularFile;         
	private String modularState;        //模块状态
	private String modularType;         //模块类别
	/**
	 * Integer rather than int, so an unset sort order is null; unboxing it into an int, for
	 * example when comparing orders, would throw NullPointerException.
	 */
	private Integer sortOrder;          //排序
	public Long getModularId() {
		return modularId;
	}
	public void setModularId(Long modularId) {
		this.modularId = modularId;
	}
	public String getModularTitle() {
		return modularTitle;
	}
	public void setModularTitle(String modularTitle) {
		this.modularTitle = modularTitle;
	}
	public String getModularDesc() {
		return modularDesc;
	}
	public void setModularDesc(String modularDesc) {
		this.modularDesc = modularDesc;
	}
	public String getModularFile() {
		return modularFile;
	}
	public void setModularFile(String modularFile) {
		this.modularFile = modularFile;
	}
	public String getModularState() {
		return modularState;
	}
	public void setModularState(String modularState) {
		this.modularState = modularState;
	}
	public String getModularType() {
		return modularType;
	}
	public void setModularType(String modularType) {
		this.modularType = modularType;
	}
	public Integer getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	
	
}
