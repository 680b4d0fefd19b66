/*
 * Exercises the bought-music flows on the fourth home tab: downloading an order's tracks, adding
 * them to the play list, playing with next and repeat, removing tracks, listening time, the order
 * screens, the sleep timer and a failed download. setUp signs a member in, gives them music order
 * 9001 on the stub server, opens the home and switches to menu4, so every test starts from the
 * same music list. Progress is read from the app database through DBHelper. That covers the music
 * table's status (2 once downloaded, 0 after a failure) and flag columns, and the musictime table
 * of listened seconds. tearDown pauses the static MusicService player so playback doesn't carry
 * into the next test.
 */
package com.xy.sdosxy.tinnitus;

import com.xy.sdosxy.common.Session;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.tinnitus.database.DBHelper;
import com.xy.sdosxy.tinnitus.myinfo.SdosMicDetailListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosMicListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosMusicTimeTJActivity;
import com.xy.sdosxy.tinnitus.service.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import stubserver.Account;
import stubserver.StubServer;
import stubserver.TinnitusApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bought music on the tab "前庭练习场": download, play list, playback, repeat mode, deleting. */
@RunWith(RobolectricTestRunner.class)
public class TinnitusMusicTest {
    private StubServer server;
    /**
     * This is the stub account that the single music order is attached to.
     */
    private Account user;
    private TinnitusMainActivity home;
    private ListView list;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        user = Tin.login(server, "13911110001", true);
        TinnitusApi.addMusicOrder(server, user, "9001", "耳鸣康复音乐套餐", System.currentTimeMillis());
        home = Tin.home();
        home.findViewById(R.id.menu4).performClick();
        TestSupport.waitFor(() -> home.findViewById(R.id.music_list) != null);
        list = home.findViewById(R.id.music_list);
    }

    @After
    public void tearDown() {
        if (MusicService.mp.isPlaying()) {
            MusicService.mp.pause();
        }
    }

    /**
     * musiclist shows the order's tracks. With one order of two tracks, the adapter must hold
     * exactly two rows before any row is used.
     */
    private void openMyMusic() {
        home.findViewById(R.id.musiclist).performClick();
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    private TextView action(int pos) {
        return Tin.row(list, pos).findViewById(R.id.action);
    }

    /**
     * Returns the status of one musicid, or -1 when there is no row for it. try-with-resources
     * closes the cursor on every call, including repeated calls from waitFor.
     */
    private int status(String musicid) {
        try (Cursor c = DBHelper.getDBHelper(home).execQuery("select status from music where musicid = ?", new String[]{musicid})) {
            return c.moveToNext() ? c.getInt(0) : -1;
        }
    }

    /**
     * The action is clicked, and the test moves on only when status reaches 2, the downloaded
     * value.
     */
    private void download(int pos, String musicid) {
        action(pos).performClick();
        TestSupport.waitFor(() -> status(musicid) == 2);
    }

    @Test
    public void downloadAddToPlayListPlayNextAndRepeat() {
        openMyMusic();
        assertEquals("下载", action(0).getText().toString());
        download(0, "tinnitus_music1_9001");
        download(1, "tinnitus_music2_9001");
        // Local copies are named by the order-suffixed musicid while the server key has no suffix,
        // so tinnitus_music1 is compared with tinnitus_music1_9001.
        File f = new File(Const.MUSICCACHE + "tinnitus_music1_9001");
        assertEquals(server.files.get("tinnitus_music1").length, f.length());
        // A second click on a downloaded row's action adds it to the play list, after which row
        // 0's action view is gone.
        action(0).performClick();
        action(1).performClick();
        assertEquals(android.view.View.GONE, action(0).getVisibility());

        Tin.media(Const.MUSICCACHE + "tinnitus_music1_9001", 1000);
        Tin.media(Const.MUSICCACHE + "tinnitus_music2_9001", 1000);
        home.findViewById(R.id.playlist).performClick();
        assertEquals(3, list.getAdapter().getCount()); // the order's header and its two tracks
        assertEquals("耳鸣康复音乐套餐", ((TextView) Tin.row(list, 0).findViewById(R.id.name)).getText().toString());

        // Play starts at index 1 because index 0 of the play list is the order header. The right
        // button then moves playback to index 2.
        home.findViewById(R.id.play).performClick();
        assertTrue(MusicService.mp.isPlaying());
        assertEquals(1, new MusicService().getMusicIndex());
        home.findViewById(R.id.right).performClick();
        assertEquals(2, new MusicService().getMusicIndex());

        // repeat all: the end of the last track goes on to the first track (the header is skipped)
        home.findViewById(R.id.repeat_type).performClick();
        assertEquals(1, Session.prefs().getInt("repeatmode", 0));
        assertEquals("列表循环", ShadowToast.getTextOfLatestToast());
        // After idling the main looper 1100 ms, the index wraps from the last track, 2, back to 1,
        // and playback goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, new MusicService().getMusicIndex());
        assertTrue(MusicService.mp.isPlaying());

        // Play toggles: one tap pauses and the next tap resumes.
        home.findViewById(R.id.play).performClick();
        assertFalse(MusicService.mp.isPlaying());
        home.findViewById(R.id.play).performClick();
        assertTrue(MusicService.mp.isPlaying());

        // the playing track can't be removed; another one can
        ((ImageView) Tin.row(list, 1).findViewById(R.id.action)).performClick();
        assertEquals("播放中,无法删除", ShadowToast.getTextOfLatestToast());
        // Row 2 isn't playing, so its removal asks for confirmation. Afterwards the list holds the
        // header and one track. The removed track keeps its database row with flag 0.
        Tin.row(list, 2).findViewById(R.id.action).performClick();
        Tin.confirm();
        assertEquals(2, list.getAdapter().getCount());
        try (Cursor c = DBHelper.getDBHelper(home).execQuery("select flag from music where musicid = ?", new String[]{"tinnitus_music2_9001"})) {
            assertTrue(c.moveToNext());
            assertEquals(0, c.getInt(0));
        }

        // listening time: counted per track and day while playing, shown from "我的音乐" > 听音乐时间统计
        TestSupport.waitFor(() -> {
            // All ltime rows are summed, and at least one second must be counted before statistics
            // are opened, so the day row exists.
            try (Cursor t = DBHelper.getDBHelper(home).execQuery("select sum(ltime) from musictime", new String[0])) {
                return t.moveToNext() && t.getInt(0) >= 1;
            }
        });
        // With isAll true every order is listed. The rows are the pull header, the order and the
        // footer, so the order is row 1.
        SdosMicListActivity orders = Robolectric.buildActivity(SdosMicListActivity.class, new Intent().putExtra("isAll", true)).setup().get();
        ListView ol = orders.findViewById(R.id.list);
        TestSupport.waitFor(() -> ol.getAdapter().getCount() == 3); // pull header, the order, load-more footer
        // mtj starts the time statistics. The started intent is used to build that activity by
        // hand.
        Tin.row(ol, 1).findViewById(R.id.mtj).performClick();
        SdosMusicTimeTJActivity tj = Robolectric.buildActivity(SdosMusicTimeTJActivity.class,
                Session.started(orders, SdosMusicTimeTJActivity.class)).setup().get();
        ListView days = tj.findViewById(R.id.list);
        // The day row is today's date as yyyy-MM-dd, so a run that crosses midnight would fail
        // here.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) Tin.row(days, 0).findViewById(R.id.name)).getText().toString());
        assertEquals(3, days.getAdapter().getCount()); // the day and the order's two tracks
    }

    /** An order row of two hours' listening drawn into a reused track row: its ok icon deletes no track. */
    @Test
    public void reusedRowOfATwoHourOrderDeletesNothing() {
        openMyMusic();
        download(0, "tinnitus_music1_9001");
        action(0).performClick();
        home.findViewById(R.id.playlist).performClick();
        // 7200 seconds is two hours, which is formatted as 02:00:00 in the total time.
        ContentValues twoHours = new ContentValues();
        twoHours.put("ltime", 7200);
        DBHelper.getDBHelper(home).update("musictime", twoHours, "musicid = ?", new String[]{"tinnitus_music1_9001"});
        // Reopening the play list reloads the times after the direct database update.
        home.findViewById(R.id.playlist).performClick();
        // Position 0, the order header, is drawn into the track row of position 1 passed as
        // convertView, so the row view is reused.
        View reused = list.getAdapter().getView(0, Tin.row(list, 1), list);
        assertEquals("总时间:02:00:00", ((TextView) reused.findViewById(R.id.time)).getText().toString());
        // The latest dialog is kept, so assertSame shows that the click opened no new one.
        Dialog before = ShadowDialog.getLatestDialog();
        reused.findViewById(R.id.action).performClick();
        assertSame(before, ShadowDialog.getLatestDialog()); // no removal to confirm
    }

    @Test
    public void orderListDownloadsTheOrdersTracks() {
        SdosMicListActivity orders = Robolectric.buildActivity(SdosMicListActivity.class, new Intent().putExtra("isAll", true)).setup().get();
        ListView ol = orders.findViewById(R.id.list);
        TestSupport.waitFor(() -> ol.getAdapter().getCount() == 3);
        // The status text carries a trailing space, which the comparison must include.
        assertEquals("音乐状态：未下载 ", ((TextView) Tin.row(ol, 1).findViewById(R.id.tv_status)).getText().toString());
        Tin.row(ol, 1).findViewById(R.id.btn_xz).performClick();
        SdosMicDetailListActivity tracks = Robolectric.buildActivity(SdosMicDetailListActivity.class,
                Session.started(orders, SdosMicDetailListActivity.class)).setup().get();
        ListView tl = tracks.findViewById(R.id.list);
        TestSupport.waitFor(() -> tl.getAdapter() != null && tl.getAdapter().getCount() == 2);
        // Row 1 is the second track. Its button shows 正在下载 right after the click, before status
        // reaches 2.
        Tin.row(tl, 1).findViewById(R.id.btn_xz).performClick();
        assertEquals("正在下载", ((TextView) Tin.row(tl, 1).findViewById(R.id.btn_xz)).getText().toString());
        TestSupport.waitFor(() -> status("tinnitus_music2_9001") == 2);
        assertTrue(new File(Const.MUSICCACHE + "tinnitus_music2_9001").exists());

        // Without the isAll extra, this order list is expected to end up showing its notext view.
        SdosMicListActivity undone = Robolectric.buildActivity(SdosMicListActivity.class).setup().get();
        TestSupport.waitFor(() -> undone.findViewById(R.id.notext).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void sleepTimerClosesTheAppWhilePlaying() {
        // Both the preference and the static MusicService.exittime are set to 500 ms ahead before
        // playback starts.
        Session.prefs().edit().putLong("exittime", System.currentTimeMillis() + 500).commit();
        MusicService.exittime = Session.prefs().getLong("exittime", 0);
        openMyMusic();
        download(0, "tinnitus_music1_9001");
        action(0).performClick();
        Tin.media(Const.MUSICCACHE + "tinnitus_music1_9001", 60000);
        home.findViewById(R.id.playlist).performClick();
        home.findViewById(R.id.play).performClick();
        assertTrue(MusicService.mp.isPlaying());
        // Once playback stops, the home is finishing and exittime is back to 0.
        TestSupport.waitFor(() -> !MusicService.mp.isPlaying());
        assertTrue(home.isFinishing());
        assertEquals(0, Session.prefs().getLong("exittime", 0));
    }

    @Test
    public void failedDownloadGoesBackToNotDownloaded() {
        // Removing the server file makes the download fail. Status returns to 0, the failure toast
        // appears and no local file is left.
        server.files.remove("tinnitus_music1_9001");
        openMyMusic();
        action(0).performClick();
        TestSupport.waitFor(() -> status("tinnitus_music1_9001") == 0
                && "音乐下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Const.MUSICCACHE + "tinnitus_music1_9001").exists());
        // Reopening the list shows the row's action as 下载 again.
        home.findViewById(R.id.musiclist).performClick();
        TestSupport.waitFor(() -> "下载".equals(action(0).getText().toString()));
    }
}
