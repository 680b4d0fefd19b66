/*
 * Describes one video download with public fields: state, IDs, names, icon and source URLs and the
 * local path. Each new instance gets a random default priority from 0 to 99.
 */
package com.xy.sdosxy.vertigo.bean;

import java.io.Serializable;
import java.util.Random;

public class VideoModel implements Serializable {

	private static final long serialVersionUID = 2072893447591548402L;

	/** 下载状态 */
	public int state;

	/** 默认优先级 */
	public int priority = new Random().nextInt(100);
	/** 视频ID */
	public long videoid;
	public String productName;
	public String fileName;
	/** 视频名称 */
	public String videoName;
	/** 图标url */
	public String iconUrl;
	/** 下载源 */
	public String url;
	/** 本地存储路径 */
	public String path;
	public String userid;
	public String orderid;
}
