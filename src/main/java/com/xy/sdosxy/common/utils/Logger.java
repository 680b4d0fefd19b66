/*
 * Passes info-level messages straight to Android's Log under the given tag.
 */
package com.xy.sdosxy.common.utils;

import android.util.Log;

public class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
