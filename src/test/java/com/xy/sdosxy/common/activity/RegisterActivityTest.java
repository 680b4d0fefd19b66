/*
 * Covers registration reached from the login screen. The main test grants the camera permission,
 * confirms the scan dialog, types a link into QRcodePageActivity and returns that screen's result
 * intent to the register screen; a link ending in "bindingCode/D2024.shtml" must show up as
 * "D2024" in the promotion field. It then fetches an SMS code from the stub server, registers, and
 * logs in with the new password on a fresh anonymous session. The second test checks that an
 * already registered mobile is refused and its stored password left as it was.
 */
package com.xy.sdosxy.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.Session;
import com.xy.sdosxy.vertigo.VertigoMainActivity;
import com.xy.sdosxy.zbar.QRcodePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Account;
import stubserver.StubServer;

import static com.xy.sdosxy.common.Session.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    /**
     * Opens the register screen from the login screen's register link, the way the app reaches it;
     * Session.next waits for the started intent.
     */
    private RegisterActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.activity_common_login_regist).performClick();
        return Session.next(login, RegisterActivity.class);
    }

    @Test
    public void registerWithScannedDoctorCodeThenLogInWithThatPassword() {
        String token = Session.start(server, null);
        // The camera permission is granted before the scan click so the permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RegisterActivity reg = open();
        reg.findViewById(R.id.rv_scan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
        Intent scan = Session.started(reg, QRcodePageActivity.class);
        QRcodePageActivity qr = Robolectric.buildActivity(QRcodePageActivity.class, scan).setup().get();
        type(qr, R.id.qrcode_page_et_text, "http://127.0.0.1/mobile/portal/bindingCode/D2024.shtml");
        qr.findViewById(R.id.qrcode_page_tv_ok).performClick();
        assertTrue(qr.isFinishing());
        // Delivers the scan screen's result intent with RESULT_OK to the register screen, standing
        // in for the framework's routing after finish.
        shadowOf(reg).receiveResult(scan, Activity.RESULT_OK, shadowOf(qr).getResultIntent());
        assertEquals("D2024", Session.text(reg, R.id.activity_common_register_promotion_code));

        type(reg, R.id.activity_common_register_phone, "13922223333");
        reg.findViewById(R.id.activity_common_register_get_captcha).performClick();
        type(reg, R.id.activity_common_register_captcha, Session.captcha(server, "13922223333"));
        type(reg, R.id.activity_common_register_pwd, "pass123");
        ((CheckBox) reg.findViewById(R.id.activity_common_register_rb_symptom_tinnitus)).setChecked(true);
        ((CheckBox) reg.findViewById(R.id.activity_common_register_rb_symptom_vertigo)).setChecked(false);
        reg.findViewById(R.id.activity_common_register_btn).performClick();
        assertNull(shadowOf(reg).getNextStartedActivity());   // agreement not accepted yet
        ((CheckBox) reg.findViewById(R.id.activity_common_register_protocol_check)).setChecked(true);
        reg.findViewById(R.id.activity_common_register_btn).performClick();
        // With tinnitus ticked and vertigo unticked, registration still opens the vertigo home;
        // the profile flags below are checked separately.
        Session.started(reg, VertigoMainActivity.class);
        Account a = server.accounts.get("13922223333");
        assertEquals("D2024", a.profile.get("sourceId"));
        assertEquals(true, a.profile.get("tinnitus"));
        assertEquals(false, a.profile.get("dizziness"));
        // The anonymous token from Session.start is bound to the newly created account.
        assertEquals(a, server.tokens.get(token));

        // A second anonymous session issues a different token, so the later login must bind that
        // one to the same account.
        String later = Session.start(server, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.activity_common_login_phone, "13922223333");
        type(login, R.id.activity_common_login_pwd, "pass123");
        login.findViewById(R.id.activity_common_login_login).performClick();
        Session.started(login, VertigoMainActivity.class);
        assertEquals(a, server.tokens.get(later));
    }

    @Test
    public void registeredMobileIsRefused() {
        server.newAccount("13922224444", "abc123", false);
        Session.start(server, null);
        RegisterActivity reg = open();
        type(reg, R.id.activity_common_register_phone, "13922224444");
        // This code was never requested from the server; the refusal expected is the toast for a
        // registered mobile.
        type(reg, R.id.activity_common_register_captcha, "123456");
        type(reg, R.id.activity_common_register_pwd, "pass123");
        ((CheckBox) reg.findViewById(R.id.activity_common_register_protocol_check)).setChecked(true);
        reg.findViewById(R.id.activity_common_register_btn).performClick();
        Session.waitToast("该手机号已注册");
        // The refused attempt must not overwrite the existing account's password.
        assertFalse(server.accounts.get("13922224444").password.equals("pass123"));
    }
}
