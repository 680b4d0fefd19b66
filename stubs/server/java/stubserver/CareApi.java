/*
 * Part of the stand-in backend (see StubServer): tinnitus consultations, reports, rehab, questionnaires, to-dos,
 * articles and QR code.
 * Consultations: a patient asks a doctor (a doctor account) for free (FREE_PER_DOCTOR times per doctor) or paid; a
 * paid one gets an unpaid order in the shop's order list and reaches the doctor once that order is paid. The
 * doctor answers through DoctorApi (forDoctor/answer below); answered ones are shared with everybody.
 * Reports and unfinished tests read the online diagnosis that TinnitusApi keeps (its sound matching and hearing
 * test endpoints serve the report screens too); a finished diagnosis can no longer be changed (checkForReport).
 * The doctor's QR code image is drawn here from the link DoctorApi gives (/mobile/portal/qrcode.shtml).
 * The rehab follow-up questionnaires, to-do counts and articles are kept by FollowUpApi (the same endpoints serve
 * both modules).
 */
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class CareApi {
    private static final String U = "/mobile/user/";
    /** Free consultations a patient has with each doctor. */
    static final int FREE_PER_DOCTOR = 3;
    /** Titles of TinnitusApi's assessment questionnaires, by survey id (the same seed data). */
    private static final Map<String, Object> ASSESS_TITLES = map("31", "耳鸣残疾评估量表", "33", "声音敏感度评估");
    /** File key of the placeholder photo of doctors who have none. */
    private static final String PHOTO = "care_doctor_photo";

    private CareApi() {
    }

    static void register(StubServer s) {
        s.putFile(PHOTO, solidPng(0x9EC5EE));
        for (Account a : s.accounts.values()) {
            if (a.isDoctor) {
                doctorDefaults(a);
            }
        }
        s.post(U + "getDoctorList.shtml", r -> {
            s.requireUser(r);
            String key = r.param("param");
            List<Object> all = new ArrayList<>();
            for (Account a : s.accounts.values()) {
                Map<String, Object> d = a.isDoctor ? doctor(a) : null;
                if (d != null && (key == null || (d.get("name") + "|" + d.get("dept") + "|" + d.get("goodAt")).contains(key))) {
                    all.add(d);
                }
            }
            return StubServer.ok(page(all, r));
        });
        s.post(U + "getDoctorInfo.shtml", r -> {
            s.requireUser(r);
            Account d = doctorById(s, r.param("doctorId"));
            return d == null ? StubServer.fail("专家不存在") : StubServer.ok(doctor(d));
        });
        s.post(U + "getFreeConsultingCount.shtml", r -> {
            Account a = s.requireUser(r);
            return StubServer.ok(freeLeft(s, a, r.param("doctorId")));
        });
        s.post(U + "saveDoctorConsulting.shtml", r -> {
            Account a = s.requireUser(r);
            Account d = doctorById(s, r.param("doctorId"));
            String question = r.param("question");
            if (d == null) {
                return StubServer.fail("专家不存在");
            }
            if (question == null || question.trim().isEmpty()) {
                return StubServer.fail("请输入咨询内容！");
            }
            boolean free = "0".equals(r.param("isFree"));
            if (free && freeLeft(s, a, d.id) <= 0) {
                return StubServer.fail("您的免费咨询次数已用完");
            }
            Map<String, Object> c = map("id", String.valueOf(s.nextId()), "userId", a.id, "doctorId", d.id,
                    "question", question.trim(), "quetsionTime", String.valueOf(System.currentTimeMillis()),
                    "answer", null, "answerTime", null, "isReply", "0", "isFree", free ? "0" : "1", "orderId", null);
            if (!free) {
                Map<String, Object> o = map("id", String.valueOf(s.nextId()), "userId", a.id, "productId", null,
                        "doctorId", d.id, "name", "专家咨询（" + d.profile.get("name") + "）",
                        "price", d.profile.get("consultPrice"), "status", "0",
                        "createDate", String.valueOf(System.currentTimeMillis()), "doctor", doctor(d));
                orders(s).add(o);
                c.put("orderId", o.get("id"));
            }
            consultations(s).add(c);
            return StubServer.ok(view(s, c), "提交成功");
        });
        s.post(U + "getMyConsultingList.shtml", r -> {
            Account a = s.requireUser(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(s)) {
                if (a.id.equals(c.get("userId"))) {
                    out.add(view(s, c));
                }
            }
            return StubServer.ok(page(out, r));
        });
        s.post(U + "delMyConsulting.shtml", r -> {
            Account a = s.requireUser(r);
            Map<String, Object> c = consultation(s, r.param("consultingId"));
            if (c == null || !a.id.equals(c.get("userId"))) {
                return StubServer.fail("咨询不存在");
            }
            Map<String, Object> o = order(s, c.get("orderId"));
            boolean free = "0".equals(c.get("isFree"));
            if (free ? !"0".equals(c.get("isReply")) : o != null && "1".equals(String.valueOf(o.get("status")))) {
                return StubServer.fail("该咨询不能删除");
            }
            consultations(s).remove(c);
            if (o != null) {
                orders(s).remove(o);
            }
            return StubServer.ok(null, "删除成功");
        });
        s.post(U + "getConsultingList.shtml", r -> {
            s.requireUser(r);
            List<Map<String, Object>> answered = new ArrayList<>();
            for (Map<String, Object> c : consultations(s)) {
                if ("1".equals(c.get("isReply"))) {
                    answered.add(c);
                }
            }
            answered.sort((x, y) -> Long.compare(Long.parseLong((String) y.get("answerTime")),
                    Long.parseLong((String) x.get("answerTime"))));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : answered) {
                out.add(view(s, c));
            }
            return StubServer.ok(page(out, r));
        });
        s.post(U + "getOrderListForMyReport.shtml", r -> {
            Account a = s.requireUser(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : diagnosisOrders(s, a)) {
                Map<String, Object> d = diagnosis(s, a, (String) o.get("id"));
                if (d != null && steps(a, d).subList(1, 4).contains(true)) {
                    out.add(o);
                }
            }
            return StubServer.ok(out);
        });
        s.post(U + "checkForReport.shtml", r -> {
            Account a = s.requireUser(r);
            Map<String, Object> d = diagnosis(s, a, r.param("orderId"));
            return StubServer.ok(d == null || steps(a, d).contains(false));
        });
        s.post(U + "getTinnitusForUnfinished.shtml", r -> StubServer.ok(unfinishedDiagnoses(s, s.requireUser(r))));
        s.post(U + "isMemberService.shtml", r -> StubServer.ok(s.requireUser(r).member()));
        // the QR image of a text (e.g. the doctor's registration link), drawn by the server
        s.post("/mobile/portal/qrcode.shtml", r -> qrPng(r.param("data"), r.intParam("size", 240)));
    }

    /**
     * The user's online diagnoses not finished yet (his diagnosis orders, and his own while he is a member), as
     * EmzdInfo JSON: the order, the done flags of the steps and the assessments still to answer. FollowUpApi's
     * to-do counts them.
     */
    public static List<Object> unfinishedDiagnoses(StubServer s, Account a) {
        List<Map<String, Object>> orders = diagnosisOrders(s, a);
        if (a.member()) {
            orders.add(map("id", "", "name", "付费会员", "createDate", null));
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            Map<String, Object> d = diagnosis(s, a, (String) o.get("id"));
            List<Boolean> st = steps(a, d);
            if (d != null && !st.contains(false)) {
                continue;
            }
            List<Object> open = new ArrayList<>();
            for (Map<String, Object> m : d == null ? new ArrayList<Map<String, Object>>() : surveys(d)) {
                if (!"1".equals(m.get("status"))) {
                    open.add(map("id", m.get("id"), "status", m.get("status"), "survey",
                            map("id", m.get("surveyId"), "title", ASSESS_TITLES.get(m.get("surveyId")))));
                }
            }
            out.add(map("order", o, "userFlag", st.get(0), "tinnitusMatchingFlag", d != null && st.get(1),
                    "tinnitusTestFlag", d != null && st.get(2), "mySurveyList", d == null ? null : open));
        }
        return out;
    }

    // ---- for DoctorApi ----

    /**
     * The consultations addressed to the doctor, answered (replied) or not, newest first, as ZxInfo JSON. A paid
     * one shows once its order is paid.
     */
    public static List<Object> forDoctor(StubServer s, Account doctor, boolean replied, int pageNo, int pageSize) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : newestFirst(s)) {
            if (doctor.id.equals(c.get("doctorId")) && replied == "1".equals(c.get("isReply")) && visible(s, c)) {
                out.add(view(s, c));
            }
        }
        int from = Math.max(pageNo - 1, 0) * pageSize;
        return from >= out.size() ? new ArrayList<>() : new ArrayList<>(out.subList(from, from + Math.min(out.size() - from, pageSize)));
    }

    /** The doctor answers one of his visible consultations; returns the envelope to send. */
    public static Map<String, Object> answer(StubServer s, Account doctor, String consultingId, String answer) {
        Map<String, Object> c = consultation(s, consultingId);
        if (c == null || !doctor.id.equals(c.get("doctorId")) || !visible(s, c)) {
            return StubServer.fail("咨询不存在");
        }
        if (answer == null || answer.trim().isEmpty()) {
            return StubServer.fail("请输入回复内容");
        }
        c.put("answer", answer.trim());
        c.put("answerTime", String.valueOf(System.currentTimeMillis()));
        c.put("isReply", "1");
        return StubServer.ok(null, "回复成功");
    }

    // ---- consultations ----

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> consultations(StubServer s) {
        return (List<Map<String, Object>>) s.area("care").computeIfAbsent("consultations",
                k -> new ArrayList<Map<String, Object>>());
    }

    private static List<Map<String, Object>> newestFirst(StubServer s) {
        List<Map<String, Object>> out = new ArrayList<>(consultations(s));
        out.sort((x, y) -> Long.compare(Long.parseLong((String) y.get("quetsionTime")),
                Long.parseLong((String) x.get("quetsionTime"))));
        return out;
    }

    private static Map<String, Object> consultation(StubServer s, String id) {
        for (Map<String, Object> c : consultations(s)) {
            if (c.get("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static boolean visible(StubServer s, Map<String, Object> c) {
        Map<String, Object> o = order(s, c.get("orderId"));
        return "0".equals(c.get("isFree")) || o != null && "1".equals(String.valueOf(o.get("status")));
    }

    private static int freeLeft(StubServer s, Account a, String doctorId) {
        int used = 0;
        for (Map<String, Object> c : consultations(s)) {
            used += a.id.equals(c.get("userId")) && c.get("doctorId").equals(doctorId) && "0".equals(c.get("isFree")) ? 1 : 0;
        }
        return Math.max(FREE_PER_DOCTOR - used, 0);
    }

    /** ZxInfo JSON: user and doctor as objects (the app reads them as JSON text), the paid one's order. */
    private static Map<String, Object> view(StubServer s, Map<String, Object> c) {
        Map<String, Object> v = new LinkedHashMap<>(c);
        v.remove("userId");
        v.remove("doctorId");
        v.remove("orderId");
        Account u = null;
        for (Account a : s.accounts.values()) {
            u = a.id.equals(c.get("userId")) ? a : u;
        }
        v.put("user", u == null ? null : map("id", u.id, "mobile", u.mobile(), "name", u.profile.get("name")));
        Account d = doctorById(s, (String) c.get("doctorId"));
        v.put("doctor", d == null ? null : doctor(d));
        Map<String, Object> o = order(s, c.get("orderId"));
        v.put("order", o == null ? null : map("id", o.get("id"), "name", o.get("name"), "price", o.get("price"),
                "status", String.valueOf(o.get("status")), "createDate", o.get("createDate")));
        return v;
    }

    // ---- reports: the online diagnosis is kept by TinnitusApi in area("tinnitus"): "diag:<userId>:<orderId>" (maps
    // with "matching", "test", "surveys"; orderId "" = the member's own), its orders are the "orderBean"s of
    // "music:<userId>" ----

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> diagnosisOrders(StubServer s, Account a) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object music = s.area("tinnitus").get("music:" + a.id);
        if (music instanceof Iterable) {
            for (Object m : (Iterable<Object>) music) {
                Map<String, Object> o = (Map<String, Object>) ((Map<String, Object>) m).get("orderBean");
                out.add(map("id", o.get("id"), "name", o.get("name"), "createDate", o.get("createDate"),
                        "status", o.get("status")));
            }
        }
        return out;
    }

    /** The diagnosis of the order, or null when none was started. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> diagnosis(StubServer s, Account a, String orderId) {
        return (Map<String, Object>) s.area("tinnitus").get("diag:" + a.id + ":" + (orderId == null ? "" : orderId));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> surveys(Map<String, Object> d) {
        return (List<Map<String, Object>>) d.get("surveys");
    }

    /** Done flags of the steps user, tinnitusMatching, tinnitusTest, tinnitusAssess (as TinnitusApi counts them). */
    private static List<Boolean> steps(Account a, Map<String, Object> d) {
        Map<String, Object> p = a.profile;
        List<Boolean> st = new ArrayList<>();
        st.add(p.get("name") != null && p.get("sex") != null && p.get("birth") != null);
        if (d != null) {
            boolean assessed = true;
            for (Map<String, Object> m : surveys(d)) {
                assessed &= "1".equals(m.get("status"));
            }
            st.add(!((List<?>) d.get("matching")).isEmpty());
            st.add(d.get("test") != null);
            st.add(assessed);
        }
        return st;
    }

    // ---- doctors ----

    /** Profile fields a doctor's page shows, where nobody has set them. */
    private static void doctorDefaults(Account a) {
        a.profile.putIfAbsent("sex", "男");
        a.profile.putIfAbsent("dept", "耳鼻喉科");
        a.profile.putIfAbsent("title", "主任医师");
        a.profile.putIfAbsent("goodAt", "耳鸣、眩晕的诊断与康复治疗");
        a.profile.putIfAbsent("experience", "从事耳鼻喉科临床工作二十余年。");
        a.profile.putIfAbsent("consultPrice", "30.00");
        a.profile.putIfAbsent("photo", PHOTO);
    }

    private static Account doctorById(StubServer s, String id) {
        for (Account a : s.accounts.values()) {
            if (a.isDoctor && a.id.equals(id)) {
                doctorDefaults(a);
                return a;
            }
        }
        return null;
    }

    /** DoctorInfo JSON. */
    private static Map<String, Object> doctor(Account a) {
        doctorDefaults(a);
        Map<String, Object> p = a.profile;
        return map("id", a.id, "name", p.get("name"), "sex", p.get("sex"), "dept", p.get("dept"), "title", p.get("title"),
                "goodAt", p.get("goodAt"), "experience", p.get("experience"), "photo", p.get("photo"),
                "consultPrice", p.get("consultPrice"));
    }

    // ---- orders (kept by the shop: maps with id, userId, name, price, status "0"/"1", createDate) ----

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> orders(StubServer s) {
        return (List<Map<String, Object>>) s.area("shop").computeIfAbsent("orders", k -> new ArrayList<Map<String, Object>>());
    }

    private static Map<String, Object> order(StubServer s, Object id) {
        for (Map<String, Object> o : orders(s)) {
            if (id != null && id.equals(String.valueOf(o.get("id")))) {
                return o;
            }
        }
        return null;
    }

    // ---- helpers ----

    private static Object qrPng(String data, int size) {
        if (data == null) {
            return StubServer.fail("缺少二维码内容");
        }
        try {
            BitMatrix m = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            return StubServer.fail("二维码生成失败");
        }
    }

    /** A plain square of one colour, as PNG. */
    private static byte[] solidPng(int rgb) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static List<Object> page(List<Object> all, Request r) {
        int size = r.intParam("pageSize", 10), from = (r.intParam("pageNo", 1) - 1) * size;
        return from < 0 || from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
