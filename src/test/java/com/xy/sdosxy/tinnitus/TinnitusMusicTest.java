package com.xy.sdosxy.tinnitus;

import android.database.Cursor;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.tinnitus.database.DBHelper;
import com.xy.sdosxy.tinnitus.service.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.Account;
import stubserver.StubServer;
import stubserver.TinnitusApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bought music on the tab "前庭练习场": download, play list, playback, repeat mode, deleting. */
@RunWith(RobolectricTestRunner.class)
public class TinnitusMusicTest {
    private StubServer server;
    private Account user;
    private TinnitusMainActivity home;
    private ListView list;

    @Before
    public void setUp() {
        long t0 = System.currentTimeMillis();
        server = com.xy.sdosxy.TestSupport.startServer();
        user = Tin.login(server, "13911110001", true);
        TinnitusApi.addMusicOrder(server, user, "9001", "耳鸣康复音乐套餐", System.currentTimeMillis());
        System.out.println("TIMING a " + (System.currentTimeMillis() - t0));
        home = Tin.home();
        System.out.println("TIMING b " + (System.currentTimeMillis() - t0));
        home.findViewById(R.id.menu4).performClick();
        com.xy.sdosxy.TestSupport.waitFor(() -> home.findViewById(R.id.music_list) != null);
        list = home.findViewById(R.id.music_list);
        System.out.println("TIMING setUp " + (System.currentTimeMillis() - t0));
    }

    @After
    public void tearDown() {
        if (MusicService.mp.isPlaying()) {
            MusicService.mp.pause();
        }
    }

    private void openMyMusic() {
        home.findViewById(R.id.musiclist).performClick();
        com.xy.sdosxy.TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    private TextView action(int pos) {
        return Tin.row(list, pos).findViewById(R.id.action);
    }

    private int status(String musicid) {
        Cursor c = DBHelper.getDBHelper(home).execQuery("select status from music where musicid = ?", new String[]{musicid});
        return c.moveToNext() ? c.getInt(0) : -1;
    }

    private void download(int pos, String musicid) {
        action(pos).performClick();
        com.xy.sdosxy.TestSupport.waitFor(() -> status(musicid) == 2);
    }

    @Test
    public void downloadAddToPlayListPlayNextAndRepeat() {
        openMyMusic();
        assertEquals("下载", action(0).getText().toString());
        download(0, "tinnitus_music1_9001");
        download(1, "tinnitus_music2_9001");
        File f = new File(Const.MUSICCACHE + "tinnitus_music1_9001");
        assertEquals(server.files.get("tinnitus_music1").length, f.length());
        action(0).performClick();
        action(1).performClick();
        assertEquals(android.view.View.GONE, action(0).getVisibility());

        Tin.media(Const.MUSICCACHE + "tinnitus_music1_9001", 1000);
        Tin.media(Const.MUSICCACHE + "tinnitus_music2_9001", 1000);
        home.findViewById(R.id.playlist).performClick();
        assertEquals(3, list.getAdapter().getCount()); // the order's header and its two tracks
        assertEquals("耳鸣康复音乐套餐", ((TextView) Tin.row(list, 0).findViewById(R.id.name)).getText().toString());

        home.findViewById(R.id.play).performClick();
        assertTrue(MusicService.mp.isPlaying());
        assertEquals(1, new MusicService().getMusicIndex());
        home.findViewById(R.id.right).performClick();
        assertEquals(2, new MusicService().getMusicIndex());

        // repeat all: the end of the last track goes on to the first track (the header is skipped)
        home.findViewById(R.id.repeat_type).performClick();
        assertEquals(1, Tin.prefs().getInt("repeatmode", 0));
        assertEquals("列表循环", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, new MusicService().getMusicIndex());
        assertTrue(MusicService.mp.isPlaying());

        home.findViewById(R.id.play).performClick();
        assertFalse(MusicService.mp.isPlaying());
        home.findViewById(R.id.play).performClick();
        assertTrue(MusicService.mp.isPlaying());

        // the playing track can't be removed; another one can
        ((ImageView) Tin.row(list, 1).findViewById(R.id.action)).performClick();
        assertEquals("播放中,无法删除", ShadowToast.getTextOfLatestToast());
        Tin.row(list, 2).findViewById(R.id.action).performClick();
        Tin.confirm();
        assertEquals(2, list.getAdapter().getCount());
        Cursor c = DBHelper.getDBHelper(home).execQuery("select flag from music where musicid = ?", new String[]{"tinnitus_music2_9001"});
        assertTrue(c.moveToNext());
        assertEquals(0, c.getInt(0));
    }

    @Test
    public void failedDownloadGoesBackToNotDownloaded() {
        server.files.remove("tinnitus_music1_9001");
        openMyMusic();
        long t1 = System.currentTimeMillis();
        action(0).performClick();
        com.xy.sdosxy.TestSupport.waitFor(() -> status("tinnitus_music1_9001") == 0
                && "音乐下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("TIMING c " + (System.currentTimeMillis() - t1));
        assertFalse(new File(Const.MUSICCACHE + "tinnitus_music1_9001").exists());
        home.findViewById(R.id.musiclist).performClick();
        com.xy.sdosxy.TestSupport.waitFor(() -> "下载".equals(action(0).getText().toString()));
    }
}
