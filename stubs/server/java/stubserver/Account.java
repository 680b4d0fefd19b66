/*
 * Part of the stand-in backend (see StubServer): one user or doctor account, kept in memory.
 * profile holds the UserBean JSON keys (id, mobile, name, sex, birth, tinnitusAge, dizzinessMonths, tinnitus,
 * dizziness, musicLove, overdue, createDate, effDate, ...); areas add keys freely. getUserInfo sends it as is.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Account {
    public final String id;
    public String password;
    public boolean isDoctor;
    public final Map<String, Object> profile = new LinkedHashMap<>();

    Account(String id, String mobile, String password, boolean isDoctor) {
        this.id = id;
        this.password = password;
        this.isDoctor = isDoctor;
        profile.put("id", id);
        profile.put("mobile", mobile);
        profile.put("name", null);
        profile.put("sex", null);
        profile.put("birth", null);
        profile.put("tinnitusAge", null);
        profile.put("dizzinessMonths", null);
        profile.put("tinnitus", false);
        profile.put("dizziness", false);
        profile.put("musicLove", null);
        profile.put("overdue", "0");
        profile.put("createDate", String.valueOf(System.currentTimeMillis()));
        profile.put("effDate", null);
    }

    /** A member while effDate lies ahead: works overdue ("1" = member) out afresh from effDate and answers it. */
    boolean member() {
        Object eff = profile.get("effDate");
        if (eff != null && !"".equals(eff.toString())) {
            profile.put("overdue", Long.parseLong(eff.toString()) > System.currentTimeMillis() ? "1" : "0");
        }
        return "1".equals(profile.get("overdue"));
    }

    public String mobile() {
        return (String) profile.get("mobile");
    }
}
