/*
 * A stand-in for the app's backend, which can't be had. Plain JDK HttpServer on 127.0.0.1; all state lives in
 * memory and is fresh for each start(). Endpoints are added per screen area by the XxxApi classes beside this
 * file (each registers its paths in register(StubServer)). Static files come from the data folder
 * (system property "stubserver.data", else stubs/server/data relative to the working directory):
 * files/<key>.<ext> is served as /static/file/<key>.shtml, www/<path> as /<path>.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public final class StubServer {

    /** Answers one endpoint: returns an envelope (ok/fail/lost) or any object sent as JSON, or raw byte[]. */
    public interface Handler {
        Object handle(Request r);
    }

    /** Thrown by a handler (or a helper such as requireUser) to answer with the given envelope at once. */
    public static final class Reply extends RuntimeException {
        final Map<String, Object> body;

        public Reply(Map<String, Object> body) {
            super(String.valueOf(body.get("msg")), null, false, false);
            this.body = body;
        }
    }

    // ---- shared state (handlers run one at a time, under this server's lock) ----
    /** token -> bound account, or null for an anonymous token. */
    public final Map<String, Account> tokens = new HashMap<>();
    /** accounts by mobile. */
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** third-party sign-in id (QQ/WeChat unionid) -> account. */
    public final Map<String, Account> unionids = new HashMap<>();
    /** mobile -> last captcha sent. */
    public final Map<String, String> captchas = new HashMap<>();
    /** static files by key, served as /static/file/<key>.shtml. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private final Map<String, Map<String, Object>> areas = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> fileTypes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final Path dataDir;
    private long ids = 1000;
    private HttpServer http;
    private ExecutorService pool;

    private StubServer() {
        String p = System.getProperty("stubserver.data");
        dataDir = Paths.get(p != null ? p : "stubs/server/data").toAbsolutePath().normalize();
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.loadFiles();
        s.newAccount("13800000000", "123456", true).profile.put("name", "张医生");
        SessionApi.register(s);
        AccountApi.register(s);
        VertigoApi.register(s);
        ShopApi.register(s);
        FollowUpApi.register(s);
        TinnitusApi.register(s);
        CareApi.register(s);
        DoctorApi.register(s);
        MineApi.register(s);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::serve);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] a) throws IOException {
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println("stand-in server at " + s.baseUrl());
    }

    // ---- routing ----

    /** Registers the handler for the full path, e.g. "/mobile/portal/token.shtml"; it answers GET and POST. */
    public synchronized void post(String path, Handler h) {
        routes.put(path, h);
    }

    /** The handler registered so far for the path, or null (lets an area extend an endpoint another area serves). */
    public synchronized Handler handler(String path) {
        return routes.get(path);
    }

    // ---- envelopes ----

    public static Map<String, Object> ok(Object data) {
        return ok(data, "操作成功");
    }

    public static Map<String, Object> ok(Object data, String msg) {
        return envelope(0, true, msg, data);
    }

    public static Map<String, Object> fail(String msg) {
        return envelope(1, false, msg, null);
    }

    public static Map<String, Object> lost() {
        return envelope(-1, false, "无效的Token", null);
    }

    private static Map<String, Object> envelope(int code, boolean result, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg == null ? "" : msg);
        m.put("result", result);
        m.put("data", data);
        return m;
    }

    // ---- state helpers ----

    public synchronized long nextId() {
        return ++ids;
    }

    /** A bag of state for one screen area (fresh per server), e.g. area("shop").put("orders", list). */
    public synchronized Map<String, Object> area(String name) {
        return areas.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public synchronized String newToken() {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, null);
        return t;
    }

    /** Creates and stores an account (id numeric, profile keyed like UserBean). */
    public synchronized Account newAccount(String mobile, String password, boolean isDoctor) {
        Account a = new Account(String.valueOf(nextId()), mobile, password, isDoctor);
        accounts.put(mobile, a);
        return a;
    }

    /** Makes a fresh captcha for the mobile; SMS can't be sent, so it is printed. */
    public synchronized String sendCaptcha(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(mobile, code);
        System.out.println("captcha for " + mobile + ": " + code);
        return code;
    }

    public synchronized String captchaFor(String mobile) {
        return captchas.get(mobile);
    }

    /** Answers lost() (code -1) unless the request's token was issued by this server. */
    public synchronized void requireToken(Request r) {
        if (r.token() == null || !tokens.containsKey(r.token())) {
            throw new Reply(lost());
        }
    }

    /** The signed-in account; answers lost() for an unknown token and fail("请先登录") for an anonymous one. */
    public synchronized Account requireUser(Request r) {
        requireToken(r);
        Account a = tokens.get(r.token());
        if (a == null) {
            throw new Reply(fail("请先登录"));
        }
        return a;
    }

    public void putFile(String key, byte[] bytes) {
        files.put(key, bytes);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Handler h;
            synchronized (this) {
                h = routes.get(path);
            }
            if (h != null) {
                Request r = new Request(this, ex);
                Object out;
                byte[] body;
                synchronized (this) {
                    try {
                        out = h.handle(r);
                    } catch (Reply e) {
                        out = e.body;
                    }
                    body = out instanceof byte[] ? (byte[]) out : json(out);
                }
                // raw replies: a page (it starts with "<") or bytes
                send(ex, 200, out instanceof byte[] ? (body.length > 0 && body[0] == '<'
                        ? "text/html; charset=utf-8" : "application/octet-stream") : null, body);
            } else if (path.startsWith("/static/file/") && path.endsWith(".shtml")) {
                String key = path.substring("/static/file/".length(), path.length() - ".shtml".length());
                byte[] b = files.get(key);
                if (b == null) {
                    missing(ex, "no such file: " + key);
                } else {
                    sendRange(ex, b, fileTypes.getOrDefault(key, "application/octet-stream"));
                }
            } else {
                Path f = dataDir.resolve("www").resolve(path.substring(1)).normalize();
                if (f.startsWith(dataDir.resolve("www")) && Files.isRegularFile(f)) {
                    sendRange(ex, Files.readAllBytes(f), typeOf(f.getFileName().toString()));
                } else {
                    missing(ex, "no such endpoint: " + path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, null, json(fail(String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    private static byte[] json(Object o) {
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    private void missing(HttpExchange ex, String msg) throws IOException {
        System.err.println("stubserver: " + ex.getRequestMethod() + " " + msg);
        send(ex, 404, null, json(fail(msg)));
    }

    /** type null = JSON. */
    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/json; charset=utf-8" : type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** Sends the bytes, or the single byte range the client asked for (206), with Content-Length. */
    private static void sendRange(HttpExchange ex, byte[] b, String type) throws IOException {
        int from = 0, to = b.length - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] p = range.substring(6).trim().split("-", 2);
            if (p[0].isEmpty()) {
                from = (int) Math.max(0, b.length - Long.parseLong(p[1]));
            } else {
                from = (int) Math.min(Long.parseLong(p[0]), b.length);
                if (!p[1].isEmpty()) {
                    to = (int) Math.min(Long.parseLong(p[1]), b.length - 1);
                }
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        int n = to - from + 1;
        ex.getResponseHeaders().set("Content-Length", String.valueOf(n));
        if ("HEAD".equals(ex.getRequestMethod()) || n == 0) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, n);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b, from, n);
        }
    }

    private void loadFiles() throws IOException {
        Path dir = dataDir.resolve("files");
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (Stream<Path> list = Files.list(dir)) {
            for (Path f : (Iterable<Path>) list::iterator) {
                String name = f.getFileName().toString();
                if (!Files.isRegularFile(f) || name.startsWith(".")) {
                    continue;
                }
                int dot = name.lastIndexOf('.');
                String key = dot > 0 ? name.substring(0, dot) : name;
                files.put(key, Files.readAllBytes(f));
                fileTypes.put(key, typeOf(name));
            }
        }
    }

    private static String typeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "html": case "htm": return "text/html; charset=utf-8";
            case "js": return "application/javascript; charset=utf-8";
            case "css": return "text/css; charset=utf-8";
            case "json": return "application/json; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "svg": return "image/svg+xml";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }
}
