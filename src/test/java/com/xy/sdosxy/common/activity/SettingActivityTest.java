/*
 * Tests the profile editor reached from settings, and logging out. setUp seeds a non-doctor
 * account with name, sex, birth time and vertigo history and starts a session for it; profile()
 * opens UserInfoActivity through SettingActivity and waits until the phone label shows the seeded
 * mobile, which marks the server's profile reply as applied. UserInfoActivity swaps fragments in
 * one container, and shows() checks which one is there, so each submit is confirmed by waiting for
 * the matching success fragment before the stub server's account is checked. The token kept from
 * setUp lets the logout check show that a new token replaced it.
 */
package com.xy.sdosxy.common.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.Session;
import com.xy.sdosxy.common.fragment.ModifyPasswordSuccessFragment;
import com.xy.sdosxy.common.fragment.ModifyPhoneSuccessFragment;
import com.xy.sdosxy.common.fragment.ModifyUserInfoSuccessFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Account;
import stubserver.StubServer;

import static com.xy.sdosxy.common.Session.text;
import static com.xy.sdosxy.common.Session.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Settings: profile editor (info, phone, password) and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private StubServer server;
    private Account user;
    private String token;

    /**
     * The profile values are put on the account before Session.start so the first profile reply
     * already contains them.
     */
    @Before
    public void setUp() {
        server = TestSupport.startServer();
        user = server.newAccount("13944445555", "abc123", false);
        user.profile.put("name", "王小明");
        user.profile.put("sex", "1");
        // Birth is stored as a millisecond time in a string, and the profile screen shows it as a
        // formatted date.
        user.profile.put("birth", "631152000000");
        user.profile.put("dizziness", true);
        user.profile.put("dizzinessMonths", "3");
        token = Session.start(server, user);
    }

    /**
     * Returns the profile screen only after the phone label matches the seeded mobile, so callers
     * can read the other fields without waiting again.
     */
    private UserInfoActivity profile() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.activity_common_setting_tv_user_info_id).performClick();
        UserInfoActivity info = Session.next(settings, UserInfoActivity.class);
        TestSupport.waitFor(() -> "13944445555".equals(text(info, R.id.fragment_common_user_info_tv_phone_id)));
        return info;
    }

    /**
     * isInstance gives false when the container is empty, so a waitFor on this keeps polling until
     * the fragment is attached.
     */
    private static boolean shows(UserInfoActivity a, Class<?> page) {
        return page.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.activity_common_user_info_setting_ll_main_id));
    }

    @Test
    public void profileEditIsSavedAndReadBack() {
        UserInfoActivity info = profile();
        assertEquals("王小明", text(info, R.id.fragment_common_user_info_et_name_id));
        assertEquals("1990-01-01", text(info, R.id.fragment_common_user_info_tv_birthday_id));
        type(info, R.id.fragment_common_user_info_et_name_id, "Li");
        info.findViewById(R.id.fragment_common_user_info_tv_submit_id).performClick();
        // A two-letter Latin name fails the name rule before any request, so the toast is checked
        // at once.
        assertEquals("请输入姓名(2-30个汉字)", ShadowToast.getTextOfLatestToast());

        type(info, R.id.fragment_common_user_info_et_name_id, "李小红");
        // Picking female is expected to reach the server as sex "0".
        info.findViewById(R.id.fragment_common_user_info_tv_female_id).performClick();
        ((CheckBox) info.findViewById(R.id.fragment_common_user_info_rb_symptom_tinnitus)).setChecked(true);
        type(info, R.id.fragment_common_user_info_et_tinnitus_year_id, "2");
        info.findViewById(R.id.fragment_common_user_info_tv_submit_id).performClick();
        TestSupport.waitFor(() -> shows(info, ModifyUserInfoSuccessFragment.class));
        assertEquals("李小红", user.profile.get("name"));
        assertEquals("0", user.profile.get("sex"));
        assertEquals(true, user.profile.get("tinnitus"));

        // A second profile screen, opened anew from settings, must read the saved values back from
        // the server, including the tinnitus box and years.
        UserInfoActivity again = profile();
        assertEquals("李小红", text(again, R.id.fragment_common_user_info_et_name_id));
        assertTrue(((CheckBox) again.findViewById(R.id.fragment_common_user_info_rb_symptom_tinnitus)).isChecked());
        assertEquals("2", text(again, R.id.fragment_common_user_info_et_tinnitus_year_id));
    }

    @Test
    public void phoneAndPasswordChangeThenLogOut() {
        UserInfoActivity info = profile();
        info.findViewById(R.id.activity_common_user_info_setting_tv_phone_id).performClick();
        // The phone form is shown in the fragment container after the click, so its field is
        // awaited before typing.
        TestSupport.waitFor(() -> info.findViewById(R.id.fragment_common_modify_phone_et_phone_id) != null);
        type(info, R.id.fragment_common_modify_phone_et_phone_id, "13955556666");
        info.findViewById(R.id.fragment_common_modify_phone_tv_get_captcha_id).performClick();
        type(info, R.id.fragment_common_modify_phone_et_captcha_id, Session.captcha(server, "13955556666"));
        info.findViewById(R.id.fragment_common_modify_phone_tv_submit_id).performClick();
        TestSupport.waitFor(() -> shows(info, ModifyPhoneSuccessFragment.class));
        // The same Account object must now be keyed under the new mobile, with the old key gone
        // and the stored phone preference updated.
        assertEquals(user, server.accounts.get("13955556666"));
        assertFalse(server.accounts.containsKey("13944445555"));
        assertEquals("13955556666", Session.prefs().getString("phone", ""));

        info.findViewById(R.id.activity_common_user_info_setting_tv_password_id).performClick();
        TestSupport.waitFor(() -> info.findViewById(R.id.fragment_common_modify_password_et_new_password_id) != null);
        type(info, R.id.fragment_common_modify_password_et_new_password_id, "newpw123");
        // The second entry differs in its last digit, so the mismatch is refused before any
        // request.
        type(info, R.id.fragment_common_modify_password_et_new_password_twice_id, "newpw124");
        info.findViewById(R.id.fragment_common_modify_password_tv_submit_id).performClick();
        assertEquals("新密码两次输入不一致", ShadowToast.getTextOfLatestToast());
        type(info, R.id.fragment_common_modify_password_et_new_password_twice_id, "newpw123");
        info.findViewById(R.id.fragment_common_modify_password_tv_submit_id).performClick();
        TestSupport.waitFor(() -> shows(info, ModifyPasswordSuccessFragment.class));
        assertEquals("newpw123", user.password);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logging out returns to the login screen and clears the login flag in both preferences
        // and LoginHelper.
        settings.findViewById(R.id.activity_common_setting_tv_logout).performClick();
        Session.started(settings, LoginActivity.class);
        assertFalse(Session.prefs().getBoolean("islogin", true));
        assertFalse(LoginHelper.getInstance().isLogin());
        String fresh = Session.prefs().getString("token", "");
        assertNotEquals(token, fresh);
        // Logout leaves a new token in preferences that differs from the one issued in setUp and
        // is known to the server.
        assertTrue(server.tokens.containsKey(fresh));
    }

    /** Back on the profile asks for a second press, which closes the app; on settings it closes the screen. */
    @Test
    public void backOnTheProfileWaitsForASecondPress() {
        UserInfoActivity info = profile();
        // The first back press only shows the toast and keeps the screen; the second one finishes
        // it.
        back(info);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        back(info);
        assertTrue(info.isFinishing());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // On settings a single back press finishes the screen.
        back(settings);
        assertTrue(settings.isFinishing());
    }

    /**
     * Sends a down then an up event, like a real key press, so handlers that act on either event
     * see it.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void doctorPasswordChangeShowsSuccessPage() {
        // The doctor account is fetched, never created here, so the stub server must already hold
        // it.
        Account doctor = server.accounts.get("13800000000");
        Session.start(server, doctor);
        // The doctor flag is written after Session.start, which does not set it.
        Session.prefs().edit().putBoolean("isdoctor", true).commit();
        // UserInfoActivity is built directly rather than through settings, and no wait on the
        // phone label is made before opening the password form.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.activity_common_user_info_setting_tv_password_id).performClick();
        TestSupport.waitFor(() -> info.findViewById(R.id.fragment_common_modify_password_et_new_password_id) != null);
        type(info, R.id.fragment_common_modify_password_et_new_password_id, "doc7890");
        type(info, R.id.fragment_common_modify_password_et_new_password_twice_id, "doc7890");
        info.findViewById(R.id.fragment_common_modify_password_tv_submit_id).performClick();
        TestSupport.waitFor(() -> shows(info, ModifyPasswordSuccessFragment.class));
        assertEquals("doc7890", doctor.password);
    }
}
