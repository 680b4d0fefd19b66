/*
 * Sends a JSON body by POST and returns the raw response bytes. Every failure becomes null, so
 * callers cannot tell a network error from a non-200 reply.
 */
package com.xy.sdosxy.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * POST body 到 url，返回响应体；出错时返回 null
     */
    public static byte[] httpPost(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            // The body is sent as UTF-8, matching the charset declared in this header.
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();
            // Any status other than 200 returns null, including other 2xx codes such as 201 or
            // 204.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks until read reports end of stream with -1.
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            is.close();
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // This runs after every return above, so the connection is released on success, on a
            // non-200 reply and on an exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
