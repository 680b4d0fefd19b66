/*
 * Part of the stand-in backend (see StubServer): vertigo home, videos, downloads and clock-in.
 * Home: advert list, free trial videos and the free auxiliary-training list /demo/freedata.json (seeded; their
 * images and clips are the sample files in data/files).
 * Training videos: a paid video order (addVideoOrder, called when such an order is paid; tests may call it)
 * gives the user one "my video" per video of the product's package. The user lists those orders (all / not yet
 * downloaded), fetches the download links of one order (which marks the order downloaded), and clocks in a my-video
 * at most once a day (videoClockIn: sets lastPlayedDate, keeps the clock-in days). todoCounts gives the vertigo
 * video to-do figures of the home's badge and to-do list.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VertigoApi {
    private static final String U = "/mobile/user/";
    private static final String P = "/mobile/portal/";

    /** Training videos: id, name, file key, thumbnail key. */
    private static final Object[][] VIDEOS = {
            {3001L, "水平半规管训练", "vh_train1", "vh_train1_t"},
            {3002L, "垂直半规管训练", "vh_train2", "vh_train2_t"},
            {3003L, "平衡站立训练", "vh_train3", "vh_train1_t"},
    };
    /** Video packages by product id (the product ids RecorverVideoActivity knows); other products get every video. */
    private static final Object[][] PACKAGES = {
            {"87", new long[]{3001L, 3002L}},
            {"89", new long[]{3003L}},
    };

    private VertigoApi() {
    }

    static void register(StubServer s) {
        s.post(P + "advertList.shtml", r -> {
            s.requireToken(r);
            List<Object> out = new ArrayList<>();
            out.add(map("advertId", 1L, "advertTitle", "前庭康复训练", "advertDesc", "", "advertHref", "", "displayType", "0",
                    "mobileContent", "", "advertFile", "vh_ad1", "advertState", "1", "advertStyle", "1", "sortOrder", 1));
            out.add(map("advertId", 2L, "advertTitle", "眩晕健康商城", "advertDesc", "", "advertHref", "", "displayType", "0",
                    "mobileContent", "", "advertFile", "vh_ad2", "advertState", "1", "advertStyle", "1", "sortOrder", 2));
            return StubServer.ok(out);
        });
        s.post(P + "getTrialVideoList.shtml", r -> {
            s.requireToken(r);
            List<Object> out = new ArrayList<>();
            out.add(map("name", "眩晕康复训练试看", "file", "vh_trial1", "thumbnail", "vh_train1_t"));
            return StubServer.ok(out);
        });
        // The free auxiliary-training list (PreVideoTestActivity reads it as plain JSON; thum is a full image URL).
        s.post("/demo/freedata.json", r -> {
            List<Object> out = new ArrayList<>();
            out.add(map("fileid", 1, "gotobuy", 0, "product", "前庭康复基础训练", "thum", s.baseUrl() + "/static/file/vh_train1_t.shtml",
                    "title", "头部转动训练", "desc", "坐位，头部左右转动", "prevideo", "vh_trial1", "ossvideo", "vh_trial1"));
            out.add(map("fileid", 2, "gotobuy", 0, "product", "前庭康复进阶训练", "thum", s.baseUrl() + "/static/file/vh_train2_t.shtml",
                    "title", "注视稳定训练", "desc", "注视目标，头部上下移动", "prevideo", "vh_train2", "ossvideo", "vh_train2"));
            return com.alibaba.fastjson.JSON.toJSONString(out).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        });
        s.post(U + "getOrderListForVideo.shtml", r -> {
            List<Map<String, Object>> orders = orders(s, user(s, r));
            int size = r.intParam("pageSize", 10), from = (r.intParam("pageNo", 1) - 1) * size;
            List<Object> content = new ArrayList<>();
            for (int i = Math.max(from, 0); i < orders.size() && i < from + size; i++) {
                content.add(videoInfo(orders.get(i)));
            }
            return StubServer.ok(map("status", orders.isEmpty() ? "0" : "1", "content", content));
        });
        s.post(U + "getOrderListForUnDownloadVideo.shtml", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : orders(s, user(s, r))) {
                if ("0".equals(o.get("isDizzVideoDownload"))) {
                    out.add(videoInfo(o));
                }
            }
            return StubServer.ok(out);
        });
        s.post(U + "getMyVideoListByOrder.shtml", r -> {
            Account a = s.requireUser(r);
            Map<String, Object> order = order(s, a, r.param("orderId"));
            if (order == null || !a.id.equals(r.param("userId"))) {
                return StubServer.fail("没有该订单");
            }
            order.put("isDizzVideoDownload", "1");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : myVideos(s, a)) {
                if (order.get("id").equals(m.get("orderId"))) {
                    out.add(map("id", m.get("id"), "order", map("id", order.get("id")), "video", m.get("video")));
                }
            }
            return StubServer.ok(out);
        });
        s.post(U + "getAllMyVideoList.shtml", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : myVideos(s, s.requireUser(r))) {
                out.add(map("id", m.get("id"), "createDate", String.valueOf(m.get("createDate")),
                        "lastPlayedDate", m.get("lastPlayedDate"), "video", m.get("video")));
            }
            return StubServer.ok(out);
        });
        s.post(U + "videoClockIn.shtml", r -> {
            Account a = s.requireUser(r);
            long myVideoId = r.longParam("myVideoId", -1);
            long played = r.longParam("playedDate", System.currentTimeMillis());
            for (Map<String, Object> m : myVideos(s, a)) {
                if (m.get("id").equals(myVideoId)) {
                    m.put("lastPlayedDate", played);
                    @SuppressWarnings("unchecked")
                    Set<String> days = (Set<String>) m.get("clockInDays");
                    return days.add(day(played)) ? StubServer.ok(null, "打卡成功") : StubServer.ok(null, "今日已打卡");
                }
            }
            return StubServer.fail("没有该视频");
        });
        s.post(U + "getOrderListForNotClockInVideo.shtml", r -> {
            Account a = s.requireUser(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : orders(s, a)) {
                List<Object> vids = new ArrayList<>();
                boolean open = false;
                for (Map<String, Object> m : myVideos(s, a)) {
                    if (o.get("id").equals(m.get("orderId"))) {
                        vids.add(map("lastPlayedDate", m.get("lastPlayedDate"), "video", m.get("video")));
                        open |= !clockedInToday(m);
                    }
                }
                if (open) {
                    out.add(map("order", map("id", o.get("id"), "name", o.get("name"), "createDate", o.get("createDate")),
                            "myVideos", vids));
                }
            }
            return StubServer.ok(out);
        });
    }

    /**
     * Records a paid video order of the user and gives the user the videos of the product's package (the shop calls
     * this when a video order is paid).
     */
    public static synchronized void addVideoOrder(StubServer s, Account a, String orderId, String name, String productId) {
        long now = System.currentTimeMillis();
        orders(s, a).add(map("id", orderId, "name", name, "createDate", now, "productId", productId,
                "isDizzVideoDownload", "0", "remarks", ""));
        long[] ids = null;
        for (Object[] p : PACKAGES) {
            ids = p[0].equals(productId) ? (long[]) p[1] : ids;
        }
        for (Object[] v : VIDEOS) {
            boolean in = ids == null;
            for (int i = 0; ids != null && i < ids.length; i++) {
                in |= ids[i] == (Long) v[0];
            }
            if (in) {
                myVideos(s, a).add(map("id", s.nextId(), "orderId", orderId, "createDate", now, "lastPlayedDate", 0L,
                        "clockInDays", new LinkedHashSet<String>(),
                        "video", map("id", v[0], "name", v[1], "file", v[2], "thumbnail", v[3])));
            }
        }
    }

    /** The vertigo video to-dos: orders whose videos were not downloaded yet, my-videos not clocked in today. */
    public static synchronized Map<String, Object> todoCounts(StubServer s, Account a) {
        int unDownload = 0, unClockIn = 0;
        for (Map<String, Object> o : orders(s, a)) {
            unDownload += "0".equals(o.get("isDizzVideoDownload")) ? 1 : 0;
        }
        for (Map<String, Object> m : myVideos(s, a)) {
            unClockIn += clockedInToday(m) ? 0 : 1;
        }
        return map("unDownloadDizzVideoCount", String.valueOf(unDownload), "unClockInDizzVideoCount", String.valueOf(unClockIn));
    }

    /** The days (yyyy-MM-dd) on which the user clocked in the my-video(s) of that video file. */
    @SuppressWarnings("unchecked")
    public static synchronized Set<String> clockInDays(StubServer s, Account a, String videoFile) {
        Set<String> out = new LinkedHashSet<>();
        for (Map<String, Object> m : myVideos(s, a)) {
            if (videoFile.equals(((Map<String, Object>) m.get("video")).get("file"))) {
                out.addAll((Set<String>) m.get("clockInDays"));
            }
        }
        return out;
    }

    // ---- state ----

    /** The signed-in account; the app parses these two lists even on failure, so they answer data on failure too. */
    private static Account user(StubServer s, Request r) {
        try {
            return s.requireUser(r);
        } catch (StubServer.Reply e) {
            Map<String, Object> answer = r.token() != null && s.tokens.containsKey(r.token()) ? StubServer.fail("请先登录") : StubServer.lost();
            answer.put("data", new ArrayList<>());
            throw new StubServer.Reply(answer);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> orders(StubServer s, Account a) {
        return (List<Map<String, Object>>) s.area("vertigo").computeIfAbsent("orders:" + a.id, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> myVideos(StubServer s, Account a) {
        return (List<Map<String, Object>>) s.area("vertigo").computeIfAbsent("myVideos:" + a.id, k -> new ArrayList<>());
    }

    private static Map<String, Object> order(StubServer s, Account a, String orderId) {
        for (Map<String, Object> o : orders(s, a)) {
            if (o.get("id").equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    private static Map<String, Object> videoInfo(Map<String, Object> o) {
        return map("id", o.get("id"), "name", o.get("name"), "createDate", o.get("createDate"),
                "status", o.get("isDizzVideoDownload"), "remarks", o.get("remarks"), "product", map("id", o.get("productId")));
    }

    private static boolean clockedInToday(Map<String, Object> m) {
        return ((Set<?>) m.get("clockInDays")).contains(day(System.currentTimeMillis()));
    }

    private static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
