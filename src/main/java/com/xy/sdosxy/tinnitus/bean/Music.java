/*
 * One track in the user's full music list. Name and file key come with the package data, while
 * status and flag are local state, and myMusic links the track to its owning package. The Integer
 * fields stay null until set.
 */
package com.xy.sdosxy.tinnitus.bean;

/**
 * 我的全部音乐中的一首。
 */
public class Music {
	private String name;
	private String file; //音乐文件主键
	private Integer status; //0 未下载（本地状态）
	private Integer flag; //0 不在播放列表（本地状态）
	private MyMusic myMusic; //所属的我的音乐包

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

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public MyMusic getMyMusic() {
		return myMusic;
	}

	public void setMyMusic(MyMusic myMusic) {
		this.myMusic = myMusic;
	}

	/**
	 * 我的音乐包，其订单为对象。
	 */
	public static class MyMusic {
		/**
		 * A parsed order object, unlike MicInfo.order, which keeps an order as JSON text.
		 */
		private DdInfo order;

		public DdInfo getOrder() {
			return order;
		}

		public void setOrder(DdInfo order) {
			this.order = order;
		}
	}
}
