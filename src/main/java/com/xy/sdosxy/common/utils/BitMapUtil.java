/*
 * Bitmap helpers built around the cache directory Const.CACHE. Downloads and video frames are
 * decoded in memory and then copied into that directory through WriteImgs under a name taken from
 * the source path, so fileToBitmap can later find them by the same "/name" form. writeThumb goes
 * the other way: it downsamples a local file, encodes it with compressImageByte and stores it
 * under a new timestamped name. Every failure is logged and shows up as a null result, not as a
 * thrown exception.
 */
package com.xy.sdosxy.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.xy.sdosxy.common.server.Const;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 图片工具：读取缓存、下载、视频截图、压缩和缩略图
 */
public class BitMapUtil {

    /** 缩略图最长边（像素） */
    private static final int THUMB_SIZE = 800;

    /**
     * 读取缓存目录里的图片，name 以 "/" 开头；没有时返回 null
     */
    public static Bitmap fileToBitmap(String name) {
        File file = new File(Const.CACHE + name);
        // A missing path or a directory returns null without attempting a decode.
        if (!file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * 下载网络图片，并写入缓存目录（文件名取 url 最后一个 "/" 起的部分）
     */
    public static Bitmap getHttpBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both connect and read give up after 10 seconds, and the IOException lands in the
            // catch below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, and then nothing is written to
            // the cache.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (bitmap != null) {
            // The cache name keeps the leading "/". For example, a url ending in "/a/pic.png"
            // gives "/pic.png", the form fileToBitmap expects.
            new WriteImgs(bitmap, url.substring(url.lastIndexOf("/"))).run();
        }
        return bitmap;
    }

    /**
     * 取视频的一帧作为缩略图，并写入缓存目录，文件名与 CanvasVideoTask 查找的一致
     */
    public static Bitmap getVideoBitmap(String url) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Addresses starting with "http" go through the overload that takes request headers
            // (none here). Anything else is treated as a local file path.
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            // With no time given, the retriever picks the frame itself.
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            try {
                // Example: "/v/clip.mp4" yields substring "/cli" and the name "/cli.jpg". If there
                // is no "." after the last "/", substring throws, the catch logs it, and the frame
                // is still returned.
                new WriteImgs(bitmap, url.substring(url.lastIndexOf("/"), url.lastIndexOf(".") - 1) + ".jpg").run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 图片压缩为 JPEG 字节
     */
    public static byte[] compressImageByte(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 90. Any alpha channel is lost in the encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }

    /**
     * 把图片缩小后写入缓存目录，返回缩略图路径；读不出图片时返回 null
     */
    public static String writeThumb(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles the sample size until the longest side fits in 800. For example, 4000x3000 goes
        // through 4000, 2000, 1000 and 500, ending at sample 8. An unreadable file leaves the
        // sizes at -1, so sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // This covers unreadable or non-image files, which also made the bounds pass come back
        // empty.
        if (bitmap == null) {
            return null;
        }
        File dir = new File(Const.CACHE);
        // The result is ignored because an existing directory is also fine. A real failure shows
        // up when the stream is opened.
        dir.mkdirs();
        // A millisecond timestamp keeps successive thumbnails apart, unless two are made in the
        // same millisecond.
        File thumb = new File(dir, "thumb_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(thumb);
            fos.write(compressImageByte(bitmap));
            fos.close();
            // Nulling fos after a successful close keeps finally from closing it a second time.
            // finally closes it only when the write failed.
            fos = null;
        } catch (IOException e) {
            e.printStackTrace();
            // finally still runs after this return, so the stream is closed on the error path too.
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return thumb.getAbsolutePath();
    }

    /**
     * 读取本地图片
     */
    public static Bitmap pathToBitmap(String path) {
        // Returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }
}
