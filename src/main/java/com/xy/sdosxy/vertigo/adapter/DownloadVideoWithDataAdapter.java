package com.xy.sdosxy.vertigo.adapter;

/**
 * 下载视频列表适配器（DownLoadVideosActivity 只声明了字段，未使用任何成员）
 */
public class DownloadVideoWithDataAdapter {
}
