/*
 * One sample tinnitus sound: its display name, the key of its audio file and its length in
 * seconds, all as text.
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 耳鸣音样本。
 */
public class EmyInfo {
	private String name;
	private String file; //音频文件主键
	private String length; //时长（秒）

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}
}
