/*
 * Tests the module choice screen and its first-run consent step. ModuleSelectActivity starts
 * MainTipsActivity for a result; consent picks up that intent and builds the tips screen, and each
 * test hands the tips result back through receiveResult, as the framework would when the tips
 * screen finishes. In these tests result code 3 follows agreement, after which a module click
 * opens that module's home and the choice is recorded on the stub server. The last test uses
 * ModuleSelectActivityold and checks that it records the choice under a renewed token.
 */
package com.xy.sdosxy.common.activity;

import android.content.Intent;
import android.widget.CheckBox;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.Session;
import com.xy.sdosxy.tinnitus.TinnitusMainActivity;
import com.xy.sdosxy.vertigo.VertigoMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Account;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First-run consent, then the module choice the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class ModuleSelectActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    /**
     * Reads the intent the select screen started for a result and checks it targets
     * MainTipsActivity before building that screen with it.
     */
    private MainTipsActivity consent(ModuleSelectActivity select) {
        Intent tips = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(MainTipsActivity.class.getName(), tips.getComponent().getClassName());
        return Robolectric.buildActivity(MainTipsActivity.class, tips).setup().get();
    }

    @Test
    public void consentThenTinnitusIsChosen() {
        Account a = server.newAccount("13966667777", "abc123", false);
        Session.start(server, a);
        ModuleSelectActivity select = Robolectric.buildActivity(ModuleSelectActivity.class).setup().get();
        MainTipsActivity tips = consent(select);
        tips.findViewById(R.id.tv_next).performClick();
        assertEquals("如果您同意app的用户协议，请勾选旁边的方框", ShadowToast.getTextOfLatestToast());
        // Pressing next with the box unticked only shows the toast; the tips screen must stay
        // open.
        assertFalse(tips.isFinishing());
        ((CheckBox) tips.findViewById(R.id.cb_argee)).setChecked(true);
        tips.findViewById(R.id.tv_next).performClick();
        assertEquals(3, shadowOf(tips).getResultCode());
        // Passing result 3 back to the select screen is what makes it store "1" under
        // isShowTipsView.
        shadowOf(select).receiveResult(tips.getIntent(), 3, null);
        assertEquals("1", Session.prefs().getString("isShowTipsView", ""));

        select.findViewById(R.id.activity_common_function_select_tinnitus_id).performClick();
        Session.started(select, TinnitusMainActivity.class);
        assertEquals("tinnitus", LoginHelper.KEY_SELECTED_SYMPTOM);
        // The tinnitus choice is kept in the account profile as appSection 0.
        assertEquals(0, a.profile.get("appSection"));
    }

    @Test
    public void declinedConsentClosesTheChoice() {
        Session.start(server, null);
        ModuleSelectActivity select = Robolectric.buildActivity(ModuleSelectActivity.class).setup().get();
        MainTipsActivity tips = consent(select);
        tips.findViewById(R.id.tv_cancle).performClick();
        // Whatever code the cancel button set is handed back unchanged, and the select screen must
        // then finish.
        shadowOf(select).receiveResult(tips.getIntent(), shadowOf(tips).getResultCode(), null);
        assertTrue(select.isFinishing());
    }

    @Test
    public void oldTwinRenewsAnExpiredTokenAndResendsTheChoice() {
        Session.start(server, null);
        // The stored token is replaced with one the server never issued, so the old screen has to
        // get a new token before it can send the choice.
        Session.prefs().edit().putBoolean("hasPermissions", true).putString("token", "gone").commit();
        ModuleSelectActivityold select = Robolectric.buildActivity(ModuleSelectActivityold.class).setup().get();
        select.findViewById(R.id.activity_common_function_select_vertigo_id).performClick();
        Session.started(select, VertigoMainActivity.class);
        String renewed = Session.prefs().getString("token", "");
        @SuppressWarnings("unchecked")
        Map<String, Integer> sections = (Map<String, Integer>) server.area("account").get("sections");
        // The server's account area maps tokens to choices; the vertigo choice must appear as 1
        // under the token now in preferences, not under the stale one.
        assertEquals(Integer.valueOf(1), sections.get(renewed));
    }
}
