package com.xy.sdosxy.vertigo.bean;

import com.xy.sdosxy.tinnitus.bean.MusicBean;

/**
 * 视频观看时间统计的一行，与音乐时间统计同一结构。
 */
public class VideoBean extends MusicBean {
}
