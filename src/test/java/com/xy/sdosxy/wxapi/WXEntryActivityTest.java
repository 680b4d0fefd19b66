/*
 * Tests quick login through WXEntryActivity with a third-party id in the "qqOpenid" extra, in two
 * rounds. The first round starts from an anonymous session. The id must be handed to
 * BindPhoneActivity as "sid". There the phone is bound with a captcha read from the server, and a
 * submit without a symptom ticked stops at a toast. After that the server must hold an account for
 * the id with that mobile and the dizziness flag, owning the anonymous token. In the second round,
 * a fresh anonymous token plus the same id must lead straight to the main screen and save the
 * phone in preferences.
 */
package com.xy.sdosxy.wxapi;

import android.content.Intent;
import android.widget.CheckBox;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.Session;
import com.xy.sdosxy.common.activity.BindPhoneActivity;
import com.xy.sdosxy.vertigo.VertigoMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Account;
import stubserver.StubServer;

import static com.xy.sdosxy.common.Session.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Quick login by a third-party id: unbound ids go through BindPhoneActivity, bound ones log in at once. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    /**
     * setup() runs the activity through create, start and resume before returning it.
     */
    private WXEntryActivity quickLogin(String openid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("qqOpenid", openid);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void unboundIdBindsPhoneThenLogsInDirectly() {
        // The anonymous token is kept to check later that the server attached it to the bound
        // account.
        String token = Session.start(server, null);
        WXEntryActivity entry = quickLogin("openid-42");
        Intent bind = Session.started(entry, BindPhoneActivity.class);
        assertEquals("openid-42", bind.getStringExtra("sid"));
        BindPhoneActivity phone = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        type(phone, R.id.activity_common_bind_phone_et_phone_id, "13933334444");
        phone.findViewById(R.id.activity_common_bind_phone_tv_get_captcha_id).performClick();
        // The captcha exists only after the get-captcha click above, so the order of these steps
        // matters.
        type(phone, R.id.activity_common_bind_phone_et_captcha_id, Session.captcha(server, "13933334444"));
        phone.findViewById(R.id.activity_common_bind_phone_tv_submit_id).performClick();
        // The first submit has no symptom checked and must stop at this toast.
        Session.waitToast("请选择症状");
        ((CheckBox) phone.findViewById(R.id.activity_common_bind_rb_symptom_vertigo)).setChecked(true);
        phone.findViewById(R.id.activity_common_bind_phone_tv_submit_id).performClick();
        Session.started(phone, VertigoMainActivity.class);
        Account a = server.unionids.get("openid-42");
        assertEquals("13933334444", a.mobile());
        assertEquals(true, a.profile.get("dizziness"));
        // assertSame, not equals: the token must point at the very account bound to the id.
        assertSame(a, server.tokens.get(token));

        // A new anonymous token for the second round.
        String later = Session.start(server, null);
        Session.started(quickLogin("openid-42"), VertigoMainActivity.class);
        assertSame(a, server.tokens.get(later));
        assertEquals("13933334444", Session.prefs().getString("phone", ""));
    }
}
