/*
 * Debounces clicks with one process-wide timestamp, so every button shares the same one-second
 * window.
 */
package com.xy.sdosxy.common.utils;

import android.os.SystemClock;

public class ButtonUtils {

    private static final long DIFF = 1000;
    /**
     * Half of MIN_VALUE keeps the first subtraction from overflowing, so the first click always
     * passes.
     */
    private static long lastClickTime = Long.MIN_VALUE / 2;

    /**
     * 距上次有效点击不到 1 秒时返回 true
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        if (time - lastClickTime < DIFF) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
