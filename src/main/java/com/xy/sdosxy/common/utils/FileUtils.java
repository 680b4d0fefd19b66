/*
 * Small file-system checks that report failure as false rather than throwing.
 */
package com.xy.sdosxy.common.utils;

import java.io.File;

public class FileUtils {

    /**
     * 删除目录 dir 下的文件 fileName，删掉了返回 true
     */
    public static boolean deleteFile(String dir, String fileName) {
        File file = new File(dir, fileName);
        // Short-circuits, so a missing path or a directory returns false without any deletion.
        return file.isFile() && file.delete();
    }

    /**
     * 视频文件是否存在
     */
    public static boolean isVideoFileExist(String path) {
        return path != null && new File(path).isFile();
    }
}
