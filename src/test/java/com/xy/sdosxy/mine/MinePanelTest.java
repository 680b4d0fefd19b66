/*
 * Drives the tinnitus home's 我的 tab under Robolectric against a StubServer made fresh for each
 * test. It checks the profile panel, where each panel entry leads, the sleep timer dialog and the
 * about-us links. Tests that need a signed-in user call Mine.login before opening the home; the
 * one without a login sees the logged-out panel. A click that starts a screen is checked with
 * Session.started, which yields the started Intent, or with Session.next, which yields the started
 * activity of the given class so its own views can be read.
 */
package com.xy.sdosxy.mine;

import com.xy.sdosxy.common.Session;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.activity.RegisterActivity;
import com.xy.sdosxy.common.activity.ShowWebArticleActivity;
import com.xy.sdosxy.tinnitus.TinnitusMainActivity;
import com.xy.sdosxy.tinnitus.activity.SdosAboutUsActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosAdressListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosArtitleListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosDdListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosEreportListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosKfzzListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosMicListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosMyServiceActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosWillDoSelActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosYhListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosZixunActivity;
import com.xy.sdosxy.tinnitus.service.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.xy.sdosxy.common.Session.next;
import static com.xy.sdosxy.common.Session.started;
import static com.xy.sdosxy.common.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tinnitus "我的" tab: profile panel, its entries, my customer service, sleep timer; about us. */
@RunWith(RobolectricTestRunner.class)
public class MinePanelTest {
    private StubServer server;

    /**
     * A new StubServer is made before each test, and Mine.login binds its accounts to this
     * instance, so it must exist before any login.
     */
    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    /**
     * Opens the home, switches to the menu5 tab and waits until img1 is in the view tree; before
     * the switch has taken effect the tab's views are not there, and findViewById would give null.
     */
    private TinnitusMainActivity openMineTab() {
        TinnitusMainActivity main = Mine.openTinnitusHome();
        main.findViewById(R.id.menu5).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.img1) != null);
        return main;
    }

    @Test
    public void panelShowsProfileAndEntriesOpenTheirScreens() {
        // Login comes before the home opens, because the panel shows the logged-out state when no
        // session is started, as loggedOutPanelSendsEntriesToLogin shows.
        Mine.login(server, "13911112222", false);
        TinnitusMainActivity main = openMineTab();
        // The name is the one Mine.login put in the stub profile, and it arrives later, so the
        // test waits instead of reading at once.
        TestSupport.waitFor(() -> "王小明".equals(text(main, R.id.tv_name)));
        assertEquals("注册会员", text(main, R.id.tv_vip));
        assertTrue(text(main, R.id.tv_time).startsWith("注册日期："));
        // ll_logout is the logged-out block, and it is hidden once a user is signed in.
        assertEquals(View.GONE, main.findViewById(R.id.ll_logout).getVisibility());

        // ids and screens are parallel arrays: clicking ids[i] must start screens[i]; for example
        // img1 opens SdosAdressListActivity, and img4, the last one, opens SdosDdListActivity.
        int[] ids = {R.id.img1, R.id.img3, R.id.img5, R.id.img6, R.id.img7, R.id.img8, R.id.img9, R.id.img10, R.id.img4};
        Class<?>[] screens = {SdosAdressListActivity.class, SdosYhListActivity.class, SdosMicListActivity.class,
                SdosKfzzListActivity.class, SdosEreportListActivity.class, SdosZixunActivity.class,
                SdosWillDoSelActivity.class, SdosArtitleListActivity.class, SdosDdListActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // Each click is checked against its own screen before the next click is made.
            Intent intent = started(main, screens[i]);
            // Only the orders entry is checked for the isAll extra, and it must be true.
            if (ids[i] == R.id.img4) {
                assertTrue(intent.getBooleanExtra("isAll", false));
            }
        }
    }

    @Test
    public void loggedOutPanelSendsEntriesToLogin() {
        // No login here, so the panel opens in its logged-out state with ll_logout visible.
        TinnitusMainActivity main = openMineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_logout).getVisibility());
        // Signed out, img2 leads to LoginActivity; signed in, it opens my customer service, as the
        // next test shows.
        main.findViewById(R.id.img2).performClick();
        started(main, LoginActivity.class);
        main.findViewById(R.id.tv_regist).performClick();
        started(main, RegisterActivity.class);
    }

    @Test
    public void myServiceShowsTheContactTheServerAssigned() {
        Mine.login(server, "13911112222", false);
        TinnitusMainActivity main = openMineTab();
        main.findViewById(R.id.img2).performClick();
        SdosMyServiceActivity service = next(main, SdosMyServiceActivity.class);
        // The contact's name, phone and QR image come from the stub server, and the image is
        // loaded later than the text, hence the separate wait below.
        TestSupport.waitFor(() -> "客服小张".equals(text(service, R.id.tv_name)));
        assertEquals("4001000001", text(service, R.id.tv_phone));
        ImageView code = service.findViewById(R.id.iv_code);
        TestSupport.waitFor(() -> code.getDrawable() != null);
    }

    @Test
    public void sleepTimerStoresExitTimeThirtyMinutesAhead() {
        // Runs without a login; the timer is still stored in the session prefs and in
        // MusicService.exittime.
        TinnitusMainActivity main = openMineTab();
        main.findViewById(R.id.img11).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens with its SeekBar at 30, and confirming without moving it stores now
        // plus 30 minutes.
        assertEquals(30, ((SeekBar) dialog.findViewById(R.id.seekbar)).getProgress());
        // before, together with the time read after the click, brackets the stored value: with
        // before = 1000, exit must lie between 1000 + 1800000 and the later time plus 1800000.
        long before = System.currentTimeMillis();
        dialog.findViewById(R.id.btn_comfirm).performClick();
        long exit = Session.prefs().getLong("exittime", 0);
        assertTrue(exit >= before + 30 * 60000L && exit <= System.currentTimeMillis() + 30 * 60000L);
        // The same value must reach the static MusicService.exittime, which is cast to long for
        // the comparison.
        assertEquals(exit, (long) MusicService.exittime);
    }

    @Test
    public void aboutUsLinksOpenServerPages() {
        // Without switching to menu5, the img4 found here opens SdosAboutUsActivity rather than
        // the orders list it opens on the 我的 tab.
        TinnitusMainActivity main = Mine.openTinnitusHome();
        main.findViewById(R.id.img4).performClick();
        SdosAboutUsActivity about = next(main, SdosAboutUsActivity.class);
        assertEquals("我们的团队", text(about, R.id.item1));
        about.findViewById(R.id.item1).performClick();
        Intent page = started(about, ShowWebArticleActivity.class);
        // The item's page id and its title are passed on to ShowWebArticleActivity.
        assertEquals("31", page.getStringExtra("pageId"));
        assertEquals("我们的团队", page.getStringExtra("title"));
    }
}
