/*
 * Sets a number on the app's launcher icon by broadcasting a badge update intent.
 */
package com.xy.sdosxy.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标
 */
public class BadgeUtils {

    /**
     * 通过桌面的角标广播设置图标上的数字；找不到启动页时返回 false
     */
    public static boolean setCount(int count, Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        // Without a launch intent there is no component to badge, so nothing is sent.
        if (component == null) {
            return false;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are clamped, so -3 becomes 0.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        // The broadcast is only sent. A true result means it went out, not that any launcher
        // showed the badge.
        context.sendBroadcast(intent);
        return true;
    }
}
