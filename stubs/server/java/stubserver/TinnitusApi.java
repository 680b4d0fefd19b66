/*
 * Part of the stand-in backend (see StubServer): tinnitus home, diagnosis, hearing test and music.
 * Home: trial ("试听") music (free tracks musicType "0", the rest for members; the app checks membership) and the
 * rehab-principle modules. Sample audio and images are the tinnitus_* files in data/files.
 * Online diagnosis, kept per account and per order ("" = the personal diagnosis without an order): step "user"
 * (the profile form, MineApi), tinnitus sound matching, hearing test (typed values or an uploaded audiogram
 * photo) and the assessment questionnaires. getTinnitusForStatus reports the four steps. A finished order is
 * locked. The questionnaire form and answer endpoints are shared with FollowUpApi: ids this area issued are
 * answered here, others are handed to FollowUpApi's handler.
 * Bought music: a paid music-package order (addMusicOrder, called when such an order is paid; tests may call it)
 * gives the user a "my music" with the package's tracks and an online diagnosis to do for that order.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TinnitusApi {
    private static final String U = "/mobile/user/";
    private static final String P = "/mobile/portal/";

    /** Trial music: name, file key, musicType ("0" free). */
    private static final String[][] TRIAL = {
            {"海浪轻音", "tinnitus_trial1", "0"},
            {"林间鸟鸣", "tinnitus_trial2", "0"},
            {"定制白噪音", "tinnitus_trial3", "1"},
    };
    /** Tracks of a music package. */
    private static final String[][] PACKAGE = {
            {"康复音乐一", "tinnitus_music1"},
            {"康复音乐二", "tinnitus_music2"},
    };
    /** Tinnitus sound tree: id, parentId, name, and for tones frequency, file key, length (s). */
    private static final String[][] SOUNDS = {
            {"11", "1", "高调耳鸣"}, {"12", "1", "低调耳鸣"},
            {"111", "11", "蝉鸣声"}, {"121", "12", "轰鸣声"},
            {"1111", "111", "蝉鸣音4000Hz", "4000", "tinnitus_tone4000", "1"},
            {"1211", "121", "轰鸣音250Hz", "250", "tinnitus_tone250", "1"},
    };
    /** Assessment questionnaires: id, title, desc, questions "title|option:score|...". "33" is the sound-sensitivity one. */
    private static final String[][] SURVEYS = {
            {"31", "耳鸣残疾评估量表", "请根据最近一周耳鸣对您的影响回答。",
                    "耳鸣让您难以集中注意力吗？|是:4|有时:2|否:0",
                    "耳鸣影响您的睡眠吗？|是:4|有时:2|否:0"},
            {"33", "声音敏感度评估", "请回答您对日常声音的感受。",
                    "日常声音让您觉得太响吗？|否:0|有时:1|经常:2"},
    };

    private TinnitusApi() {
    }

    static void register(StubServer s) {
        s.post(P + "getAuditionMusicList.shtml", r -> {
            s.requireToken(r);
            List<Object> out = new ArrayList<>();
            for (String[] t : TRIAL) {
                out.add(map("musicName", t[0], "musicFile", t[1], "musicType", t[2]));
            }
            return StubServer.ok(out);
        });
        s.post(P + "getModularList.shtml", r -> {
            s.requireToken(r);
            List<Object> out = new ArrayList<>();
            out.add(map("modularId", 1L, "modularTitle", "声音治疗", "modularDesc", "通过定制音乐让大脑逐渐适应并忽略耳鸣。",
                    "modularFile", "tinnitus_modular1", "modularState", "1", "modularType", "1", "sortOrder", 1));
            out.add(map("modularId", 2L, "modularTitle", "坚持训练", "modularDesc", "每天听音乐两小时，坚持三到六个月。",
                    "modularFile", "tinnitus_modular1", "modularState", "1", "modularType", "1", "sortOrder", 2));
            return StubServer.ok(out);
        });
        s.post(U + "getTinnitusList.shtml", r -> {
            s.requireToken(r);
            List<Object> out = new ArrayList<>();
            for (String[] n : SOUNDS) {
                if (n[1].equals(r.param("parentId"))) {
                    out.add(n.length == 3 ? map("id", n[0], "name", n[2])
                            : map("id", n[0], "name", n[2], "frequency", n[3], "file", n[4], "length", n[5]));
                }
            }
            return StubServer.ok(out);
        });

        // ---- diagnosis ----
        s.post(U + "getTinnitusForStatus.shtml", r -> {
            Account a = s.requireUser(r);
            Map<String, Object> d = diag(s, a, r.param("orderId"));
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Boolean> e : steps(a, d).entrySet()) {
                out.add(map("name", e.getKey(), "status", e.getValue() ? 1 : 0));
            }
            return StubServer.ok(out);
        });
        s.post(U + "unFinishOrderList.shtml", r -> {
            Account a = s.requireUser(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : myMusic(s, a)) {
                Map<String, Object> o = (Map<String, Object>) m.get("orderBean");
                if (!done(a, diag(s, a, (String) o.get("id")))) {
                    out.add(o);
                }
            }
            return StubServer.ok(out);
        });
        s.post(U + "checkForTinnitus.shtml", r -> {
            Account a = s.requireUser(r);
            return StubServer.ok(done(a, diag(s, a, null)) && !done(a, diag(s, a, r.param("orderId"))));
        });
        s.post(U + "copyTinnitus.shtml", r -> {
            Account a = s.requireUser(r);
            Map<String, Object> from = diag(s, a, null);
            String orderId = r.param("orderId");
            if (orderId == null || !done(a, from) || findOrder(s, a, orderId) == null) {
                return StubServer.ok(false);
            }
            Map<String, Object> to = diag(s, a, orderId);
            to.put("matching", copyList(s, list(from, "matching")));
            to.put("test", from.get("test") == null ? null : new LinkedHashMap<>((Map<String, Object>) from.get("test")));
            for (Map<String, Object> m : list(to, "surveys")) {
                for (Map<String, Object> f : list(from, "surveys")) {
                    if (f.get("surveyId").equals(m.get("surveyId"))) {
                        for (String k : new String[]{"status", "score", "content"}) {
                            m.put(k, f.get(k));
                        }
                        m.put("answers", new LinkedHashMap<>((Map<String, Object>) f.get("answers")));
                    }
                }
            }
            return StubServer.ok(true);
        });

        s.post(U + "getTinnitusMatchingListForTinnitus.shtml", r -> {
            List<Map<String, Object>> l = list(diag(s, s.requireUser(r), r.param("orderId")), "matching");
            return StubServer.ok(map("flag", l.isEmpty() ? "0" : "1", "tinnitusMatchingList", l));
        });
        s.post(U + "getTinnitusMatchingList.shtml", r -> StubServer.ok(list(diag(s, s.requireUser(r), r.param("orderId")), "matching")));
        s.post(U + "addTinnitusMatchingList.shtml", r -> {
            Account a = s.requireUser(r);
            Map<String, Object> d = writable(s, a, r.param("orderId"));
            JSONArray in = JSON.parseArray(r.param("tinnitusMatchingJson") == null ? "[]" : r.param("tinnitusMatchingJson"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (int i = 0; i < in.size(); i++) {
                JSONObject e = in.getJSONObject(i);
                boolean tone = "0".equals(e.getString("isMatching"));
                if (e.getString("ear") == null || (tone ? e.getString("tinnType") : e.getString("desc")) == null) {
                    return StubServer.fail("第" + (i + 1) + "条耳鸣音信息不完整");
                }
                l.add(map("id", e.getString("id") != null ? e.getString("id") : String.valueOf(s.nextId()), "ear", e.getString("ear"),
                        "tinnType", e.getString("tinnType"), "toneFreq", e.getString("toneFreq"),
                        "isMatching", tone ? "0" : "1", "desc", e.getString("desc")));
            }
            if (l.isEmpty()) {
                return StubServer.fail("请选择耳鸣音");
            }
            d.put("matching", l);
            return StubServer.ok(null, "提交成功");
        });
        s.post(U + "deleteTinnitusMatching.shtml", r -> {
            Map<String, Object> d = writable(s, s.requireUser(r), r.param("orderId"));
            String id = r.param("tinnitusMatchingId");
            return list(d, "matching").removeIf(m -> m.get("id").equals(id)) ? StubServer.ok(null, "删除成功")
                    : StubServer.fail("记录不存在");
        });

        s.post(U + "addTinnitusTestForInput.shtml", r -> {
            Map<String, Object> d = writable(s, s.requireUser(r), r.param("orderId"));
            Map<String, Object> t = map("id", String.valueOf(s.nextId()), "type", r.param("type"), "hearingFile", null);
            for (String ear : new String[]{"left_", "right_"}) {
                for (int i = 1; i <= 8; i++) {
                    t.put(ear + i, r.param(ear + i) == null ? "-10" : r.param(ear + i));
                }
            }
            d.put("test", t);
            return StubServer.ok(null, "提交成功");
        });
        s.post(U + "addTinnitusTestForUpload.shtml", r -> {
            Map<String, Object> d = writable(s, s.requireUser(r), r.param("orderId"));
            if (r.file() == null || r.file().length == 0) {
                return StubServer.fail("请选择图片");
            }
            String id = String.valueOf(s.nextId());
            s.putFile("tinnitus_hearing_" + id, r.file());
            d.put("test", map("id", id, "type", "0", "hearingFile", "tinnitus_hearing_" + id));
            return StubServer.ok(true, "上传成功");
        });
        s.post(U + "getTinnitusTestForTinnitus.shtml", r -> {
            Object t = diag(s, s.requireUser(r), r.param("orderId")).get("test");
            return StubServer.ok(map("flag", t == null ? "0" : "1", "tinnitusTest", t));
        });
        s.post(U + "getTinnitusTest.shtml", r -> StubServer.ok(diag(s, s.requireUser(r), r.param("orderId")).get("test")));
        s.post(U + "deleteTinnitusTest.shtml", r -> {
            Map<String, Object> d = writable(s, s.requireUser(r), r.param("orderId"));
            Map<String, Object> t = (Map<String, Object>) d.get("test");
            if (t == null || !t.get("id").equals(r.param("tinnitusTestId"))) {
                return StubServer.fail("记录不存在");
            }
            d.put("test", null);
            return StubServer.ok(null, "删除成功");
        });

        s.post(U + "getTinnitusAssessList.shtml", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : list(diag(s, s.requireUser(r), r.param("orderId")), "surveys")) {
                out.add(view(m, false));
            }
            return StubServer.ok(out);
        });
        s.post(U + "checkTinnitusAssessForLastUnFinish.shtml", r -> {
            int open = 0;
            for (Map<String, Object> m : list(diag(s, s.requireUser(r), r.param("orderId")), "surveys")) {
                open += "1".equals(m.get("status")) ? 0 : 1;
            }
            return StubServer.ok(open <= 1);
        });
        s.post(U + "saveTinnitusAssessAnswerList.shtml", r -> {
            Account a = s.requireUser(r);
            writable(s, a, r.param("orderId"));
            Map<String, Object> m = mySurvey(s, a, r.longParam("mySurveyId", 0));
            if (m == null) {
                return StubServer.fail("问卷不存在");
            }
            JSONObject answers = JSON.parseObject(r.param("paramsJson") == null ? "{}" : r.param("paramsJson"));
            String[] sv = survey((String) m.get("surveyId"));
            int score = 0;
            for (int q = 3; q < sv.length; q++) {
                String[] p = sv[q].split("\\|");
                int found = -1;
                for (int o = 1; o < p.length; o++) {
                    if ((sv[0] + q + o).equals(answers.getString("q" + sv[0] + q))) {
                        found = Integer.parseInt(p[o].split(":")[1]);
                    }
                }
                if (found < 0) {
                    return StubServer.fail("第" + (q - 2) + "题未作答");
                }
                score += found;
            }
            m.put("answers", new LinkedHashMap<>(answers));
            m.put("score", String.valueOf(score));
            m.put("content", score == 0 ? "影响轻微。" : score <= 4 ? "有一定影响，请坚持听音乐训练。" : "影响较重，建议尽快就诊。");
            m.put("status", "1");
            return StubServer.ok(map("survey", map("id", sv[0]), "score", String.valueOf(score)), "提交成功");
        });
        StubServer.Handler formElse = s.handler(U + "getTinnitusAssessForm.shtml");
        s.post(U + "getTinnitusAssessForm.shtml", r -> {
            Map<String, Object> m = mySurvey(s, s.requireUser(r), r.longParam("mySurveyId", 0));
            return m != null ? StubServer.ok(view(m, true)) : formElse != null ? formElse.handle(r) : StubServer.fail("问卷不存在");
        });
        StubServer.Handler answersElse = s.handler(U + "getAnswerList.shtml");
        s.post(U + "getAnswerList.shtml", r -> {
            Map<String, Object> m = mySurvey(s, s.requireUser(r), r.longParam("mySurveyId", 0));
            if (m == null) {
                return answersElse != null ? answersElse.handle(r) : StubServer.ok(new ArrayList<>());
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) m.get("answers")).entrySet()) {
                out.add(map("question", map("id", e.getKey().substring(1)), "option", map("id", e.getValue())));
            }
            return StubServer.ok(out);
        });

        // ---- bought music ----
        s.post(U + "getAllMusicForMy.shtml", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : myMusic(s, s.requireUser(r))) {
                Map<String, Object> o = (Map<String, Object>) m.get("orderBean");
                for (String[] t : PACKAGE) {
                    out.add(map("name", t[0], "file", t[1] + "_" + o.get("id"),
                            "myMusic", map("id", m.get("id"), "order", map("id", o.get("id"), "name", o.get("name")))));
                }
            }
            return StubServer.ok(out);
        });
        s.post(U + "getMyMusicList.shtml", r -> {
            List<Map<String, Object>> all = myMusic(s, s.requireUser(r));
            int size = r.intParam("pageSize", 10), from = (r.intParam("pageNo", 1) - 1) * size;
            List<Object> page = new ArrayList<>();
            for (int i = Math.max(from, 0); i < Math.min(from + size, all.size()); i++) {
                page.add(micInfo(all.get(i)));
            }
            return StubServer.ok(map("status", all.isEmpty() ? "0" : "1", "content", page));
        });
        s.post(U + "getMyMusicListForUnDownload.shtml", r -> StubServer.ok(undownloaded(s, s.requireUser(r))));
        s.post(U + "getMusicList.shtml", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : myMusic(s, s.requireUser(r))) {
                if (m.get("id").equals(r.param("myMusicId"))) {
                    m.put("isDownLoad", "1");
                    Map<String, Object> o = (Map<String, Object>) m.get("orderBean");
                    for (String[] t : PACKAGE) {
                        out.add(map("name", t[0], "file", t[1] + "_" + o.get("id"), "status", 0));
                    }
                }
            }
            return StubServer.ok(out);
        });
    }

    /**
     * A paid music-package order: the user's "my music" for it (the package's tracks, served as
     * /static/file/<track>_<orderId>.shtml) and its online diagnosis to do.
     */
    public static synchronized void addMusicOrder(StubServer s, Account a, String orderId, String name, long createDate) {
        if (findOrder(s, a, orderId) != null) {
            return;
        }
        Map<String, Object> o = map("id", orderId, "name", name, "createDate", String.valueOf(createDate), "status", "1");
        myMusic(s, a).add(map("id", String.valueOf(s.nextId()), "orderBean", o, "isDownLoad", "0",
                "uploadDate", String.valueOf(createDate), "failureDate", String.valueOf(createDate + 365L * 86400000L)));
        for (String[] t : PACKAGE) {
            if (s.files.containsKey(t[1])) {
                s.putFile(t[1] + "_" + orderId, s.files.get(t[1]));
            }
        }
    }

    // ---- diagnosis state ----

    @SuppressWarnings("unchecked")
    private static Map<String, Object> diag(StubServer s, Account a, String orderId) {
        String key = "diag:" + a.id + ":" + (orderId == null ? "" : orderId);
        return (Map<String, Object>) s.area("tinnitus").computeIfAbsent(key, k -> {
            Map<String, Object> d = map("matching", new ArrayList<Map<String, Object>>(), "test", null);
            List<Map<String, Object>> surveys = new ArrayList<>();
            for (String[] sv : SURVEYS) {
                surveys.add(map("id", s.nextId(), "surveyId", sv[0], "status", "0", "score", null, "content", null,
                        "answers", new LinkedHashMap<String, Object>()));
            }
            d.put("surveys", surveys);
            return d;
        });
    }

    /** The diagnosis to change; a finished order's diagnosis answers fail("已提交..."). */
    private static Map<String, Object> writable(StubServer s, Account a, String orderId) {
        Map<String, Object> d = diag(s, a, orderId);
        if (orderId != null && done(a, d)) {
            throw new StubServer.Reply(StubServer.fail("该订单的测试数据已提交，不允许再修改"));
        }
        return d;
    }

    private static Map<String, Boolean> steps(Account a, Map<String, Object> d) {
        Map<String, Object> p = a.profile;
        boolean assessed = true;
        for (Map<String, Object> m : list(d, "surveys")) {
            assessed &= "1".equals(m.get("status"));
        }
        Map<String, Boolean> st = new LinkedHashMap<>();
        st.put("user", p.get("name") != null && p.get("sex") != null && p.get("birth") != null);
        st.put("tinnitusMatching", !list(d, "matching").isEmpty());
        st.put("tinnitusTest", d.get("test") != null);
        st.put("tinnitusAssess", assessed);
        return st;
    }

    private static boolean done(Account a, Map<String, Object> d) {
        return !steps(a, d).containsValue(false);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> mySurvey(StubServer s, Account a, long id) {
        for (Map.Entry<String, Object> e : s.area("tinnitus").entrySet()) {
            if (e.getKey().startsWith("diag:" + a.id + ":")) {
                for (Map<String, Object> m : list((Map<String, Object>) e.getValue(), "surveys")) {
                    if ((Long) m.get("id") == id) {
                        return m;
                    }
                }
            }
        }
        return null;
    }

    private static String[] survey(String id) {
        for (String[] sv : SURVEYS) {
            if (sv[0].equals(id)) {
                return sv;
            }
        }
        return null;
    }

    /** MySurvey JSON; with questions, question ids are surveyId + index and option ids question id + index. */
    private static Map<String, Object> view(Map<String, Object> m, boolean questions) {
        String[] sv = survey((String) m.get("surveyId"));
        Map<String, Object> f = map("id", sv[0], "title", sv[1], "desc", sv[2], "file", "tinnitus_modular1");
        if (questions) {
            List<Object> qs = new ArrayList<>();
            for (int q = 3; q < sv.length; q++) {
                String[] p = sv[q].split("\\|");
                List<Object> opts = new ArrayList<>();
                for (int o = 1; o < p.length; o++) {
                    opts.add(map("id", sv[0] + q + o, "text", p[o].split(":")[0]));
                }
                qs.add(map("id", sv[0] + q, "title", p[0], "optionList", opts));
            }
            f.put("questionList", qs);
        }
        return map("id", m.get("id"), "status", m.get("status"), "score", m.get("score"), "content", m.get("content"),
                "survey", f);
    }

    private static List<Map<String, Object>> copyList(StubServer s, List<Map<String, Object>> from) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : from) {
            Map<String, Object> c = new LinkedHashMap<>(m);
            c.put("id", String.valueOf(s.nextId()));
            out.add(c);
        }
        return out;
    }

    // ---- my music ----

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> myMusic(StubServer s, Account a) {
        return (List<Map<String, Object>>) s.area("tinnitus").computeIfAbsent("music:" + a.id,
                k -> new ArrayList<Map<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> findOrder(StubServer s, Account a, String orderId) {
        for (Map<String, Object> m : myMusic(s, a)) {
            if (((Map<String, Object>) m.get("orderBean")).get("id").equals(orderId)) {
                return m;
            }
        }
        return null;
    }

    /** The user's MicInfo for a paid music order, as the my-music list sends it; null for any other order. */
    static Map<String, Object> micInfo(StubServer s, Account a, String orderId) {
        Map<String, Object> m = findOrder(s, a, orderId);
        return m == null ? null : micInfo(m);
    }

    /** The user's bought music not downloaded yet (as MicInfo), also counted by FollowUpApi's to-do. */
    static List<Object> undownloaded(StubServer s, Account a) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : myMusic(s, a)) {
            if ("0".equals(m.get("isDownLoad"))) {
                out.add(micInfo(m));
            }
        }
        return out;
    }

    /** MicInfo JSON: the order travels as JSON text. */
    private static Map<String, Object> micInfo(Map<String, Object> m) {
        return map("id", m.get("id"), "order", JSON.toJSONString(m.get("orderBean")), "status", "1",
                "isDownLoad", m.get("isDownLoad"), "failureDate", m.get("failureDate"), "uploadDate", m.get("uploadDate"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        return (List<Map<String, Object>>) m.get(key);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
