/*
 * Part of the stand-in backend (see StubServer): one request's parameters, i.e. the URL query merged with the
 * form-urlencoded (UTF-8) or multipart/form-data POST body, and the single uploaded file of a multipart body.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    private final StubServer server;
    private final String path;
    private final Map<String, String> params = new HashMap<>();
    private byte[] file;

    Request(StubServer server, HttpExchange ex) throws IOException {
        this.server = server;
        this.path = ex.getRequestURI().getPath();
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim());
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String path() {
        return path;
    }

    /** The value, or null when it is missing, "" or "null". */
    public String param(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    public int intParam(String name, int def) {
        String v = param(name);
        return v == null ? def : Integer.parseInt(v.trim());
    }

    public long longParam(String name, long def) {
        String v = param(name);
        return v == null ? def : Long.parseLong(v.trim());
    }

    public boolean boolParam(String name, boolean def) {
        String v = param(name);
        return v == null ? def : Boolean.parseBoolean(v.trim());
    }

    /** The bytes of the file part of a multipart body, or null. */
    public byte[] file() {
        return file;
    }

    public String token() {
        return param("token");
    }

    /** The account bound to this request's token, or null (anonymous or unknown token). */
    public Account user() {
        synchronized (server) {
            return token() == null ? null : server.tokens.get(token());
        }
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            if (!k.isEmpty()) {
                params.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Text parts become params; the part with a filename becomes file(). */
    private void parseMultipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) {
                continue;
            }
            String head = part.substring(0, h);
            byte[] content = part.substring(h + 4, Math.max(h + 4, part.length() - 2))
                    .getBytes(StandardCharsets.ISO_8859_1);
            Matcher m = NAME.matcher(head);
            if (head.contains("filename=")) {
                file = content;
            } else if (m.find()) {
                params.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }
}
