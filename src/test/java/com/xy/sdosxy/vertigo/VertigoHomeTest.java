/*
 * Checks the vertigo home screen under Robolectric against a stub server. It covers the banner and
 * trial videos loaded from the server, tab switching by radio button and by broadcast, and the
 * double back press that exits. It also covers the shop and mine tabs, and the auxiliary training
 * list whose clips play from a local cache copy. setUp starts a fresh server and calls
 * VideoFlows.login with null before each test. The shop test signs in again with a number and sets
 * the profile name it expects on the mine tab. Activities are built with Robolectric and their
 * views are read directly, with waitFor covering the server round trips.
 */
package com.xy.sdosxy.vertigo;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.view.JZVideoPlayerStandardLoopVideo;
import com.xy.sdosxy.tinnitus.bean.OlBuy;
import com.xy.sdosxy.vertigo.activity.PreVideoTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VertigoHomeTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        VideoFlows.login(server, null);
    }

    @Test
    public void homeShowsServerBannerAndTrialVideosSwitchesTabsAndExitsOnSecondBack() {
        VertigoMainActivity home = Robolectric.buildActivity(VertigoMainActivity.class).setup().get();
        ListView trial = home.findViewById(R.id.trial_video);
        // The banner fragment's container holds its ViewPager as the first child.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.fragment_vertigo_banner_id)).getChildAt(0);
        // Both adapters are set only after the server replies, so the wait covers both before
        // their counts are read.
        TestSupport.waitFor(() -> trial.getAdapter() != null && banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row.
        View row = trial.getAdapter().getView(0, null, trial);
        assertEquals("眩晕康复训练试看", ((TextView) row.findViewById(R.id.adapter_vertigo_online_buy_details_video_name_view_id)).getText());

        ViewPager pages = home.findViewById(R.id.activity_vertigo_main_page_view_pager_id);
        // rb_more selects page 3 of the pager.
        home.findViewById(R.id.rb_more).performClick();
        assertEquals(3, pages.getCurrentItem());
        // "去观看" of the un-clocked-in list asks the home for the practice tab
        home.sendBroadcast(new Intent("change.to.training").putExtra("page.fragment", 2));
        // The broadcast is handled on the main looper, so the looper is idled before the page
        // moves to 2 and rb_video is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(2, pages.getCurrentItem());
        assertEquals(R.id.rb_video, ((RadioGroup) home.findViewById(R.id.rg_main)).getCheckedRadioButtonId());

        // The first back press only shows the toast. The second press follows at once and finishes
        // the activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void shopTabListsTheDevicesAndMineTabTheSignedInAccount() {
        // login returns the account, and its profile name is set before the home is built so the
        // mine tab can show it.
        VideoFlows.login(server, "13900000009").profile.put("name", "王眩晕");
        VertigoMainActivity home = Robolectric.buildActivity(VertigoMainActivity.class).setup().get();
        home.findViewById(R.id.rb_invest).performClick();
        GridView devices = home.findViewById(R.id.fr_gd_shop_devices);
        // The shop grid's adapter holds OlBuy items. Two devices are expected, and item 0 is the
        // beginner version.
        TestSupport.waitFor(() -> devices.getAdapter().getCount() == 2);
        assertEquals("眩晕康复训练（初级版）", ((OlBuy) devices.getAdapter().getItem(0)).getName());

        home.findViewById(R.id.rb_more).performClick();
        TextView name = home.findViewById(R.id.fragment_vertigo_tv_user_name_id);
        TestSupport.waitFor(() -> "王眩晕".contentEquals(name.getText()));
        assertTrue(home.findViewById(R.id.fragment_vertigo_ll_login_id).isShown());
    }

    @Test
    public void auxiliaryTrainingListsFreeVideosFromServerThroughProxy() throws Exception {
        VertigoMainActivity home = Robolectric.buildActivity(VertigoMainActivity.class).setup().get();
        home.findViewById(R.id.ll_index_6).performClick();
        // ll_index_6 starts PreVideoTestActivity, whose intent is taken from the shadow and used
        // to build it.
        Intent next = shadowOf(home).getNextStartedActivity();
        PreVideoTestActivity trial = Robolectric.buildActivity(PreVideoTestActivity.class, next).setup().get();
        ListView list = trial.findViewById(R.id.trial_video);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("头部转动训练", ((TextView) row.findViewById(R.id.adapter_vertigo_online_buy_details_video_name_view_id)).getText());
        assertEquals("所属系列:前庭康复基础训练", ((TextView) row.findViewById(R.id.tv_product)).getText());
        // the clip plays from a local copy the video cache made of the server's file
        TestSupport.waitFor(() -> ((JZVideoPlayerStandardLoopVideo) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.iv_video_pre)).jzDataSource.getCurrentUrl().toString().startsWith("file:"));
        // A new row is built after the wait. Its file URL is turned into a path whose bytes must
        // equal vh_trial1 on the server.
        JZVideoPlayerStandardLoopVideo player = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_video_pre);
        assertArrayEquals(server.files.get("vh_trial1"),
                Files.readAllBytes(Paths.get(URI.create(player.jzDataSource.getCurrentUrl().toString()))));
    }
}
