/*
 * Runs the tinnitus settings screens against a fresh StubServer, with a patient signed in by
 * setUp. It covers editing personal info, changing the phone and the password, the notification
 * switches, logging out, and the doctor's password change. SdosSettingInfoMainActivity swaps
 * fragments in R.id.main as its step tabs are clicked, and shown reads which fragment sits there,
 * which is how a test sees that a submit succeeded. Results are checked on the stub Account and in
 * the session prefs.
 */
package com.xy.sdosxy.mine;

import com.xy.sdosxy.common.Session;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.tinnitus.TinnitusMainActivity;
import com.xy.sdosxy.tinnitus.fragment.SdosCPhoneScFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosCPwdScFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosMyxxScFragment;
import com.xy.sdosxy.tinnitus.myinfo.SdosChangePwdActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosSetting;
import com.xy.sdosxy.tinnitus.myinfo.SdosSettingActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosSettingInfoMainActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosSettingMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Account;
import stubserver.StubServer;

import static com.xy.sdosxy.common.Session.next;
import static com.xy.sdosxy.common.Session.text;
import static com.xy.sdosxy.common.Session.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings of the tinnitus "我的" tab: personal info, phone, password, notifications, log out; doctor password. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {
    private StubServer server;
    private Account user;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // user is the stub's own Account, so its fields show what the screens saved.
        user = Mine.login(server, "13911112222", false);
    }

    /**
     * Gives the fragment now in the container, or null while there is none.
     */
    private static Fragment shown(FragmentActivity a, int container) {
        return a.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Opens the settings screen and follows its item1 to the personal info activity, as a user
     * would.
     */
    private SdosSettingInfoMainActivity personalInfo() {
        SdosSettingMainActivity settings = Robolectric.buildActivity(SdosSettingMainActivity.class).setup().get();
        settings.findViewById(R.id.item1).performClick();
        return next(settings, SdosSettingInfoMainActivity.class);
    }

    @Test
    public void gearOpensSettingsWhereProfileEditIsSaved() {
        // The dizziness values are set before the page loads, so the last asserts can show that
        // saving keeps the fields this page does not edit.
        user.profile.put("dizziness", true);
        user.profile.put("dizzinessMonths", "4");
        TinnitusMainActivity main = Mine.openTinnitusHome();
        main.findViewById(R.id.menu5).performClick();
        // barRight_icon, the gear, exists only after the switch to the 我的 tab.
        TestSupport.waitFor(() -> main.findViewById(R.id.barRight_icon) != null);
        main.findViewById(R.id.barRight_icon).performClick();
        SdosSettingMainActivity settings = next(main, SdosSettingMainActivity.class);
        settings.findViewById(R.id.item1).performClick();
        SdosSettingInfoMainActivity info = next(settings, SdosSettingInfoMainActivity.class);
        TestSupport.waitFor(() -> "王小明".equals(text(info, R.id.et_name)));
        assertEquals("13911112222", text(info, R.id.tv_phone));
        assertEquals("1990-01-01", text(info, R.id.tv_rq));

        // A tinnitus age of 40 is more than the user's age from the birth date in tv_rq, so the
        // save is refused.
        type(info, R.id.et_ml, "40");
        info.findViewById(R.id.tv_sub).performClick();
        assertEquals("鸣龄不能大于年龄！", ShadowToast.getTextOfLatestToast());

        type(info, R.id.et_name, "李小红");
        type(info, R.id.et_ml, "3");
        info.findViewById(R.id.tv_sub).performClick();
        // Success puts SdosMyxxScFragment into R.id.main, after which the profile holds the new
        // name and tinnitus age.
        TestSupport.waitFor(() -> shown(info, R.id.main) instanceof SdosMyxxScFragment);
        assertEquals("李小红", user.profile.get("name"));
        assertEquals("3", user.profile.get("tinnitusAge"));
        assertEquals(true, user.profile.get("dizziness")); // not on this page: kept as it was
        assertEquals("4", user.profile.get("dizzinessMonths"));
    }

    @Test
    public void changePhoneNeedsTheSmsCode() {
        SdosSettingInfoMainActivity info = personalInfo();
        // step2 shows the phone-change fragment, and its getCode button exists only once that
        // fragment is in place.
        info.findViewById(R.id.step2).performClick();
        TestSupport.waitFor(() -> info.findViewById(R.id.getCode) != null);
        type(info, R.id.phone, "13933334444");
        info.findViewById(R.id.getCode).performClick();
        // The code is read from the stub server once it has been issued for the new number.
        TestSupport.waitFor(() -> server.captchaFor("13933334444") != null);
        String code = server.captchaFor("13933334444");
        // Types a code that surely differs from the issued one: 111111 when the issued code is
        // 000000, otherwise 000000.
        type(info, R.id.code, code.equals("000000") ? "111111" : "000000");
        info.findViewById(R.id.next).performClick();
        // Any toast means the submit was answered, and with the wrong code the account keeps its
        // old number.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("13911112222", user.mobile());

        // back on the tab later (a fresh page that sent no code itself), the code received still works
        info.findViewById(R.id.step2).performClick();
        // Clicking step2 again gives a fresh page with an empty phone field; the wait confirms
        // that the old page was replaced.
        TestSupport.waitFor(() -> "".equals(text(info, R.id.phone)));
        type(info, R.id.phone, "13933334444");
        type(info, R.id.code, code);
        info.findViewById(R.id.next).performClick();
        // The code from the first page still works on this fresh page, and success puts
        // SdosCPhoneScFragment into R.id.main.
        TestSupport.waitFor(() -> shown(info, R.id.main) instanceof SdosCPhoneScFragment);
        assertEquals("13933334444", user.mobile());
        // The new number is also written to the session prefs under phone.
        assertEquals("13933334444", Session.prefs().getString("phone", ""));
    }

    @Test
    public void changePasswordChecksBothEntries() {
        SdosSettingInfoMainActivity info = personalInfo();
        // step3 is the password tab, and its submit button appears once that fragment is in place.
        info.findViewById(R.id.step3).performClick();
        TestSupport.waitFor(() -> info.findViewById(R.id.submit) != null);
        type(info, R.id.npwd, "abcdef");
        type(info, R.id.npwd2, "abcdeg");
        info.findViewById(R.id.submit).performClick();
        // Two entries that differ are refused with a toast.
        assertEquals("新密码两次输入不一致", ShadowToast.getTextOfLatestToast());

        type(info, R.id.npwd2, "abcdef");
        info.findViewById(R.id.submit).performClick();
        TestSupport.waitFor(() -> shown(info, R.id.main) instanceof SdosCPwdScFragment);
        // The stub account now holds the new password.
        assertEquals("abcdef", user.password);
    }

    @Test
    public void doctorChangesPasswordFromDoctorSettings() {
        // A second account, a doctor, is signed in over the patient from setUp; Mine.login also
        // stores isdoctor in the prefs.
        Account doctor = Mine.login(server, "13955556666", true);
        // For doctors the settings are SdosSettingActivity, whose item1 leads straight to
        // SdosChangePwdActivity.
        SdosSettingActivity settings = Robolectric.buildActivity(SdosSettingActivity.class).setup().get();
        settings.findViewById(R.id.item1).performClick();
        SdosChangePwdActivity change = next(settings, SdosChangePwdActivity.class);
        type(change, R.id.npwd, "doctor1");
        type(change, R.id.npwd2, "doctor1");
        change.findViewById(R.id.submit).performClick();
        // Same success fragment as the patient's password change.
        TestSupport.waitFor(() -> shown(change, R.id.main) instanceof SdosCPwdScFragment);
        assertEquals("doctor1", doctor.password);
    }

    @Test
    public void notificationTogglesAreKept() {
        SdosSettingMainActivity settings = Robolectric.buildActivity(SdosSettingMainActivity.class).setup().get();
        settings.findViewById(R.id.item2).performClick();
        SdosSetting notify = next(settings, SdosSetting.class);
        // Each click on voice flips the stored voice flag. Every read uses the default opposite to
        // the value expected, so a missing key would fail the assert.
        notify.findViewById(R.id.voice).performClick();
        assertFalse(Session.prefs().getBoolean("voice", true));
        // msgtz is not touched by the voice switch.
        assertTrue(Session.prefs().getBoolean("msgtz", true));
        notify.findViewById(R.id.voice).performClick();
        assertTrue(Session.prefs().getBoolean("voice", false));
    }

    @Test
    public void logoutTakesAFreshTokenAndOpensLogin() {
        // The token from before the logout, compared below with the one stored after it.
        String old = Session.prefs().getString("token", "");
        SdosSettingMainActivity settings = Robolectric.buildActivity(SdosSettingMainActivity.class).setup().get();
        // islogin is cleared as soon as logout is clicked, while the LoginActivity start comes
        // later and needs a wait.
        settings.findViewById(R.id.logout).performClick();
        assertFalse(Session.prefs().getBoolean("islogin", true));
        TestSupport.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        String token = Session.prefs().getString("token", "");
        // The logout leaves a different token in the prefs, and the stub server knows that token.
        assertNotEquals(old, token);
        assertTrue(server.tokens.containsKey(token));
    }
}
