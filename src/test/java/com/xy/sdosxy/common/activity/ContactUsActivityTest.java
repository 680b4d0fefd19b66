/*
 * Drives the settings screens under Robolectric against a stub server, with a non-doctor account
 * logged in by setUp. Each test starts from the same SettingActivity, clicks a row, and follows
 * the screen it starts with Session.next, which waits for the outgoing intent and builds the
 * target activity. Results are then checked in shared preferences, the push library's state, the
 * stub server's account and token maps, or the WebView shadow. Server replies arrive
 * asynchronously, so checks on their effects go through waitFor or waitToast rather than asserting
 * right after a click.
 */
package com.xy.sdosxy.common.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.Session;
import com.xy.sdosxy.doctor.PermissionSetActivity;
import com.xy.sdosxy.tinnitus.activity.CancellationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import stubserver.Account;
import stubserver.StubServer;

import static com.xy.sdosxy.common.Session.text;
import static com.xy.sdosxy.common.Session.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings pages: reminders, permissions and push, contact/agreements, account cancellation, web pages. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {
    private StubServer server;
    private Account user;
    private SettingActivity settings;

    /**
     * The order matters: the server must exist before the account, and the session must be stored
     * before SettingActivity is built so the screen starts with the token and login flag already
     * in place.
     */
    @Before
    public void setUp() {
        server = TestSupport.startServer();
        user = server.newAccount("13977778888", "abc123", false);
        Session.start(server, user);
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void remindersAndPushSwitchAreKept() {
        settings.findViewById(R.id.activity_common_setting_tv_new_message_id).performClick();
        MessageRemindSetting remind = Session.next(settings, MessageRemindSetting.class);
        remind.findViewById(R.id.activity_common_message_remind_setting_sound_id).performClick();
        // The default of true in getBoolean means this only passes if the single click on the
        // sound row actually wrote false.
        assertFalse(Session.prefs().getBoolean("voice", true));

        settings.findViewById(R.id.activity_common_setting_tv_set).performClick();
        PermissionSetActivity perms = Session.next(settings, PermissionSetActivity.class);
        assertEquals("已开启", text(perms, R.id.tv_open4));
        // The label is read once before the click and then from a newly built
        // PermissionSetActivity, so the "closed" text must come from the push library's stopped
        // state rather than from the first instance's fields.
        perms.findViewById(R.id.ll_permission4).performClick();
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
        PermissionSetActivity again = Robolectric.buildActivity(PermissionSetActivity.class).setup().get();
        assertEquals("已关闭", text(again, R.id.tv_open4));
    }

    @Test
    public void accountIsCancelledWithSmsCode() {
        settings.findViewById(R.id.activity_common_setting_tv_contact_us).performClick();
        ContactUsActivity contact = Session.next(settings, ContactUsActivity.class);
        contact.findViewById(R.id.tv_ys).performClick();
        assertEquals("隐私条款", text(Session.next(contact, SdosXieYiNewActivity.class), R.id.tv_common_title));
        contact.findViewById(R.id.tv_cancel_account).performClick();
        CancellationActivity cancel = Session.next(contact, CancellationActivity.class);
        // The phone label is filled only after the server replies and may carry a prefix, hence
        // waitFor with endsWith instead of equality.
        TestSupport.waitFor(() -> text(cancel, R.id.tv_user_phone).endsWith("13977778888"));
        assertEquals("当前用户姓名：暂未设置", text(cancel, R.id.tv_user_name));
        cancel.findViewById(R.id.btn_next).performClick();
        cancel.findViewById(R.id.activity_common_login_get_captcha).performClick();
        String code = Session.captcha(server, "13977778888");
        // Appending "0" makes the entry one digit longer than the code the server sent, so it
        // cannot match and the account must survive this attempt.
        type(cancel, R.id.activity_common_login_captcha, code + "0");
        cancel.findViewById(R.id.btn_confirm).performClick();
        // Each confirm press opens a dialog, and the request is only sent from that dialog's
        // confirm button; the latest dialog is the one just shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
        Session.waitToast("注销失败验证码错误");
        assertTrue(server.accounts.containsKey("13977778888"));

        type(cancel, R.id.activity_common_login_captcha, code);
        cancel.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
        Session.waitToast("注销完成,即将退出应用");
        assertFalse(server.accounts.containsKey("13977778888"));
        // After a successful cancellation the token the app still holds is no longer bound to any
        // account on the server.
        assertNull(server.tokens.get(LoginHelper.getInstance().getToken()));
    }

    @Test
    public void articlePagesComeFromServer() {
        // With a title extra the article is expected as HTML data handed to loadDataWithBaseURL,
        // and its body contains that title as a heading.
        Intent article = new Intent(settings, ShowWebArticleActivity.class).putExtra("title", "听音乐方法").putExtra("pageId", "27");
        ShowWebArticleActivity page = Robolectric.buildActivity(ShowWebArticleActivity.class, article).setup().get();
        WebView web = page.findViewById(R.id.activity_common_load_article_id);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>听音乐方法</h3>"));

        // Without a title, pageId 39 is expected to be loaded by URL: the server base URL plus
        // "/page/39.html".
        Intent store = new Intent(settings, ShowWebArticleActivity.class).putExtra("pageId", "39");
        WebView web2 = Robolectric.buildActivity(ShowWebArticleActivity.class, store).setup().get()
                .findViewById(R.id.activity_common_load_article_id);
        TestSupport.waitFor(() -> shadowOf(web2).getLastLoadedUrl() != null);
        assertEquals(server.baseUrl() + "/page/39.html", shadowOf(web2).getLastLoadedUrl());
    }
}
