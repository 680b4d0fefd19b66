/*
 * Part of the stand-in backend (see StubServer): the doctor side. A doctor answers the consultations patients
 * addressed to him (kept by CareApi), shows his expert code (patients register with it as sourceId, see
 * AccountApi), counts and lists the patients registered with his code and their paid orders (kept by ShopApi)
 * for a period. (The doctor's password update is AccountApi's.)
 */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DoctorApi {
    private static final String P = "/mobile/doctor/";

    static void register(StubServer s) {
        s.post(P + "getConsultingListForNoReply.shtml", r -> StubServer.ok(
                CareApi.forDoctor(s, doctor(s, r), false, r.intParam("pageNo", 1), r.intParam("pageSize", 10))));
        s.post(P + "getConsultingListForReply.shtml", r -> StubServer.ok(
                CareApi.forDoctor(s, doctor(s, r), true, r.intParam("pageNo", 1), r.intParam("pageSize", 10))));
        s.post(P + "getConsultingListForNoReplyCount.shtml", r -> StubServer.ok(
                CareApi.forDoctor(s, doctor(s, r), false, 1, Integer.MAX_VALUE).size()));
        s.post(P + "updateConsultingForReply.shtml", r ->
                CareApi.answer(s, doctor(s, r), r.param("consultingId"), r.param("answer")));
        s.post(P + "getMyQrcodeForDoctor.shtml", r -> {
            String code = codeOf(doctor(s, r));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", code);
            m.put("qrCode", s.baseUrl() + "/mobile/portal/bindingCode/" + code + ".shtml");
            return StubServer.ok(m);
        });
        s.post(P + "recommendUser.shtml", r -> StubServer.ok(recommended(s, doctor(s, r), r)));
        s.post(P + "recommendUser/count.shtml", r -> count(recommended(s, doctor(s, r), r).size()));
        s.post(P + "solutionOrder.shtml", r -> StubServer.ok(solutionOrders(s, doctor(s, r), r)));
        s.post(P + "solutionOrder/count.shtml", r -> count(solutionOrders(s, doctor(s, r), r).size()));
    }

    /** The signed-in doctor; a patient's token gets fail(). */
    private static Account doctor(StubServer s, Request r) {
        Account a = s.requireUser(r);
        if (!a.isDoctor) {
            throw new StubServer.Reply(StubServer.fail("您不是医生用户"));
        }
        return a;
    }

    /** The doctor's expert code: patients send it as sourceId when they register. */
    static String codeOf(Account doctor) {
        return doctor.id;
    }

    private static Map<String, Object> count(int n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", n);
        return StubServer.ok(m);
    }

    /** Patients who registered with the doctor's code, registered within registerDate.start/end, newest first. */
    private static List<Map<String, Object>> recommended(StubServer s, Account doctor, Request r) {
        long from = time(r, "registerDate.start", Long.MIN_VALUE), to = time(r, "registerDate.end", Long.MAX_VALUE);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Account a : s.accounts.values()) {
            long created = Long.parseLong(String.valueOf(a.profile.get("createDate")));
            if (!a.isDoctor && codeOf(doctor).equals(a.profile.get("sourceId")) && created >= from && created <= to) {
                out.add(a.profile);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** Paid orders of the doctor's patients (registered at any time), ordered within the period, newest first. */
    private static List<Map<String, Object>> solutionOrders(StubServer s, Account doctor, Request r) {
        long from = time(r, "registerDate.start", Long.MIN_VALUE), to = time(r, "registerDate.end", Long.MAX_VALUE);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Account a : s.accounts.values()) {
            if (a.isDoctor || !codeOf(doctor).equals(a.profile.get("sourceId"))) {
                continue;
            }
            for (Map<String, Object> o : ShopApi.paidOrders(s, a)) {
                long created = Long.parseLong(String.valueOf(o.get("createDate")));
                if (created >= from && created <= to) {
                    Map<String, Object> m = new LinkedHashMap<>(o);
                    m.put("userMobile", a.mobile());
                    out.add(m);
                }
            }
        }
        out.sort((x, y) -> Long.compare(Long.parseLong(String.valueOf(y.get("createDate"))),
                Long.parseLong(String.valueOf(x.get("createDate")))));
        return out;
    }

    /** The app sends local time with a literal Z, e.g. 2026-12-01T00:00:01.000Z; missing means open-ended. */
    private static long time(Request r, String name, long def) {
        String v = r.param(name);
        if (v == null) {
            return def;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(v).getTime();
        } catch (ParseException e) {
            throw new StubServer.Reply(StubServer.fail("日期格式错误"));
        }
    }
}
