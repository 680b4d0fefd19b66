/*
 * Exercises LoginActivity against the stub server: password login, SMS-code login, refused
 * attempts and the privacy link. Most tests first call Session.start with a null account, so the
 * stored token is anonymous; a successful login then shows on the server as that same token now
 * being bound to the account, and on the device as the login flags in preferences and LoginHelper.
 * Which home screen opens depends on the account kind and on the static
 * LoginHelper.KEY_SELECTED_SYMPTOM, which Session.start resets to empty.
 */
package com.xy.sdosxy.common.activity;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.Session;
import com.xy.sdosxy.expert.ExpertMainActivity;
import com.xy.sdosxy.tinnitus.TinnitusMainActivity;
import com.xy.sdosxy.vertigo.VertigoMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Account;
import stubserver.StubServer;

import static com.xy.sdosxy.common.Session.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    /**
     * Builds a fresh login screen, types both fields and presses login without waiting, leaving
     * the caller to wait for a started screen or a toast.
     */
    private LoginActivity login(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.activity_common_login_phone, phone);
        type(login, R.id.activity_common_login_pwd, pwd);
        login.findViewById(R.id.activity_common_login_login).performClick();
        return login;
    }

    @Test
    public void passwordLoginKeepsSessionAndOpensHomeOfChosenModule() {
        Account a = server.newAccount("13911110001", "abc123", false);
        String token = Session.start(server, null);
        // no module chosen yet (e.g. after a doctor's home): the vertigo home
        LoginActivity first = login("13911110001", "abc123");
        Session.started(first, VertigoMainActivity.class);
        // The token was issued before login, so assertSame shows that the login bound the existing
        // token to the account rather than relying on a new one.
        assertSame(a, server.tokens.get(token));
        assertTrue(Session.prefs().getBoolean("islogin", false));
        assertEquals("13911110001", Session.prefs().getString("phone", ""));
        assertTrue(LoginHelper.getInstance().isLogin());

        // The symptom is a static field, so setting it here steers the next login to the tinnitus
        // home and stays set until Session.start clears it again.
        LoginHelper.KEY_SELECTED_SYMPTOM = "tinnitus";
        Session.started(login("13911110001", "abc123"), TinnitusMainActivity.class);
    }

    @Test
    public void doctorLogsInWithSmsCodeAndGetsDoctorHome() {
        String token = Session.start(server, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switching to code mode comes first; the captcha button and field are used only after it.
        login.findViewById(R.id.activity_common_login_captcha_login).performClick();
        type(login, R.id.activity_common_login_phone, "13800000000");
        login.findViewById(R.id.activity_common_login_get_captcha).performClick();
        type(login, R.id.activity_common_login_captcha, Session.captcha(server, "13800000000"));
        login.findViewById(R.id.activity_common_login_login).performClick();
        Session.started(login, ExpertMainActivity.class);
        assertTrue(Session.prefs().getBoolean("isdoctor", false));
        // The doctor account is fetched, never created in this test, so the stub server must
        // already hold it for that mobile.
        assertSame(server.accounts.get("13800000000"), server.tokens.get(token));
    }

    @Test
    public void emptyPasswordWrongPasswordAndWrongCodeAreRefused() {
        server.newAccount("13911110002", "abc123", false);
        String token = Session.start(server, null);
        LoginActivity login = login("13911110002", "");
        // An empty password is refused before any request, so the toast is checked immediately
        // without waiting.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.activity_common_login_pwd, "wrong1");
        login.findViewById(R.id.activity_common_login_login).performClick();
        // A wrong password needs a server round trip, so this one waits for its toast.
        Session.waitToast("手机号或密码错误");

        login.findViewById(R.id.activity_common_login_captcha_login).performClick();
        login.findViewById(R.id.activity_common_login_get_captcha).performClick();
        // Appending "9" makes the typed code differ from the one the server sent.
        type(login, R.id.activity_common_login_captcha, Session.captcha(server, "13911110002") + "9");
        login.findViewById(R.id.activity_common_login_login).performClick();
        Session.waitToast("验证码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        // Every refusal must leave the anonymous token unbound and start no screen.
        assertNull(server.tokens.get(token));
    }

    @Test
    public void privacyLinkShowsPrivacyTerms() {
        Session.start(server, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_privacy_policy_id).performClick();
        SdosXieYiNewActivity page = Session.next(login, SdosXieYiNewActivity.class);
        assertEquals("隐私条款", Session.text(page, R.id.tv_common_title));
    }
}
