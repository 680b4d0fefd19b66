/*
 * One piece of music in a music pack, with its name, file key and local download state.
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 音乐包中的一首音乐。
 */
public class MicDetail {
	private String name;
	private String file; //音乐文件主键
	/**
	 * An int, so a state that was never set reads as 0, which means not downloaded.
	 */
	private int status; //0 未下载，1 正在下载，2 已下载（本地状态）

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
