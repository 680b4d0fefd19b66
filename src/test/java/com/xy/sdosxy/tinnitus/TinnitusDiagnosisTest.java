/*
 * Tests the tinnitus online-diagnosis screen under Robolectric against a stub server, with a
 * member account logged in through Tin before each test. The diagnosis screen is opened either
 * from the home's online tab or directly with orderid and type extras. Each test drives one step
 * (hearing test in a WebView, questionnaire, sound matching), submits it, checks what the server
 * or the screen kept, and reopens the step to see the saved answers loaded back. One test checks
 * that a bought music order is listed on the online tab and that its start button passes the order
 * id on.
 */
package com.xy.sdosxy.tinnitus;

import com.xy.sdosxy.common.Session;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.tinnitus.activity.SdosQuestionActivity;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;
import com.xy.sdosxy.tinnitus.fragment.SdosMyTlshowFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import stubserver.Account;
import stubserver.StubServer;
import stubserver.TinnitusApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four-step online diagnosis: the step the server reports, the hearing test and the questionnaires. */
@RunWith(RobolectricTestRunner.class)
public class TinnitusDiagnosisTest {
    private StubServer server;
    private Account user;

    @Before
    public void setUp() {
        // Tin.login with member true sets the membership end a day ahead, and clears the music
        // cache and the local database file, so each test starts like a fresh install.
        server = TestSupport.startServer();
        user = Tin.login(server, "13933330001", true);
    }

    /**
     * Throws if the view is missing, so callers wait for the view before reading its text.
     */
    private String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The diagnosis screen as the online tab's start button opens it. */
    private SdosZhenDuanMainActivity startFromHome() {
        // The online tab's start button appears only after the tab loads, and the diagnosis screen
        // is then built by hand from the intent the home started.
        TinnitusMainActivity home = Tin.home();
        home.findViewById(R.id.menu2).performClick();
        TestSupport.waitFor(() -> home.findViewById(R.id.btn_kscs) != null);
        home.findViewById(R.id.btn_kscs).performClick();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = Session.started(home, SdosZhenDuanMainActivity.class);
        return Robolectric.buildActivity(SdosZhenDuanMainActivity.class, intent).setup().get();
    }

    /**
     * Opens step 3, chooses sel2 and goes next, then returns the WebView once it has loaded a URL;
     * the saved values travel in that URL's vals parameter.
     */
    private WebView typedHearingTest(SdosZhenDuanMainActivity zd) {
        zd.findViewById(R.id.step3).performClick();
        TestSupport.waitFor(() -> zd.findViewById(R.id.sel2) != null);
        zd.findViewById(R.id.sel2).performClick();
        zd.findViewById(R.id.btn_next).performClick();
        TestSupport.waitFor(() -> zd.findViewById(R.id.webView) != null
                && shadowOf((WebView) zd.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        return zd.findViewById(R.id.webView);
    }

    @Test
    public void opensFirstUnfinishedStepAndHearingTestIsSavedThenReloaded() {
        SdosZhenDuanMainActivity zd = startFromHome();
        // the profile is complete, so the server's status sends the user on to sound matching
        TestSupport.waitFor(() -> text(zd, R.id.step).contains("耳鸣音匹配测试"));
        // The screen raises a dialog on arrival, which is dismissed before the test switches
        // steps.
        ShadowDialog.getLatestDialog().dismiss();

        WebView web = typedHearingTest(zd);
        // With nothing saved yet, all eight values are -10.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/tinnitusTest/index.html?flag=1&needSound=0&vals=-10,-10,-10,-10,-10,-10,-10,-10"));
        // the page answers getSelValues() through window.android.respValues
        zd.findViewById(R.id.btn_sub).performClick();
        ((SdosMyTlshowFragment) zd.getSupportFragmentManager().findFragmentById(R.id.main)).respValues("20,25,30,35,40,45,50,55");
        // The confirm dialog sends the eight values; the test then waits for the success text on
        // the result view.
        Tin.confirm();
        TestSupport.waitFor(() -> zd.findViewById(R.id.tv_content) != null
                && "您的听力水平测试已成功提交".equals(text(zd, R.id.tv_content)));
        // The server keeps the diagnosis under the key diag:, the user id and a colon in its
        // tinnitus area; right_8 holds 55, the last of the eight submitted values.
        Map<String, Object> test = (Map<String, Object>) ((Map<String, Object>) server.area("tinnitus").get("diag:" + user.id + ":")).get("test");
        assertEquals("1", test.get("type"));
        assertEquals("55", test.get("right_8"));
        assertEquals(1, SdosZhenDuanMainActivity.statusMap.get("tinnitusTest").intValue());

        // Reopening the hearing test now loads the saved values into vals instead of the -10
        // defaults.
        WebView again = typedHearingTest(zd);
        assertTrue(shadowOf(again).getLastLoadedUrl().endsWith("vals=20,25,30,35,40,45,50,55"));
    }

    @Test
    public void boughtOrderWaitsForItsDiagnosisOnTheOnlineTab() {
        // Music order 9101 is seeded with the current time; the online tab lists it as the only
        // child of ll_dd, and its start button passes 9101 on as orderid.
        TinnitusApi.addMusicOrder(server, user, "9101", "耳鸣康复音乐套餐", System.currentTimeMillis());
        TinnitusMainActivity home = Tin.home();
        home.findViewById(R.id.menu2).performClick();
        TestSupport.waitFor(() -> home.findViewById(R.id.ll_dd) != null
                && home.<LinearLayout>findViewById(R.id.ll_dd).getChildCount() == 1);
        android.view.View order = home.<LinearLayout>findViewById(R.id.ll_dd).getChildAt(0);
        assertEquals("9101", ((TextView) order.findViewById(R.id.tv_id)).getText().toString());
        order.findViewById(R.id.btn_start).performClick();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("9101", Session.started(home, SdosZhenDuanMainActivity.class).getStringExtra("orderid"));
    }

    @Test
    public void questionnaireAnswersAreSavedThenReloaded() {
        // Opened directly with an empty orderid and type 3, the screen lists two questionnaires.
        Intent intent = new Intent().putExtra("orderid", "").putExtra("type", "3");
        SdosZhenDuanMainActivity zd = Robolectric.buildActivity(SdosZhenDuanMainActivity.class, intent).setup().get();
        ListView list = zd.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Start on the first row opens the question screen; its intent is kept so the screen can
        // be built twice.
        Tin.row(list, 0).findViewById(R.id.start).performClick();
        TestSupport.waitFor(() -> shadowOf(zd).peekNextStartedActivity() != null);
        Intent open = Session.started(zd, SdosQuestionActivity.class);

        SdosQuestionActivity q = Robolectric.buildActivity(SdosQuestionActivity.class, open).setup().get();
        LinearLayout page = q.findViewById(R.id.qlayout);
        // Each page is ready once it has 5 children; the option at index 2 is chosen on the first
        // page and the one at index 4 on the second.
        TestSupport.waitFor(() -> page.getChildCount() == 5);
        page.getChildAt(2).performClick(); // 1、... 是
        q.findViewById(R.id.gonext).performClick();
        page.getChildAt(4).performClick(); // 2、... 否
        q.findViewById(R.id.sub).performClick();
        TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(q.isFinishing());

        // A second screen built from the same intent loads the saved answers: the first page's
        // option shows as selected with the score text, and after next the second page's option
        // does too.
        SdosQuestionActivity again = Robolectric.buildActivity(SdosQuestionActivity.class, open).setup().get();
        LinearLayout page1 = again.findViewById(R.id.qlayout);
        TestSupport.waitFor(() -> page1.getChildCount() == 5 && selected((TextView) page1.getChildAt(2)));
        assertEquals("4：有一定影响，请坚持听音乐训练。", text(again, R.id.content));
        again.findViewById(R.id.gonext).performClick();
        assertTrue(selected((TextView) again.<LinearLayout>findViewById(R.id.qlayout).getChildAt(4)));
    }

    @Test
    public void soundMatchingIsSavedThenReloaded() throws InterruptedException {
        Intent intent = new Intent().putExtra("orderid", "").putExtra("type", "1");
        SdosZhenDuanMainActivity zd = Robolectric.buildActivity(SdosZhenDuanMainActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        // The tone file is registered as 1000 ms long, which matches the (1s) in the expected
        // button label.
        Tin.media(Const.SERVER_RES + "tinnitus_tone4000.shtml", 1000);
        LinearLayout tones = tones(zd);
        ((Spinner) zd.findViewById(R.id.sp_ed)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("蝉鸣音4000Hz(1s)", ((TextView) tones.getChildAt(0)).getText().toString());
        tones.getChildAt(0).performClick();

        zd.findViewById(R.id.btn_sub).performClick();
        Tin.confirm(); // "否": no other tinnitus sound, submit
        TestSupport.waitFor(() -> zd.findViewById(R.id.tv_content) != null
                && "您的耳鸣音匹配测试已成功提交".equals(text(zd, R.id.tv_content)));

        // Back on step 2, the saved match reloads as one result row, for the right ear, with the
        // tone's name without its length.
        zd.findViewById(R.id.step2).performClick();
        tones(zd); // (also lets the reloaded step's spinner requests finish within this test)
        TestSupport.waitFor(() -> zd.<LinearLayout>findViewById(R.id.ll_result).getChildCount() == 1);
        LinearLayout row = (LinearLayout) zd.<LinearLayout>findViewById(R.id.ll_result).getChildAt(0);
        assertEquals("右耳", ((TextView) row.findViewById(R.id.tv_ear)).getText().toString());
        assertEquals("蝉鸣音4000Hz", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
    }

    /** The category spinners load one after the other; the tones of the chosen kind come as buttons. */
    private static LinearLayout tones(SdosZhenDuanMainActivity zd) throws InterruptedException {
        // Up to 500 rounds, each idling the main looper for 50 ms of virtual time and then
        // sleeping 20 ms of real time so server replies can arrive; it returns ll_rg as soon as it
        // has a child, or fails after about 10 s of real sleep.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lets the spinners lay out and select
            LinearLayout tones = zd.findViewById(R.id.ll_rg);
            if (tones != null && tones.getChildCount() > 0) {
                return tones;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no tones");
    }

    private static boolean selected(TextView option) {
        // Index 2 of the compound drawables is the right-hand one (left, top, right, bottom); an
        // option counts as selected when that drawable came from sdos_seled.
        Drawable d = option.getCompoundDrawables()[2];
        return d != null && shadowOf(d).getCreatedFromResId() == R.drawable.sdos_seled;
    }
}
