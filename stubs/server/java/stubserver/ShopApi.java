/*
 * Part of the stand-in backend (see StubServer): products, orders, coupons, addresses and payment,
 * shared by the vertigo and tinnitus shops.
 * Products (seeded, by style): 1 music package, 2 product, 3 membership (price per month x memberValid months),
 * 4 rehab package, 5 vertigo recovery training (video package of doctor 24583252), 6 return-visit service,
 * 7 vertigo goods. Goods (2, 7) need a delivery address.
 * Coupons: templates (for one product or any); a user claims one (getCoupon, or saveMyCoupon for one assigned to
 * him) and can use unused, unexpired ones on an order: at most one that doesn't stack (isOverlay "0") plus any
 * that stack. Order total = price (x memberValid for membership) minus the coupons; below zero it is 0.01.
 * Orders start unpaid ("0"); their coupons are used at creation and freed again when the unpaid order is deleted.
 * Billing: the UnionPay page is a stand-in that never pays, so an order stays unpaid; only tests mark one paid
 * (Payment, under src/test), which turns on what was bought: membership (effDate, overdue), music (TinnitusApi),
 * videos (VertigoApi), follow-up surveys (FollowUpApi).
 * Orders live in area("shop") "orders" (maps: id, userId, productId, doctorId, name, price, status, createDate,
 * ...), also read by CareApi (which adds consultation orders) and DoctorApi.
 */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the shop endpoints from static product, coupon, gift-card and perk tables, keeping
 * coupons (one list per account), orders and addresses as mutable maps in lists under the server's
 * "shop" area, each list made on first access through computeIfAbsent. addOrder gathers the radio
 * and comma-separated coupon ids, checks each with usable and applies, counts the non-stacking
 * ones, subtracts their prices from basePrice and, for styles 2 and 7, copies the chosen address
 * into the order before tagging the coupons with its id. Order lists come newest first, paged by
 * pageNo and pageSize.
 */
public final class ShopApi {
    private static final String U = "/mobile/user/";
    private static final String P = "/mobile/portal/";
    private static final long DAY = 86400000L;
    private static final String VERTIGO_DOCTOR = "24583252";

    /** id, style, name, subName, price, file, memberValid, dizzinessLevel, doctorId, mobileDesc. */
    private static final String[][] PRODUCTS = {
            {"11", "3", "付费会员", "畅享会员专属音乐与文章", "30.00", "shop_img_member", "12", null, null,
                    "<p>开通后一年内可收听会员音乐、阅读会员文章，并享受耳鸣在线诊断。</p>"},
            {"21", "1", "耳鸣定制音乐套餐", "根据您的耳鸣特征定制", "198.00", "shop_img_music", null, null, null,
                    "<p>完成在线诊断后，为您定制专属的耳鸣康复音乐。</p>"},
            {"41", "4", "耳鸣康复随访套餐", "专业团队定期随访", "298.00", "shop_img_rehab", null, null, null,
                    "<p>购买后定期推送随访问卷，记录您的康复进展。</p>"},
            {"31", "2", "助眠耳机", "柔软舒适，适合睡前聆听", "99.00", "shop_img_goods", null, null, null,
                    "<p>轻薄侧睡耳机，配合康复音乐使用。</p>"},
            {"87", "5", "眩晕康复训练（初级版）", "居家前庭康复训练视频", "199.00", "shop_img_vertigo1", null, "1",
                    VERTIGO_DOCTOR, "<p>循序渐进的前庭康复训练视频，每日打卡。</p>"},
            {"89", "5", "耳石症康复训练", "耳石症复位后的巩固训练", "159.00", "shop_img_vertigo2", null, "3",
                    VERTIGO_DOCTOR, "<p>耳石症复位后的居家巩固训练。</p>"},
            {"95", "6", "眩晕回访服务", "康复期间定期回访", "50.00", "shop_img_visit", null, null, VERTIGO_DOCTOR,
                    "<p>康复期间定期推送回访问卷。</p>"},
            {"96", "7", "眩晕康复训练仪", "配合训练视频使用", "399.00", "shop_img_device", null, null, VERTIGO_DOCTOR,
                    "<p>家用康复训练仪，包邮到家。</p>"},
    };

    /** Coupon templates: id, name, price, isOverlay, productId (null = any product), valid days from now. */
    private static final Object[][] COUPONS = {
            {"501", "新人立减10元券", "10.00", "1", null, 30},
            {"502", "康复训练专享券", "20.00", "0", "87", 30},
            {"503", "会员开通优惠券", "30.00", "0", "11", 30},
            {"504", "音乐套餐立减券", "15.00", "1", "21", 30},
    };
    /** The coupon every account is assigned on its first look (claimed through saveMyCoupon). */
    private static final String WELCOME_COUPON = "501";

    /** Product id -> gift cards [id, label] shown on the product page. */
    private static final String[][] GIFT_CARDS = {
            {"11", "c1", "会员专属音乐体验卡"},
            {"87", "c2", "康复训练指导手册"},
    };

    /** Membership perks (orderedList): title, description, icon file, link. */
    private static final String[][] PERKS = {
            {"会员音乐", "收听全部会员康复音乐", "shop_img_perk", "/static/file/shop_img_perk.shtml"},
            {"在线诊断", "完成耳鸣在线诊断测试", "shop_img_perk", "/static/file/shop_img_perk.shtml"},
            {"会员文章", "阅读会员专属科普文章", "shop_img_perk", "/static/file/shop_img_perk.shtml"},
    };

    private ShopApi() {
    }

    static void register(StubServer s) {
        // ---- products ----
        s.post(P + "onlineBuy.shtml", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] p : PRODUCTS) {
                if (p[1].equals(r.param("style"))) {
                    out.add(olBuy(p));
                }
            }
            return StubServer.ok(out);
        });
        s.post(P + "productInfo.shtml", r -> StubServer.ok(productView(product(r.param("id")))));
        s.post(P + "getCouponListForProduct.shtml", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] g : GIFT_CARDS) {
                if (g[0].equals(r.param("productId"))) {
                    List<String> card = new ArrayList<>();
                    card.add(g[1]);
                    card.add(g[2]);
                    out.add(card);
                }
            }
            return StubServer.ok(out);
        });
        s.post(P + "getMemberForProduct.shtml", r -> {
            String[] p = product(r.param("productId"));
            // a music package gives a membership with it
            return StubServer.ok(map("name", p != null && "1".equals(p[1]) ? "赠送付费会员1年" : ""));
        });
        s.post(P + "getUserableCouponListForProduct.shtml", r -> {
            List<Object> out = new ArrayList<>();
            for (Object[] c : COUPONS) {
                if (applies(c, r.param("productId"))) {
                    out.add(couponView(c));
                }
            }
            return StubServer.ok(out);
        });
        s.post(P + "orderedList.shtml", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] p : PERKS) {
                out.add(map("title", p[0], "description", p[1], "icon", p[2], "androidLink", s.baseUrl() + p[3]));
            }
            return StubServer.ok(out);
        });
        s.post(U + "confirmProduct.shtml", r -> {
            Account a = s.requireUser(r);
            for (Map<String, Object> o : ordersOf(s, a)) {
                if ("0".equals(o.get("status")) && String.valueOf(o.get("productId")).equals(r.param("productId"))) {
                    return StubServer.ok("您已有该商品的未支付订单，可在“我的订单”中继续支付。是否继续下单？");
                }
            }
            return StubServer.ok("");
        });

        // ---- coupons on an order ----
        s.post(U + "getCouponList.shtml", r -> {
            Account a = s.requireUser(r);
            List<Object> out = new ArrayList<>();
            for (Object[] c : COUPONS) {
                if (applies(c, r.param("productId")) && myCoupon(s, a, (String) c[0]) == null) {
                    out.add(couponView(c));
                }
            }
            return StubServer.ok(out);
        });
        s.post(U + "getCoupon.shtml", r -> claim(s, s.requireUser(r), r.param("couponId")));
        s.post(U + "useMyCouponList.shtml", r -> {
            Account a = s.requireUser(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : myCoupons(s, a)) {
                Object[] c = coupon((String) m.get("couponId"));
                if (usable(m) && applies(c, r.param("productId"))) {
                    out.add(map("id", m.get("id"), "coupon", couponView(c)));
                }
            }
            return StubServer.ok(out);
        });

        // ---- my coupons ----
        s.post(U + "getUseMyCouponList.shtml", r -> StubServer.ok(myCouponList(s, s.requireUser(r), "use")));
        s.post(U + "getDisableMyCouponList.shtml", r -> StubServer.ok(myCouponList(s, s.requireUser(r), "used")));
        s.post(U + "getExpireMyCouponList.shtml", r -> StubServer.ok(myCouponList(s, s.requireUser(r), "expired")));
        s.post(U + "getNoCouponList.shtml", r -> {
            Account a = s.requireUser(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : myCoupons(s, a)) {
                if (!Boolean.TRUE.equals(m.get("claimed"))) {
                    Map<String, Object> d = couponDetail(coupon((String) m.get("couponId")));
                    d.put("appointId", m.get("id"));
                    out.add(d);
                }
            }
            return StubServer.ok(out);
        });
        s.post(U + "saveMyCoupon.shtml", r -> {
            Account a = s.requireUser(r);
            Map<String, Object> m = myCouponById(s, a, r.param("appointId"));
            if (m == null || !String.valueOf(m.get("couponId")).equals(r.param("couponId"))) {
                return StubServer.fail("优惠券不存在");
            }
            if (Boolean.TRUE.equals(m.get("claimed"))) {
                return StubServer.fail("您已领取过该优惠券");
            }
            m.put("claimed", true);
            return StubServer.ok(null, "领取成功");
        });

        // ---- orders ----
        s.post(U + "addOrderFor.shtml", r -> addOrder(s, s.requireUser(r), r));
        s.post(U + "unionpay.shtml", r -> {
            Account a = s.requireUser(r);
            Map<String, Object> o = ownOrder(s, a, r.param("orderId"));
            if (o == null) {
                return StubServer.fail("订单不存在");
            }
            return StubServer.ok(unionPayPage(o));
        });
        s.post(U + "getMyOrderList.shtml", r -> {
            Account a = s.requireUser(r);
            List<Object> all = new ArrayList<>();
            List<Map<String, Object>> mine = ordersOf(s, a);
            for (int i = mine.size() - 1; i >= 0; i--) {
                all.add(orderView(s, a, mine.get(i)));
            }
            int size = r.intParam("pageSize", 10), from = (r.intParam("pageNo", 1) - 1) * size;
            return StubServer.ok(from < 0 || from >= all.size() ? new ArrayList<>()
                    : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        });
        s.post(U + "getOrderListForUnpay.shtml", r -> {
            Account a = s.requireUser(r);
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> mine = ordersOf(s, a);
            for (int i = mine.size() - 1; i >= 0; i--) {
                if ("0".equals(mine.get(i).get("status"))) {
                    out.add(orderView(s, a, mine.get(i)));
                }
            }
            return StubServer.ok(out);
        });
        s.post(U + "getOrderInfo.shtml", r -> {
            Account a = s.requireUser(r);
            Map<String, Object> o = ownOrder(s, a, r.param("orderId"));
            return o == null ? StubServer.fail("订单不存在") : StubServer.ok(orderView(s, a, o));
        });
        s.post(U + "delMyOrder.shtml", r -> {
            Account a = s.requireUser(r);
            Map<String, Object> o = ownOrder(s, a, r.param("orderId"));
            if (o == null) {
                return StubServer.fail("订单不存在");
            }
            if (!"0".equals(o.get("status"))) {
                return StubServer.fail("已支付的订单不能删除");
            }
            for (Map<String, Object> m : myCoupons(s, a)) {
                if (o.get("id").equals(m.get("orderId"))) {
                    m.put("orderId", null);
                    m.put("useDate", null);
                }
            }
            orders(s).remove(o);
            return StubServer.ok(null, "删除成功");
        });

        // ---- delivery addresses ----
        s.post(U + "getReceiptAddrList.shtml", r -> StubServer.ok(addresses(s, s.requireUser(r))));
        s.post(U + "getReceiptAddr.shtml", r -> {
            Map<String, Object> ad = address(s, s.requireUser(r), r.param("addrId"));
            return ad == null ? StubServer.fail("地址不存在") : StubServer.ok(ad);
        });
        s.post(U + "saveReceiptAddr.shtml", r -> {
            Account a = s.requireUser(r);
            Map<String, Object> ad = map("addrId", s.nextId(), "userId", a.id);
            String err = fillAddress(ad, r);
            if (err != null) {
                return StubServer.fail(err);
            }
            List<Map<String, Object>> mine = addresses(s, a);
            if (mine.isEmpty()) {
                ad.put("isDefault", 1);
            }
            allAddresses(s).add(ad);
            if ((Integer) ad.get("isDefault") == 1) {
                makeDefault(s, a, ad);
            }
            return StubServer.ok(null, "保存成功");
        });
        s.post(U + "updateReceiptAddr.shtml", r -> {
            Account a = s.requireUser(r);
            Map<String, Object> ad = address(s, a, r.param("addrId"));
            if (ad == null) {
                return StubServer.fail("地址不存在");
            }
            Map<String, Object> copy = new LinkedHashMap<>(ad);
            String err = fillAddress(copy, r);
            if (err != null) {
                return StubServer.fail(err);
            }
            ad.putAll(copy);
            if ((Integer) ad.get("isDefault") == 1) {
                makeDefault(s, a, ad);
            }
            return StubServer.ok(null, "保存成功");
        });
        s.post(U + "deleteReceiptAddr.shtml", r -> {
            Account a = s.requireUser(r);
            Map<String, Object> ad = address(s, a, r.param("addrId"));
            if (ad == null) {
                return StubServer.fail("地址不存在");
            }
            allAddresses(s).remove(ad);
            List<Map<String, Object>> rest = addresses(s, a);
            if ((Integer) ad.get("isDefault") == 1 && !rest.isEmpty()) {
                makeDefault(s, a, rest.get(0));
            }
            return StubServer.ok(null, "删除成功");
        });
        s.post(U + "setDefaultReceiptAddr.shtml", r -> {
            Account a = s.requireUser(r);
            Map<String, Object> ad = address(s, a, r.param("addrId"));
            if (ad == null) {
                return StubServer.fail("地址不存在");
            }
            makeDefault(s, a, ad);
            return StubServer.ok(null, "设置成功");
        });
    }

    // ---- for other areas and tests ----

    /** The account's paid orders (maps with id, productId, style, name, price, createDate, ...), oldest first. */
    public static List<Map<String, Object>> paidOrders(StubServer s, Account a) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (s) {
            for (Map<String, Object> o : ordersOf(s, a)) {
                if ("1".equals(o.get("status"))) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    // ---- products ----

    static String[] product(String id) {
        for (String[] p : PRODUCTS) {
            if (p[0].equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static Map<String, Object> productView(String[] p) {
        if (p == null) {
            return null;
        }
        return map("id", p[0], "style", p[1], "name", p[2], "subName", p[3], "price", p[4], "file", p[5],
                "memberValid", p[6] == null ? "1" : p[6], "mobileDesc", p[9]);
    }

    private static Map<String, Object> olBuy(String[] p) {
        Map<String, Object> m = productView(p);
        m.put("isprompt", "0");
        m.put("promptcontent", "");
        m.put("dizzinessLevel", p[7]);
        m.put("doctorId", p[8]);
        List<Object> videos = new ArrayList<>();
        if ("5".equals(p[1])) {
            videos.add(map("name", p[2] + "（试看）", "file", "vh_trial1", "thumbnail", "vh_train1_t"));
        }
        m.put("previewVideos", videos);
        return m;
    }

    /** Price of one unit as the app shows it: a membership costs the monthly price times its months. */
    private static BigDecimal basePrice(String[] p) {
        BigDecimal price = new BigDecimal(p[4]);
        return "3".equals(p[1]) ? price.multiply(new BigDecimal(p[6])) : price;
    }

    // ---- coupons ----

    private static Object[] coupon(String id) {
        for (Object[] c : COUPONS) {
            if (c[0].equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static boolean applies(Object[] c, String productId) {
        return c != null && product(productId) != null && (c[4] == null || c[4].equals(productId));
    }

    private static Map<String, Object> couponView(Object[] c) {
        return map("id", c[0], "name", c[1], "price", c[2], "isOverlay", c[3]);
    }

    /** YhjDetail: the coupon with its expiry and the product it is for (ProductInfo JSON, or "" for any). */
    private static Map<String, Object> couponDetail(Object[] c) {
        Map<String, Object> m = couponView(c);
        m.put("effDate", String.valueOf(startOfDay() + ((Integer) c[5]) * DAY));
        m.put("product", c[4] == null ? "" : productView(product((String) c[4])));
        return m;
    }

    private static long startOfDay() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * The account's coupons: {id, couponId, userId, claimed, effDate, orderId, useDate}. Each account is assigned the
     * welcome coupon on its first look (not claimed yet).
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> myCoupons(StubServer s, Account a) {
        return (List<Map<String, Object>>) s.area("shop").computeIfAbsent("coupons:" + a.id, k -> {
            List<Map<String, Object>> l = new ArrayList<>();
            Object[] c = coupon(WELCOME_COUPON);
            l.add(map("id", String.valueOf(s.nextId()), "couponId", c[0], "userId", a.id, "claimed", false,
                    "effDate", startOfDay() + ((Integer) c[5]) * DAY, "orderId", null, "useDate", null));
            return l;
        });
    }

    private static Map<String, Object> myCoupon(StubServer s, Account a, String couponId) {
        for (Map<String, Object> m : myCoupons(s, a)) {
            if (m.get("couponId").equals(couponId)) {
                return m;
            }
        }
        return null;
    }

    private static Map<String, Object> myCouponById(StubServer s, Account a, String id) {
        for (Map<String, Object> m : myCoupons(s, a)) {
            if (m.get("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static boolean usable(Map<String, Object> m) {
        return Boolean.TRUE.equals(m.get("claimed")) && m.get("orderId") == null
                && (Long) m.get("effDate") > System.currentTimeMillis();
    }

    private static Map<String, Object> claim(StubServer s, Account a, String couponId) {
        Object[] c = coupon(couponId);
        if (c == null) {
            return StubServer.fail("优惠券不存在");
        }
        Map<String, Object> m = myCoupon(s, a, couponId);
        if (m != null && Boolean.TRUE.equals(m.get("claimed"))) {
            return StubServer.fail("您已领取过该优惠券");
        }
        if (m == null) {
            myCoupons(s, a).add(map("id", String.valueOf(s.nextId()), "couponId", c[0], "userId", a.id,
                    "claimed", true, "effDate", startOfDay() + ((Integer) c[5]) * DAY, "orderId", null, "useDate", null));
        } else {
            m.put("claimed", true);
        }
        return StubServer.ok(null, "领取成功");
    }

    /** use: unused and valid; used: on an order; expired: unused and past its date. As YhjInfo. */
    private static List<Object> myCouponList(StubServer s, Account a, String which) {
        List<Object> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map<String, Object> m : myCoupons(s, a)) {
            if (!Boolean.TRUE.equals(m.get("claimed"))) {
                continue;
            }
            boolean used = m.get("orderId") != null, expired = !used && (Long) m.get("effDate") <= now;
            if ("used".equals(which) ? used : "expired".equals(which) ? expired : !used && !expired) {
                Map<String, Object> d = couponDetail(coupon((String) m.get("couponId")));
                d.put("effDate", String.valueOf(m.get("effDate")));
                out.add(map("id", m.get("id"), "coupon", d, "order", used ? map("id", m.get("orderId")) : null,
                        "useDate", m.get("useDate")));
            }
        }
        return out;
    }

    // ---- orders ----

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> orders(StubServer s) {
        return (List<Map<String, Object>>) s.area("shop").computeIfAbsent("orders", k -> new ArrayList<Map<String, Object>>());
    }

    private static List<Map<String, Object>> ordersOf(StubServer s, Account a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : orders(s)) {
            if (a.id.equals(String.valueOf(o.get("userId")))) {
                out.add(o);
            }
        }
        return out;
    }

    static Map<String, Object> findOrder(StubServer s, String id) {
        for (Map<String, Object> o : orders(s)) {
            if (String.valueOf(o.get("id")).equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static Map<String, Object> ownOrder(StubServer s, Account a, String id) {
        Map<String, Object> o = findOrder(s, id);
        return o != null && a.id.equals(String.valueOf(o.get("userId"))) ? o : null;
    }

    private static Map<String, Object> addOrder(StubServer s, Account a, Request r) {
        String[] p = product(r.param("productId"));
        if (p == null) {
            return StubServer.fail("商品不存在");
        }
        List<String> ids = new ArrayList<>();
        String radio = r.param("radioSelectId");
        if (radio != null) {
            ids.add(radio);
        }
        String multi = r.param("multiSelectIds");
        for (String id : multi == null ? new String[0] : multi.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        BigDecimal price = basePrice(p);
        int single = 0;
        List<Map<String, Object>> used = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> m = myCouponById(s, a, id);
            Object[] c = m == null ? null : coupon((String) m.get("couponId"));
            if (c == null || !usable(m) || !applies(c, p[0]) || used.contains(m)) {
                return StubServer.fail("优惠券不可用");
            }
            single += "0".equals(c[3]) ? 1 : 0;
            used.add(m);
            price = price.subtract(new BigDecimal((String) c[2]));
        }
        if (single > 1) {
            return StubServer.fail("不可叠加的优惠券只能使用一张");
        }
        Map<String, Object> addr = null;
        if ("2".equals(p[1]) || "7".equals(p[1])) {
            addr = address(s, a, r.param("addrId"));
            if (addr == null) {
                return StubServer.fail("请选择收货地址");
            }
        }
        String now = String.valueOf(System.currentTimeMillis());
        String total = price.signum() < 0 ? "0.01" : price.setScale(2, RoundingMode.HALF_UP).toPlainString();
        Map<String, Object> o = map("id", String.valueOf(s.nextId()), "userId", a.id, "productId", p[0],
                "doctorId", null, "name", p[2], "price", total, "status", "0", "createDate", now,
                "isDizzVideoDownload", "0", "payStyle", r.param("payStyle"),
                "receiptAddr", addr == null ? null : map("name", addr.get("name"), "mobile", addr.get("mobile"),
                        "area", addr.get("area"), "detailAddr", addr.get("detailAddr")));
        for (Map<String, Object> m : used) {
            m.put("orderId", o.get("id"));
            m.put("useDate", now);
        }
        orders(s).add(o);
        return StubServer.ok(map("id", o.get("id"), "name", o.get("name"), "price", total, "createDate", now));
    }

    /**
     * DdInfo: the order with its product, doctor (consultation), my music (a paid music package's, as the my-music
     * list sends it) and address.
     */
    private static Map<String, Object> orderView(StubServer s, Account a, Map<String, Object> o) {
        String[] p = product((String) o.get("productId"));
        return map("id", o.get("id"), "name", o.get("name"), "price", o.get("price"), "status", o.get("status"),
                "createDate", o.get("createDate"), "isDizzVideoDownload", o.get("isDizzVideoDownload") == null ? "0"
                        : o.get("isDizzVideoDownload"),
                "product", productView(p), "doctor", o.get("doctor"),
                "myMusic", TinnitusApi.micInfo(s, a, (String) o.get("id")),
                "receiptAddr", o.get("receiptAddr"));
    }

    /** The stand-in UnionPay page: it shows the order and says the payment can't be made (billing never pays). */
    private static String unionPayPage(Map<String, Object> o) {
        // Unlike a real UnionPay checkout, which takes the payment, this only returns fixed HTML
        // built from the order's id, name and price, and leaves the order's status at "0"; no code
        // in this class sets an order's status to "1".
        return "<html><head><meta charset='utf-8'><title>银联在线支付</title></head><body>"
                + "<h3>银联在线支付</h3><p>订单号：" + o.get("id") + "</p><p>商品：" + o.get("name") + "</p>"
                + "<p>金额：" + o.get("price") + "元</p>"
                + "<p>这是支付通道的替身页面：此环境不能付款，订单保持未支付。</p></body></html>";
    }

    static void addMembership(Account a, int months) {
        long now = System.currentTimeMillis();
        Object eff = a.profile.get("effDate");
        long from = eff != null && !"".equals(eff.toString()) ? Math.max(now, Long.parseLong(eff.toString())) : now;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(from);
        cal.add(Calendar.MONTH, months);
        a.profile.put("effDate", String.valueOf(cal.getTimeInMillis()));
        a.profile.put("overdue", "1");
    }

    // ---- addresses ----

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> allAddresses(StubServer s) {
        return (List<Map<String, Object>>) s.area("shop").computeIfAbsent("addresses", k -> new ArrayList<Map<String, Object>>());
    }

    private static List<Map<String, Object>> addresses(StubServer s, Account a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> ad : allAddresses(s)) {
            if (a.id.equals(ad.get("userId"))) {
                out.add(ad);
            }
        }
        return out;
    }

    private static Map<String, Object> address(StubServer s, Account a, String addrId) {
        for (Map<String, Object> ad : addresses(s, a)) {
            if (String.valueOf(ad.get("addrId")).equals(addrId)) {
                return ad;
            }
        }
        return null;
    }

    private static String fillAddress(Map<String, Object> ad, Request r) {
        String[] keys = {"name", "mobile", "area", "detailAddr"};
        String[] names = {"收货人", "手机号码", "所在地区", "详细地址"};
        for (int i = 0; i < keys.length; i++) {
            String v = r.param(keys[i]);
            if (v == null || v.trim().isEmpty()) {
                return "请填写" + names[i];
            }
            ad.put(keys[i], v.trim());
        }
        ad.put("zipCode", r.param("zipCode") == null ? "" : r.param("zipCode"));
        ad.put("isDefault", r.intParam("isDefault", 0) == 1 ? 1 : 0);
        return null;
    }

    private static void makeDefault(StubServer s, Account a, Map<String, Object> ad) {
        for (Map<String, Object> x : addresses(s, a)) {
            x.put("isDefault", x == ad ? 1 : 0);
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
