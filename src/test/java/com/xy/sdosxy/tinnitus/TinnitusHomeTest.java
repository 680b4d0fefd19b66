/*
 * Drives the tinnitus home screen under Robolectric against a stub server that is started fresh
 * for each test. The open helper signs in a member or a non-member and registers media for two
 * trial keys. It then accepts the home only once the list has three rows and BaseActivity.isHy
 * matches the membership. The tests tap list rows to start or refuse playback in MusicSTService,
 * follow the tab buttons and the drag view, and read started intents through Session.
 * MusicSTService.mp is static, so tearDown pauses it to keep one test's playback out of the next.
 */
package com.xy.sdosxy.tinnitus;

import com.xy.sdosxy.common.Session;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.activity.ShowWebUrlActivity;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.tinnitus.activity.SdosKFYLActivity;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;
import com.xy.sdosxy.tinnitus.service.MusicSTService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tinnitus home: tabs, the service button and the trial music with its membership check. */
@RunWith(RobolectricTestRunner.class)
public class TinnitusHomeTest {
    /**
     * The files map of this stub server holds the bytes the app downloads, and the cached files
     * are compared against them.
     */
    private StubServer server;
    private TinnitusMainActivity home;
    private ListView list;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        if (MusicSTService.mp.isPlaying()) {
            MusicSTService.mp.pause();
        }
    }

    /**
     * One of two numbers is chosen by member. Each trial key is registered twice, once as a server
     * resource and once as a .done cache file, before the home is built. The wait also requires
     * the membership flag to match, so a flag left from an earlier sign-in can't satisfy it.
     */
    private void open(boolean member) {
        Tin.login(server, member ? "13922220001" : "13922220002", member);
        for (String key : new String[]{"tinnitus_trial1", "tinnitus_trial3"}) {
            Tin.media(Const.SERVER_RES + key + ".shtml", 1000);
            Tin.media(Const.MUSICCACHE + key + ".done", 1000);
        }
        home = Tin.home();
        list = home.findViewById(R.id.main_list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3 && BaseActivity.isHy == member);
    }

    /**
     * performItemClick takes the row view, its position and an id, and the position is passed as
     * the id as well.
     */
    private void tap(int position) {
        list.performItemClick(Tin.row(list, position), position, position);
    }

    @Test
    public void memberPlaysVipTrialTrackWhichIsCachedAndTabsSwitch() {
        open(true);
        assertEquals("定制白噪音", ((TextView) Tin.row(list, 2).findViewById(R.id.name)).getText().toString());
        assertEquals("VIP", ((TextView) Tin.row(list, 2).findViewById(R.id.type)).getText().toString());
        tap(2);
        // Both must hold: playback has started and the .done cache file exists. The next line then
        // checks that the cached length equals the server's bytes for tinnitus_trial3.
        TestSupport.waitFor(() -> MusicSTService.mp.isPlaying() && new File(Const.MUSICCACHE + "tinnitus_trial3.done").exists());
        assertEquals(server.files.get("tinnitus_trial3").length, new File(Const.MUSICCACHE + "tinnitus_trial3.done").length());

        home.findViewById(R.id.img1).performClick();
        // img1 starts SdosKFYLActivity, which is built here from the intent returned by
        // Session.started. The first child of its layout is the WebView whose loaded HTML is
        // checked.
        SdosKFYLActivity kfyl = Robolectric.buildActivity(SdosKFYLActivity.class, Session.started(home, SdosKFYLActivity.class)).setup().get();
        WebView page = (WebView) kfyl.<LinearLayout>findViewById(R.id.layout).getChildAt(0);
        TestSupport.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("通过定制音乐让大脑逐渐适应并忽略耳鸣。"));

        // Once btn_kscs exists, the diagnosis tab has been attached. The drag view is gone on that
        // tab and shows again after menu1.
        home.findViewById(R.id.menu2).performClick();
        TestSupport.waitFor(() -> home.findViewById(R.id.btn_kscs) != null);
        assertEquals("耳鸣在线诊断", ((TextView) home.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.dragview).getVisibility());
        home.findViewById(R.id.menu1).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.dragview).getVisibility());
        home.findViewById(R.id.dragview).performClick();
        assertEquals("在线客服", Session.started(home, ShowWebUrlActivity.class).getStringExtra("title"));
    }

    @Test
    public void onlineTestStartsOnceSignedInFromItsTab() {
        // A controller is used instead of open() so the home can be paused and resumed around
        // sign-in. No one is signed in yet, so btn_kscs leads to LoginActivity.
        ActivityController<TinnitusMainActivity> controller = Tin.homeController();
        home = controller.get();
        home.findViewById(R.id.menu2).performClick();
        TestSupport.waitFor(() -> home.findViewById(R.id.btn_kscs) != null);
        home.findViewById(R.id.btn_kscs).performClick();
        Session.started(home, LoginActivity.class);
        // The home is paused before signing in and resumed after it, so the second tap on btn_kscs
        // reaches SdosZhenDuanMainActivity instead of the login.
        controller.pause();
        Tin.login(server, "13922220003", false);
        controller.resume();
        home.findViewById(R.id.btn_kscs).performClick();
        Session.started(home, SdosZhenDuanMainActivity.class);
    }

    @Test
    public void nonMemberGetsVipDialogButPlaysFreeTrack() {
        open(false);
        tap(2);
        // Row 2 is the VIP track. For a non-member, tapping it shows the dialog and the player
        // stays stopped.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("您需要开通付费会员才能播放VIP音乐",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info)).getText().toString());
        assertFalse(MusicSTService.mp.isPlaying());
        ShadowDialog.getLatestDialog().dismiss();
        tap(0);
        TestSupport.waitFor(() -> MusicSTService.mp.isPlaying());
        // A new MusicSTService is built only to read getMusicIndex. Row 0, the free track, is the
        // one playing.
        assertTrue(new MusicSTService().getMusicIndex() == 0);
    }
}
