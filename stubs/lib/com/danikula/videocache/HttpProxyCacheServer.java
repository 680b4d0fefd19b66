/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache is not served by
 * Maven Central), written from the app's calls. No local proxy: getProxyUrl hands out a file://
 * URL of the cached copy when the cache folder holds the whole file, else the original URL, and
 * then fetches the file into the cache in the background so the next call finds it.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";

    private final File cacheDir;
    private final Set<String> fetching = Collections.synchronizedSet(new HashSet<String>());
    private final ExecutorService fetcher = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Caches into "video-cache" in the app's external cache folder (or its internal one). */
    public HttpProxyCacheServer(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        cacheDir = new File(base, "video-cache");
    }

    /**
     * Unlike AndroidVideoCache, which hands out a local proxy URL that streams and caches while
     * playing, this stub returns the original URL until a whole copy exists and downloads that
     * copy separately in the background.
     */
    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File cached = new File(cacheDir, md5(url));
        if (cached.isFile() && cached.length() > 0) {
            return Uri.fromFile(cached).toString();
        }
        fetch(url, cached);
        return url;
    }

    private void fetch(final String url, final File cached) {
        if (!fetching.add(url)) {
            return;
        }
        fetcher.execute(new Runnable() {
            @Override
            public void run() {
                File part = new File(cached.getPath() + ".download");
                try {
                    if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
                        throw new IOException("cannot create " + cacheDir);
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    try {
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + conn.getResponseCode());
                        }
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(part);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                    if (!part.renameTo(cached)) {
                        throw new IOException("cannot store " + cached);
                    }
                } catch (IOException e) {
                    Log.w(TAG, "caching " + url + " failed: " + e);
                    part.delete();
                } finally {
                    fetching.remove(url);
                }
            }
        });
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
