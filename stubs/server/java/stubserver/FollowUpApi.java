/*
 * Part of the stand-in backend (see StubServer): vertigo questionnaires, tracking, to-do and articles.
 * Follow-up surveys: a paid order gets its first push of the follow-up surveys (pushSurveys, called by the shop when
 * such an order is paid; tests may call it); each pushed survey is a "my survey" (status 0 open, 1 answered,
 * 2 expired) answered through saveMySurveyAnswerList, which scores it. An answered one leaves the pending list
 * (getMySurveyListForUn) and shows in the history and the status curve. The form and answer endpoints are shared
 * with TinnitusApi, which hands the ids it did not issue to the handlers here.
 * To-do: getMyTakenCount / getMyTakenNum (the number of kinds with something to do); remindMember answers the days
 * of membership left (effDate, ms) and remindSms the account's "smsRemind" flag.
 * Member articles: seeded, paged (reading them is member-only, checked by the app).
 * Self-assessment forms (the vertigo "我的问卷" pages, /jq/<id>.aspx): plain HTML forms whose answers are kept per
 * mobile and shown at /jq/result/<id>.aspx.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FollowUpApi {
    private static final String U = "/mobile/user/";
    /** The picture of a follow-up survey (data/files/followup_survey.png). */
    private static final String IMAGE = "followup_survey";

    /** Follow-up survey forms: id, title, desc, scoreStyle, then questions "title|option:score|option:score...". */
    private static final String[][] SURVEYS = {
            {"21", "眩晕残障程度评定量表", "请根据最近一周的情况回答以下问题。", "0",
                    "向上看会加重您的眩晕吗？|是:4|有时:2|否:0",
                    "快速转头会加重您的眩晕吗？|是:4|有时:2|否:0",
                    "因为眩晕您感到沮丧吗？|是:4|有时:2|否:0"},
            {"22", "眩晕症状自评", "请根据最近一周的情况回答以下问题。", "0",
                    "最近一周眩晕发作几次？|没有:0|1-3次:2|4次以上:4",
                    "发作时伴有恶心或呕吐吗？|没有:0|轻微:1|明显:2"},
    };

    /** Self-assessment forms of the vertigo "我的问卷" pages: id, title, questions "title|option|option...". */
    private static final String[][] FORMS = {
            {"67062979", "首次自评表", "眩晕持续多久了？|不到1个月|1-6个月|半年以上", "最近一周发作几次？|没有|1-3次|4次以上"},
            {"67164920", "眩晕功能状态自评", "眩晕影响日常活动吗？|不影响|有些影响|严重影响"},
            {"67159536", "静态平衡自评", "双脚并拢闭眼站立能坚持30秒吗？|能|勉强|不能"},
            {"67172900", "动平衡功能伸手自评", "站立向前伸手时身体稳吗？|稳|有些晃|站不稳"},
            {"67170027", "动平衡-起身行走计时自评", "起身行走3米再坐下用时多久？|10秒内|10-20秒|20秒以上"},
            {"67168699", "情绪状态自评", "最近一周您感到焦虑吗？|没有|有时|经常"},
            {"67166298", "慢性头晕问卷", "头晕持续超过3个月了吗？|没有|是"},
            {"67166824", "红灯警示症状自评", "眩晕时伴有言语不清或肢体无力吗？|没有|有"},
    };

    /** Member articles (title, HTML). */
    private static final String[][] ARTICLES = {
            {"认识眩晕", "<p>眩晕是一种运动错觉，常见原因有耳石症、前庭神经炎等。</p>"},
            {"前庭康复训练的要点", "<p>坚持每天训练，从慢到快，从坐位到站立。</p>"},
            {"眩晕患者的日常注意事项", "<p>起床、转头时动作放慢，保证睡眠，避免劳累。</p>"},
    };

    private FollowUpApi() {
    }

    static void register(StubServer s) {
        s.post(U + "getOrderListForMyTracking.shtml", r -> {
            Account a = s.requireUser(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : trackedOrders(s, a).values()) {
                out.add(order(o));
            }
            return StubServer.ok(out);
        });
        s.post(U + "getMySurveyListForUnfinished.shtml", r -> {
            Account a = s.requireUser(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : mySurveys(s, a)) {
                if (String.valueOf(m.get("orderId")).equals(r.param("orderId"))) {
                    out.add(view(m));
                }
            }
            return StubServer.ok(out);
        });
        s.post(U + "getMySurveyListForUn.shtml", r -> {
            Account a = s.requireUser(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : trackedOrders(s, a).values()) {
                List<Object> open = new ArrayList<>();
                for (Map<String, Object> m : mySurveys(s, a)) {
                    if (m.get("orderId").equals(o.get("id")) && "0".equals(m.get("status"))) {
                        open.add(view(m));
                    }
                }
                if (!open.isEmpty()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("order", JSON.toJSONString(order(o)));
                    row.put("mySurveyList", open);
                    out.add(row);
                }
            }
            return StubServer.ok(out);
        });
        s.post(U + "getMySurveyListForHistory.shtml", r -> {
            Account a = s.requireUser(r);
            Map<Object, Map<String, Object>> pushes = new LinkedHashMap<>();
            for (Map<String, Object> m : mySurveys(s, a)) {
                if (String.valueOf(m.get("orderId")).equals(r.param("orderId")) && !"0".equals(m.get("status"))) {
                    Map<String, Object> p = pushes.computeIfAbsent(m.get("pushTimes"), k -> {
                        Map<String, Object> n = new LinkedHashMap<>();
                        n.put("pushTimes", k);
                        n.put("feedback", null);
                        n.put("mySurveyList", new ArrayList<>());
                        return n;
                    });
                    list(p, "mySurveyList").add(view(m));
                }
            }
            return StubServer.ok(new ArrayList<>(pushes.values()));
        });
        s.post(U + "getSurveyListForGraph.shtml", r -> {
            Account a = s.requireUser(r);
            List<Object> out = new ArrayList<>();
            for (String[] sv : SURVEYS) {
                List<Object> points = new ArrayList<>();
                for (Map<String, Object> m : mySurveys(s, a)) {
                    if (String.valueOf(m.get("orderId")).equals(r.param("orderId")) && sv[0].equals(m.get("surveyId"))
                            && "1".equals(m.get("status"))) {
                        Map<String, Object> pt = new LinkedHashMap<>();
                        pt.put("pushTimes", m.get("pushTimes"));
                        pt.put("score", m.get("score"));
                        points.add(pt);
                    }
                }
                if (!points.isEmpty()) {
                    Map<String, Object> g = new LinkedHashMap<>();
                    g.put("title", sv[1]);
                    g.put("scoreStyle", sv[3]);
                    g.put("mySurveyList", points);
                    out.add(g);
                }
            }
            return StubServer.ok(out);
        });
        s.post(U + "getTinnitusAssessForm.shtml", r -> {
            Map<String, Object> m = mySurvey(s, s.requireUser(r), r.longParam("mySurveyId", 0));
            if (m == null) {
                return StubServer.fail("问卷不存在");
            }
            Map<String, Object> v = view(m);
            v.put("survey", form(survey((String) m.get("surveyId")), true));
            return StubServer.ok(v);
        });
        s.post(U + "getAnswerList.shtml", r -> {
            Map<String, Object> m = mySurvey(s, s.requireUser(r), r.longParam("mySurveyId", 0));
            List<Object> out = new ArrayList<>();
            if (m != null) {
                for (Map.Entry<String, Object> e : ((Map<String, Object>) m.get("answers")).entrySet()) {
                    out.add(map("question", map("id", e.getKey().substring(1)), "option", map("id", e.getValue())));
                }
            }
            return StubServer.ok(out);
        });
        s.post(U + "saveMySurveyAnswerList.shtml", r -> {
            Map<String, Object> m = mySurvey(s, s.requireUser(r), r.longParam("mySurveyId", 0));
            if (m == null || !"0".equals(m.get("status"))) {
                return StubServer.fail(m == null ? "问卷不存在" : "问卷已提交");
            }
            JSONObject answers = JSON.parseObject(r.param("paramsJson") == null ? "{}" : r.param("paramsJson"));
            String[] sv = survey((String) m.get("surveyId"));
            int score = 0;
            for (int q = 4; q < sv.length; q++) {
                String chosen = answers.getString("q" + sv[0] + q);
                String[] p = sv[q].split("\\|");
                int found = -1;
                for (int o = 1; o < p.length; o++) {
                    if ((sv[0] + q + o).equals(chosen)) {
                        found = Integer.parseInt(p[o].split(":")[1]);
                    }
                }
                if (found < 0) {
                    return StubServer.fail("第" + (q - 3) + "题未作答");
                }
                score += found;
            }
            m.put("answers", new LinkedHashMap<>(answers));
            m.put("score", String.valueOf(score));
            m.put("content", score <= 4 ? "症状较轻，请坚持康复训练。" : score <= 8 ? "症状中等，请按计划训练并注意休息。"
                    : "症状较重，建议尽快复诊。");
            m.put("status", "1");
            return StubServer.ok(null, "提交成功");
        });
        s.post(U + "getMyTakenCount.shtml", r -> StubServer.ok(takenCount(s, s.requireUser(r))));
        s.post(U + "getMyTakenNum.shtml", r -> {
            int n = 0;
            for (Object v : takenCount(s, s.requireUser(r)).values()) {
                n += "0".equals(v) ? 0 : 1;
            }
            return StubServer.ok(n);
        });
        s.post(U + "remindMember.shtml", r -> {
            Account a = s.requireUser(r);
            String eff = a.profile.get("effDate") == null ? "" : String.valueOf(a.profile.get("effDate"));
            if (!eff.matches("\\d{8,}")) {
                return StubServer.ok(null);
            }
            return StubServer.ok((int) Math.ceil((Long.parseLong(eff) - System.currentTimeMillis()) / 86400000.0));
        });
        s.post(U + "remindSms.shtml", r -> StubServer.ok(Boolean.TRUE.equals(s.requireUser(r).profile.get("smsRemind"))));
        s.post(U + "getArticleList.shtml", r -> {
            s.requireToken(r);
            int size = r.intParam("pageSize", 10), from = (r.intParam("pageNo", 1) - 1) * size;
            List<Object> out = new ArrayList<>();
            for (int i = Math.max(from, 0); i < ARTICLES.length && i < from + size; i++) {
                out.add(map("articleTitle", ARTICLES[i][0], "createDate", 1700000000000L + i * 86400000L,
                        "mobileContent", ARTICLES[i][1]));
            }
            return StubServer.ok(out);
        });
        for (String[] f : FORMS) {
            s.post("/jq/" + f[0] + ".aspx", r -> selfForm(s, f, r));
            s.post("/jq/result/" + f[0] + ".aspx", r -> selfResult(s, f, r.param("q2")));
        }
        s.post("/questionnaire.html", r -> {
            StringBuilder b = new StringBuilder("<h3>我的问卷</h3>");
            for (String[] f : FORMS) {
                b.append("<p><a href=\"/jq/").append(f[0]).append(".aspx\">").append(f[1]).append("</a></p>");
            }
            return html(b.toString());
        });
    }

    /** Pushes the follow-up surveys to a paid order (its first push); the server does this when an order is paid. */
    public static synchronized void pushSurveys(StubServer s, Account a, String orderId, String name, long createDate) {
        Map<String, Map<String, Object>> orders = trackedOrders(s, a);
        if (orders.containsKey(orderId)) {
            return;
        }
        orders.put(orderId, map("id", orderId, "name", name, "createDate", String.valueOf(createDate)));
        for (String[] sv : SURVEYS) {
            Map<String, Object> m = map("id", s.nextId(), "orderId", orderId, "surveyId", sv[0], "pushTimes", "1",
                    "status", "0", "score", null, "content", null);
            m.put("answers", new LinkedHashMap<String, Object>());
            mySurveys(s, a).add(m);
        }
    }

    // ---- follow-up surveys ----

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> trackedOrders(StubServer s, Account a) {
        return (Map<String, Map<String, Object>>) s.area("followup").computeIfAbsent("orders:" + a.id,
                k -> new LinkedHashMap<String, Map<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> mySurveys(StubServer s, Account a) {
        return (List<Map<String, Object>>) s.area("followup").computeIfAbsent("surveys:" + a.id,
                k -> new ArrayList<Map<String, Object>>());
    }

    private static Map<String, Object> mySurvey(StubServer s, Account a, long id) {
        for (Map<String, Object> m : mySurveys(s, a)) {
            if (((Long) m.get("id")) == id) {
                return m;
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

    /** The MySurvey JSON of a pushed survey (its form without questions). */
    private static Map<String, Object> view(Map<String, Object> m) {
        String[] sv = survey((String) m.get("surveyId"));
        return map("id", m.get("id"), "status", m.get("status"), "score", m.get("score"), "content", m.get("content"),
                "pushTimes", m.get("pushTimes"), "surveyFile", IMAGE, "survey", form(sv, false));
    }

    /** Question ids are surveyId + index, option ids question id + index. */
    private static Map<String, Object> form(String[] sv, boolean questions) {
        Map<String, Object> f = map("id", sv[0], "title", sv[1], "desc", sv[2], "file", IMAGE);
        if (questions) {
            List<Object> qs = new ArrayList<>();
            for (int q = 4; q < sv.length; q++) {
                String[] p = sv[q].split("\\|");
                List<Object> opts = new ArrayList<>();
                for (int o = 1; o < p.length; o++) {
                    opts.add(map("id", sv[0] + q + o, "text", p[o].split(":")[0]));
                }
                qs.add(map("id", sv[0] + q, "title", p[0], "optionList", opts));
            }
            f.put("questionList", qs);
        }
        return f;
    }

    private static Map<String, Object> order(Map<String, Object> o) {
        return map("id", o.get("id"), "name", o.get("name"), "createDate", o.get("createDate"));
    }

    // ---- to-do ----

    /**
     * The to-do figures: open surveys (here), an unfinished profile, unpaid orders (ShopApi's orders in
     * area("shop")), unfinished diagnoses (CareApi), music not downloaded (TinnitusApi), the vertigo video to-dos
     * (VertigoApi.todoCounts).
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> takenCount(StubServer s, Account a) {
        int open = 0;
        for (Map<String, Object> m : mySurveys(s, a)) {
            open += "0".equals(m.get("status")) ? 1 : 0;
        }
        Map<String, Object> p = a.profile;
        boolean unfinished = p.get("name") == null || p.get("sex") == null || p.get("birth") == null;
        int unpaid = 0;
        for (Map<String, Object> o : (List<Map<String, Object>>) s.area("shop").getOrDefault("orders", new ArrayList<>())) {
            unpaid += a.id.equals(String.valueOf(o.get("userId"))) && "0".equals(o.get("status")) ? 1 : 0;
        }
        Map<String, Object> out = map("userInfoUnfinishedCount", unfinished ? "1" : "0", "orderForUnpayCount", String.valueOf(unpaid),
                "tinnitusForUnfinishedCount", String.valueOf(CareApi.unfinishedDiagnoses(s, a).size()),
                "myMusicForUnDownloadCount", String.valueOf(TinnitusApi.undownloaded(s, a).size()),
                "mySurveyForUnCount", String.valueOf(open));
        out.putAll(VertigoApi.todoCounts(s, a));
        return out;
    }

    // ---- self-assessment forms ----

    /** GET shows the form (q1 name, q2 mobile prefilled); POST stores the answers under the mobile. */
    private static Object selfForm(StubServer s, String[] f, Request r) {
        String mobile = r.param("q2");
        boolean sent = r.param("a0") != null;
        if (sent && mobile != null) {
            Map<String, Object> ans = new LinkedHashMap<>();
            for (int q = 2; q < f.length; q++) {
                String v = r.param("a" + (q - 2));
                if (v == null) {
                    return html("<p>第" + (q - 1) + "题未作答</p>");
                }
                ans.put(f[q].split("\\|")[0], v);
            }
            s.area("followup").put("form:" + f[0] + ":" + mobile, ans);
            return html("<p>提交成功</p><a href=\"/jq/result/" + f[0] + ".aspx?q2=" + enc(mobile) + "\">查询结果</a>");
        }
        StringBuilder b = new StringBuilder("<h3>" + f[1] + "</h3><form method=\"post\" action=\"/jq/" + f[0] + ".aspx\">");
        b.append("姓名<input name=\"q1\" value=\"").append(esc(r.param("q1"))).append("\"/>");
        b.append("手机<input name=\"q2\" value=\"").append(esc(mobile)).append("\"/>");
        for (int q = 2; q < f.length; q++) {
            String[] p = f[q].split("\\|");
            b.append("<p>").append(p[0]).append("</p>");
            for (int o = 1; o < p.length; o++) {
                b.append("<label><input type=\"radio\" name=\"a").append(q - 2).append("\" value=\"").append(p[o])
                        .append("\"/>").append(p[o]).append("</label>");
            }
        }
        return html(b.append("<input type=\"submit\" value=\"提交\"/></form>").toString());
    }

    @SuppressWarnings("unchecked")
    private static Object selfResult(StubServer s, String[] f, String mobile) {
        Map<String, Object> ans = (Map<String, Object>) s.area("followup").get("form:" + f[0] + ":" + mobile);
        if (ans == null) {
            return html("<h3>" + f[1] + "</h3><p>暂无结果</p>");
        }
        StringBuilder b = new StringBuilder("<h3>" + f[1] + "</h3>");
        for (Map.Entry<String, Object> e : ans.entrySet()) {
            b.append("<p>").append(e.getKey()).append(" ").append(e.getValue()).append("</p>");
        }
        return html(b.toString());
    }

    private static byte[] html(String body) {
        return ("<html><head><meta charset=\"utf-8\"/></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static String enc(String v) {
        return URLEncoder.encode(v, StandardCharsets.UTF_8);
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> m, String key) {
        return (List<Object>) m.get(key);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
