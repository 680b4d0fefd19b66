/*
 * Part of the stand-in backend (see StubServer): login, register, captcha, profile, settings and pages.
 * - toSendMobileCaptcha / v2/smsAuthCode/cancelUser: a fresh 6-digit code per mobile (printed, kept in s.captchas);
 *   the sign fields are not checked (the screens sign with different keys). A code is used up when accepted.
 * - loginForPass / loginForCaptcha / loginForQuick / register / bindingForMobile: bind the caller's token to the
 *   account; login answers data "1" for a doctor, "0" otherwise; loginForQuick answers the bound mobile.
 * - getUserInfo / updateUserInfo / updateMobile / user|doctor updatePassword: the signed-in account's profile.
 * - getPage: the CMS pages in area("account") "pages" (pageType "0" = HTML; 29 and 39 redirect to data/www/page/).
 * - logout unbinds the token; v2/user/cancelUser deletes the account and unbinds all its tokens;
 *   app-section keeps the chosen module (0 tinnitus, 1 vertigo) on the account or, before login, the token.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class AccountApi {
    static void register(StubServer s) {
        Map<String, Object> bag = s.area("account");
        Map<String, Map<String, Object>> pages = new LinkedHashMap<>();
        bag.put("pages", pages);
        Map<String, Integer> sections = new LinkedHashMap<>(); // token (before login) -> app section
        bag.put("sections", sections);
        seedPages(pages);

        s.post("/mobile/portal/toSendMobileCaptcha.shtml", r -> {
            s.requireToken(r);
            String mobile = r.param("mobile");
            if (!isMobile(mobile)) {
                return StubServer.fail("手机号格式错误");
            }
            s.sendCaptcha(mobile);
            return StubServer.ok(null, "验证码已发送");
        });
        s.post("/mobile/portal/loginForPass.shtml", r -> {
            s.requireToken(r);
            Account a = s.accounts.get(r.param("mobile"));
            if (a == null) {
                return StubServer.fail("该手机号未注册");
            }
            if (a.password == null || !a.password.equals(r.param("password"))) {
                return StubServer.fail("手机号或密码错误");
            }
            return bind(s, r, a);
        });
        s.post("/mobile/portal/loginForCaptcha.shtml", r -> {
            s.requireToken(r);
            String mobile = r.param("mobile");
            checkCaptcha(s, mobile, r.param("captcha"));
            Account a = s.accounts.get(mobile);
            if (a == null) {
                return StubServer.fail("该手机号未注册");
            }
            s.captchas.remove(mobile);
            return bind(s, r, a);
        });
        s.post("/mobile/portal/register.shtml", r -> {
            s.requireToken(r);
            String mobile = r.param("mobile");
            String password = r.param("password");
            if (!isMobile(mobile)) {
                return StubServer.fail("手机号格式错误");
            }
            if (s.accounts.containsKey(mobile)) {
                return StubServer.fail("该手机号已注册");
            }
            checkCaptcha(s, mobile, r.param("captcha"));
            if (password == null || password.length() < 6 || password.length() > 18) {
                return StubServer.fail("密码6-18位之间");
            }
            s.captchas.remove(mobile);
            Account a = s.newAccount(mobile, password, false);
            a.profile.put("tinnitus", r.boolParam("tinnitus", false));
            a.profile.put("dizziness", r.boolParam("dizziness", false));
            a.profile.put("sourceId", r.param("sourceId"));
            s.tokens.put(r.token(), a);
            return StubServer.ok(null, "注册成功");
        });
        s.post("/mobile/portal/loginForQuick.shtml", r -> {
            s.requireToken(r);
            String unionid = r.param("unionid");
            Account a = unionid == null ? null : s.unionids.get(unionid);
            if (a == null) {
                return StubServer.fail("未绑定手机");
            }
            s.tokens.put(r.token(), a);
            return StubServer.ok(a.mobile(), "登录成功");
        });
        s.post("/mobile/portal/bindingForMobile.shtml", r -> {
            s.requireToken(r);
            String unionid = r.param("unionid");
            String mobile = r.param("mobile");
            if (unionid == null) {
                return StubServer.fail("第三方账号信息缺失");
            }
            if (!isMobile(mobile)) {
                return StubServer.fail("手机号格式错误");
            }
            checkCaptcha(s, mobile, r.param("captcha"));
            s.captchas.remove(mobile);
            Account a = s.accounts.get(mobile);
            if (a == null) {
                a = s.newAccount(mobile, null, false);
                a.profile.put("tinnitus", r.boolParam("tinnitus", false));
                a.profile.put("dizziness", r.boolParam("dizziness", false));
            }
            s.unionids.put(unionid, a);
            s.tokens.put(r.token(), a);
            return StubServer.ok(null, "绑定成功");
        });
        s.post("/mobile/portal/logout.shtml", r -> {
            s.requireToken(r);
            s.tokens.put(r.token(), null);
            return StubServer.ok(null);
        });
        s.post("/mobile/portal/app-section.shtml", r -> {
            s.requireToken(r);
            int section = r.intParam("appSection", -1);
            if (section != 0 && section != 1) {
                return StubServer.fail("模块参数错误");
            }
            Account a = s.tokens.get(r.token());
            if (a != null) {
                a.profile.put("appSection", section);
            } else {
                sections.put(r.token(), section);
            }
            return StubServer.ok(null);
        });

        s.post("/mobile/user/getUserInfo.shtml", r -> {
            Account a = s.requireUser(r);
            a.member();
            return StubServer.ok(a.profile);
        });
        s.post("/mobile/user/updateUserInfo.shtml", r -> {
            Account a = s.requireUser(r);
            if (r.param("name") == null) {
                return StubServer.fail("请输入姓名");
            }
            for (String k : new String[] {"name", "sex", "birth", "tinnitusAge", "dizzinessMonths"}) {
                a.profile.put(k, r.param(k));
            }
            a.profile.put("tinnitus", r.boolParam("tinnitus", false));
            a.profile.put("dizziness", r.boolParam("dizziness", false));
            return StubServer.ok(null, "修改成功");
        });
        s.post("/mobile/user/updateMobile.shtml", r -> {
            Account a = s.requireUser(r);
            String mobile = r.param("mobile");
            if (!isMobile(mobile)) {
                return StubServer.fail("手机号格式错误");
            }
            if (s.accounts.containsKey(mobile)) {
                return StubServer.fail("该手机号已被使用");
            }
            checkCaptcha(s, mobile, r.param("captcha"));
            s.captchas.remove(mobile);
            s.accounts.remove(a.mobile());
            a.profile.put("mobile", mobile);
            s.accounts.put(mobile, a);
            return StubServer.ok(null, "修改成功");
        });
        s.post("/mobile/user/updatePassword.shtml", r -> setPassword(r, s.requireUser(r)));
        s.post("/mobile/doctor/updatePassword.shtml", r -> {
            Account a = s.requireUser(r);
            if (!a.isDoctor) {
                return StubServer.fail("非医生账号");
            }
            return setPassword(r, a);
        });

        s.post("/mobile/portal/getPage.shtml", r -> {
            s.requireToken(r);
            Map<String, Object> page = pages.get(r.param("pageId"));
            return page != null ? StubServer.ok(page) : StubServer.fail("页面不存在");
        });

        s.post("/v2/smsAuthCode/cancelUser", r -> {
            Account a = s.requireUser(r);
            if (!a.mobile().equals(r.param("mobile"))) {
                return StubServer.fail("手机号与当前账号不符");
            }
            s.sendCaptcha(a.mobile());
            return StubServer.ok(null, "验证码已发送");
        });
        s.post("/v2/user/cancelUser", r -> {
            Account a = s.requireUser(r);
            checkCaptcha(s, a.mobile(), r.param("smsAuthCode"));
            s.captchas.remove(a.mobile());
            s.accounts.remove(a.mobile());
            s.unionids.values().removeIf(x -> x == a);
            s.tokens.replaceAll((t, x) -> x == a ? null : x);
            return StubServer.ok(null, "注销成功");
        });
    }

    private static Map<String, Object> bind(StubServer s, Request r, Account a) {
        s.tokens.put(r.token(), a);
        return StubServer.ok(a.isDoctor ? "1" : "0", "登录成功");
    }

    private static Map<String, Object> setPassword(Request r, Account a) {
        String password = r.param("password");
        if (password == null || password.length() < 6 || password.length() > 18) {
            return StubServer.fail("密码6-18位之间");
        }
        a.password = password;
        return StubServer.ok(null, "修改成功");
    }

    /** Answers "验证码错误" at once unless the code is the last one sent to the mobile. */
    private static void checkCaptcha(StubServer s, String mobile, String captcha) {
        String sent = mobile == null ? null : s.captchaFor(mobile);
        if (sent == null || !sent.equals(captcha)) {
            throw new StubServer.Reply(StubServer.fail("验证码错误"));
        }
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** The CMS pages the screens open by pageId. */
    private static void seedPages(Map<String, Map<String, Object>> pages) {
        String[][] articles = {
                {"20", "常见问题解答"}, {"27", "听音乐方法"}, {"31", "公司介绍"}, {"32", "联系我们"},
                {"34", "服务条款"}, {"35", "常见问题"}, {"50", "眩晕康复原理"}, {"51", "常见问题解答"},
                {"61", "我们的团队"}, {"62", "我们的技术"}, {"63", "我们的产品"}, {"64", "新闻动态"},
                {"67", "什么是眩晕"}, {"68", "眩晕的原因"}, {"69", "眩晕的危害"}, {"70", "眩晕的康复"},
                {"71", "康复训练说明"}, {"72", "训练注意事项"}, {"73", "训练方法"}, {"74", "训练效果"},
                {"93", "关于我们"}, {"96", "科研课题"}, {"97", "相关知识"}};
        for (String[] a : articles) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("pageId", a[0]);
            p.put("pageName", a[1]);
            p.put("pageType", "0");
            p.put("pageContent", "<h3>" + a[1] + "</h3><p>" + a[1] + "的详细内容。</p>");
            p.put("mobileContent", "<h3>" + a[1] + "</h3>");
            p.put("pageUrl", null);
            pages.put(a[0], p);
        }
        for (int id = 75; id <= 88; id++) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("pageId", String.valueOf(id));
            p.put("pageName", "训练视频说明" + (id - 74));
            p.put("pageType", "0");
            p.put("pageContent", "<p>第" + (id - 74) + "节训练视频的动作要点。</p>");
            p.put("mobileContent", "<p>第" + (id - 74) + "节训练视频的动作要点。</p>");
            p.put("pageUrl", null);
            pages.put(String.valueOf(id), p);
        }
        for (String[] a : new String[][] {{"29", "在线客服"}, {"39", "线下体验店"}}) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("pageId", a[0]);
            p.put("pageName", a[1]);
            p.put("pageType", "1");
            p.put("pageContent", null);
            p.put("mobileContent", null);
            p.put("pageUrl", "redirect:/page/" + a[0] + ".html");
            pages.put(a[0], p);
        }
    }
}
