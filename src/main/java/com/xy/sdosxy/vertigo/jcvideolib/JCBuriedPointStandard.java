/*
 * Declares three tracking callbacks, on top of those inherited, for starting from the thumbnail
 * and for blank-area clicks in normal and fullscreen mode.
 */
package com.xy.sdosxy.vertigo.jcvideolib;

/**
 * 详情标准埋点
 */
public interface JCBuriedPointStandard extends JCBuriedPoint {

    void onClickStartThumb(String url, Object... objects);

    void onClickBlank(String url, Object... objects);

    void onClickBlankFullscreen(String url, Object... objects);
}
