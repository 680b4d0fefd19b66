/*
 * Test code, beside the stand-in backend (see StubServer) in its package: billing never pays, so the tests mark an
 * order paid here, which turns on what it bought as a payment would.
 */
package stubserver;

import java.util.Map;

public final class Payment {
    private Payment() {
    }

    /**
     * Marks the order paid and turns on what it bought. Returns false if there is no such order or it was paid
     * already.
     */
    public static boolean markPaid(StubServer s, String orderId) {
        Map<String, Object> o;
        Account a = null;
        synchronized (s) {
            o = ShopApi.findOrder(s, orderId);
            if (o == null || "1".equals(o.get("status"))) {
                return false;
            }
            o.put("status", "1");
            for (Account x : s.accounts.values()) {
                a = x.id.equals(o.get("userId")) ? x : a;
            }
        }
        String[] p = ShopApi.product((String) o.get("productId"));
        if (p == null || a == null) {
            return true;
        }
        String id = (String) o.get("id"), name = (String) o.get("name");
        long created = Long.parseLong((String) o.get("createDate"));
        synchronized (s) {
            if ("3".equals(p[1])) {
                ShopApi.addMembership(a, Integer.parseInt(p[6]));
            } else if ("1".equals(p[1])) {
                ShopApi.addMembership(a, 12);
            }
        }
        if ("1".equals(p[1])) {
            TinnitusApi.addMusicOrder(s, a, id, name, created);
        } else if ("5".equals(p[1])) {
            VertigoApi.addVideoOrder(s, a, id, name, p[0]);
        } else if ("4".equals(p[1]) || "6".equals(p[1])) {
            FollowUpApi.pushSurveys(s, a, id, name, created);
        }
        return true;
    }
}
