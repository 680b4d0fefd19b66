/*
 * Keeps string, int and boolean settings in the private preferences file "spUtils" behind one
 * eager singleton. Each call fetches the preferences through ContextUtils, so that context must be
 * ready before first use.
 */
package com.xy.sdosxy.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the app, kept in their own preferences file.
 */
public class SPUtils {

    private static final SPUtils INSTANCE = new SPUtils();

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return ContextUtils.getContext().getSharedPreferences("spUtils", Context.MODE_PRIVATE);
    }

    private void save(SharedPreferences.Editor editor, boolean isCommit) {
        // commit writes to disk before returning; apply updates memory at once and writes in the
        // background.
        if (isCommit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void put(String key, String value, boolean isCommit) {
        save(sp().edit().putString(key, value), isCommit);
    }

    public void put(String key, int value, boolean isCommit) {
        save(sp().edit().putInt(key, value), isCommit);
    }

    public void put(String key, boolean value, boolean isCommit) {
        save(sp().edit().putBoolean(key, value), isCommit);
    }

    public void put(String key, boolean value) {
        // Without the flag, booleans are saved with apply.
        put(key, value, false);
    }

    public String getString(String key) {
        // A missing key reads as "", so it can't be told apart from a stored empty string.
        return sp().getString(key, "");
    }

    public int getInt(String key) {
        // A missing key reads as -1, the same as a stored -1.
        return sp().getInt(key, -1);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }
}
