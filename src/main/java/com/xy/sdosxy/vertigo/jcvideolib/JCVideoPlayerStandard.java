/*
 * Thin subclass of JzvdStd that offers the code constructor and the XML constructor;
 * JCFullScreenActivity creates it through the constructor that takes only a Context.
 */
package com.xy.sdosxy.vertigo.jcvideolib;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * 标准播放器（带缩略图、进度条、全屏按钮），基于 JzvdStd
 */
public class JCVideoPlayerStandard extends JzvdStd {

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
