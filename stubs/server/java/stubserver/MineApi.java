/*
 * Part of the stand-in backend (see StubServer): the tinnitus "mine" panel and its settings.
 * - getMyCustService: the user's own customer-service contact (name, phone, WeChat QR file). Each account is
 *   given, on first ask, the staff member who serves the fewest users; the choice is kept in area("mine").
 * - dictList: dictionary entries by type (music_love: music taste of the profile form).
 * - form: the profile form (diagnosis step 1 and "complete my profile"); saved into the account's profile,
 *   which getUserInfo sends back.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MineApi {
    static void register(StubServer s) {
        Map<String, Object> mine = s.area("mine");
        List<Map<String, Object>> staff = new ArrayList<>();
        staff.add(entry("name", "客服小张", "mobile", "4001000001", "file", "mine_service_qr_1"));
        staff.add(entry("name", "客服小李", "mobile", "4001000002", "file", "mine_service_qr_2"));
        mine.put("staff", staff);
        Map<String, Map<String, Object>> served = new HashMap<>(); // account id -> staff member
        mine.put("served", served);
        Map<String, List<Map<String, Object>>> dict = new HashMap<>();
        List<Map<String, Object>> music = new ArrayList<>();
        String[] labels = {"古典音乐", "流行音乐", "轻音乐", "自然声音", "民族音乐"};
        for (int i = 0; i < labels.length; i++) {
            music.add(entry("value", String.valueOf(i + 1), "label", labels[i]));
        }
        dict.put("music_love", music);
        mine.put("dict", dict);

        s.post("/mobile/user/getMyCustService.shtml", r -> {
            Account a = s.requireUser(r);
            Map<String, Object> mate = served.get(a.id);
            if (mate == null) {
                for (Map<String, Object> m : staff) {
                    if (mate == null || load(served, m) < load(served, mate)) {
                        mate = m;
                    }
                }
                served.put(a.id, mate);
            }
            return StubServer.ok(mate);
        });
        s.post("/mobile/portal/dictList.shtml", r -> {
            s.requireToken(r);
            List<Map<String, Object>> list = dict.get(r.param("type"));
            return StubServer.ok(list != null ? list : new ArrayList<>());
        });
        s.post("/mobile/user/form.shtml", r -> {
            Account a = s.requireUser(r);
            if (r.param("name") == null || r.param("sex") == null || r.param("birth") == null) {
                return StubServer.fail("请完善个人信息");
            }
            for (String k : new String[] {"name", "sex", "birth", "tinnitusAge", "musicLove", "dizzinessMonths"}) {
                a.profile.put(k, r.param(k));
            }
            a.profile.put("tinnitus", r.boolParam("tinnitus", false));
            a.profile.put("dizziness", r.boolParam("dizziness", false));
            return StubServer.ok(null, "提交成功");
        });
    }

    private static int load(Map<String, Map<String, Object>> served, Map<String, Object> member) {
        int n = 0;
        for (Map<String, Object> m : served.values()) {
            if (m == member) {
                n++;
            }
        }
        return n;
    }

    private static Map<String, Object> entry(String... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}
