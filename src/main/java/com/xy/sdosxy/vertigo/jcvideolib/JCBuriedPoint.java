package com.xy.sdosxy.vertigo.jcvideolib;

/**
 * 播放器埋点
 */
public interface JCBuriedPoint {
}
