package com.xy.sdosxy.common.utils;

import java.io.File;

/**
 * Local folders and files of the app.
 */
public class UrlUtil {

    /** The music cache folder, with a trailing "/". */
    public static String getSDMusiPath() {
        File dir = new File(ContextUtils.getContext().getExternalFilesDir(null), "sdosCaches/music");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** A new file path for a camera picture. */
    public static String createPhotoUri() {
        File dir = new File(ContextUtils.getContext().getExternalFilesDir(null), "sdosCaches/photo");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }
}
