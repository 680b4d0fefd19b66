/*
 * Stand-in for OkGo's request builder (OkGo is not served by Maven Central), written from the app's
 * calls. Params go into the query string of a GET and into a form body of a POST; headers are sent
 * as given. execute() runs the request on a background thread and reports on the main thread.
 * R is the concrete request type, so builder chains keep their type.
 */
package com.lzy.okgo.request;

import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T, R extends Request<T, R>> {

    private static final String TAG = "OkGo";

    private final String url;
    private final String method;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private volatile HttpURLConnection connection;
    private volatile boolean canceled;

    protected Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /** Accepted for the callers' sake: only OkGo.cancelAll() is offered, which needs no tag. */
    public R tag(Object tag) {
        return self();
    }

    /** Accepted for the callers' sake: the stand-in keeps no response cache. */
    public R cacheKey(String cacheKey) {
        return self();
    }

    /** Accepted for the callers' sake: the stand-in keeps no response cache. */
    public R cacheMode(CacheMode cacheMode) {
        return self();
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public String getUrl() {
        return url;
    }

    public void execute(final AbsCallback<T> callback) {
        OkGo.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                T body = null;
                boolean ok = false;
                try {
                    HttpURLConnection conn = openConnection(0);
                    int code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    body = callback.convertResponse(in == null ? new byte[0] : readAll(in));
                    ok = code >= 200 && code < 300;
                } catch (IOException e) {
                    Log.w(TAG, method + " " + url + " failed: " + e);
                } finally {
                    release();
                }
                if (canceled) {
                    return;
                }
                final Response<T> response = new Response<T>(body);
                final boolean success = ok;
                OkGo.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (canceled) {
                            return;
                        }
                        if (success) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the connection and sends the request (stand-in plumbing, also used by OkDownload);
     * from > 0 asks for the bytes from that offset on. Call release() when done.
     */
    public HttpURLConnection openConnection(long from) throws IOException {
        canceled = false;
        boolean post = "POST".equals(method);
        String query = encode(params);
        String target = post || query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(method);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        if (from > 0) {
            conn.setRequestProperty("Range", "bytes=" + from + "-");
        }
        connection = conn;
        OkGo.getInstance().track(this);
        if (post) {
            byte[] form = query.getBytes("UTF-8");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(form.length);
            OutputStream out = conn.getOutputStream();
            out.write(form);
            out.close();
        }
        return conn;
    }

    /** Closes the connection opened by openConnection. */
    public void release() {
        OkGo.getInstance().untrack(this);
        HttpURLConnection conn = connection;
        connection = null;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /** Breaks off the running transfer; no callback follows. */
    public void cancel() {
        canceled = true;
        release();
    }

    private static String encode(Map<String, String> values) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
            if (entry.getValue() != null) {
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
