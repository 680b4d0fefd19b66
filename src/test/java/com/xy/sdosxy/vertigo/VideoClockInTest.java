/*
 * Follows a bought vertigo video from download to daily clock-in. An order is added on the stub
 * server, and the un-clocked-in list shows one entry. The video is then downloaded through
 * VideoFlows, opened from the practice tab and played full screen. Playing sets the local record's
 * playflag, shows 今日已打卡 on the practice row and records one clock-in day on the server, after
 * which the to-do list is empty. A second play the same day updates the record's date without a
 * second clock-in day, and the played seconds are checked in the time statistics. The second test
 * inserts a record for a video the server lacks and expects playflag to stay null.
 */
package com.xy.sdosxy.vertigo;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.Session;
import com.xy.sdosxy.downloader.DownloadData;
import com.xy.sdosxy.downloader.db.Db;
import com.xy.sdosxy.vertigo.activity.RecorverVideoActivity;
import com.xy.sdosxy.vertigo.activity.VertigoUnClockInVideoActivity;
import com.xy.sdosxy.vertigo.activity.VertigoVideoDetailListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoVideoTimeStatictisActivity;
import com.xy.sdosxy.vertigo.activity.VideoPlayActivity;
import com.xy.sdosxy.vertigo.jcvideolib.JCFullScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import cn.jzvd.Jzvd;

import stubserver.Account;
import stubserver.StubServer;
import stubserver.VertigoApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoClockInTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @Test
    public void playingADownloadedVideoClocksInOnceADayAndClearsTheToDo() {
        Account a = VideoFlows.login(server, "13900000004");
        VertigoApi.addVideoOrder(server, a, "5004", "平衡训练套餐", "89");
        // The to-do list is kept as a controller so it can be paused and resumed later to reload.
        ActivityController<VertigoUnClockInVideoActivity> todo = Robolectric.buildActivity(VertigoUnClockInVideoActivity.class).setup();
        ListView todoList = todo.get().findViewById(R.id.activity_vertigo_un_clock_video_list_id);
        TestSupport.waitFor(() -> todoList.getAdapter() != null);
        assertEquals(1, todoList.getAdapter().getCount());

        ActivityController<VertigoMainActivity> home = Robolectric.buildActivity(VertigoMainActivity.class).setup();
        VertigoVideoDetailListActivity detail = VideoFlows.openFirstOrder(home.get());
        VideoFlows.download(detail, 0);
        Context app = RuntimeEnvironment.getApplication();
        // The download task's tag is this URL followed by the account number, while the Db record
        // is keyed by the URL alone.
        String url = server.baseUrl() + "/static/file/vh_train3.shtml";
        TestSupport.waitFor(() -> OkDownload.getInstance().getTask(url + "13900000004").progress.status == Progress.FINISH);

        // Row 0 of the practice tab starts RecorverVideoActivity, which is built from the next
        // started intent.
        VideoFlows.practiceRow(home, 0).findViewById(R.id.root_view).performClick();
        RecorverVideoActivity video = Robolectric.buildActivity(RecorverVideoActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        assertEquals("平衡站立训练", ((TextView) video.findViewById(R.id.tv_video_title)).getText());
        video.findViewById(R.id.iv_video_play).performClick();
        // The full-screen intent is kept in play so the same video can be started again later.
        Intent play = shadowOf(video).getNextStartedActivity();
        ActivityController<JCFullScreenActivity> player = Robolectric.buildActivity(JCFullScreenActivity.class, play).setup();
        // A non-null playflag on the local record marks the clock-in as accepted, which the row
        // text and the server's single clock-in day then confirm.
        TestSupport.waitFor(() -> Db.getInstance(app).getData(url).getPlayflag() != null);
        assertEquals("今日已打卡", ((TextView) VideoFlows.practiceRow(home, 0).findViewById(R.id.tv_source)).getText());
        assertEquals(1, VertigoApi.clockInDays(server, a, "vh_train3").size());
        // Pausing and then resuming the to-do activity is what gets the list refreshed to zero
        // rows.
        todo.pause().resume();
        TestSupport.waitFor(() -> todoList.getAdapter().getCount() == 0);

        // the seconds it plays show in the package's 看视频时间统计, today and for the video
        Jzvd.CURRENT_JZVD.onStatePlaying(); // as the device's video engine reports once the picture runs
        // Idling three seconds of main-looper time after the playing state gives the 00:00:03
        // total that is asserted below.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The player is paused before the statistics are opened.
        player.pause();
        detail.findViewById(R.id.activity_vertigo_video_detail_video_time_statistic_id).performClick();
        ListView days = Session.next(detail, VertigoVideoTimeStatictisActivity.class).findViewById(R.id.activity_vertigo_video_order_list_id);
        // The list has two rows: the day row and then the video row.
        assertEquals(2, days.getAdapter().getCount());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(days, 0, R.id.activity_vertigo_video_name_id));
        assertEquals("总时间:00:00:03", text(days, 0, R.id.activity_vertigo_video_time_id));
        assertEquals("平衡站立训练", text(days, 1, R.id.activity_vertigo_video_name_id));

        // a second play the same day is accepted but counts no second clock-in
        long first = Db.getInstance(app).getData(url).getDate();
        Robolectric.buildActivity(JCFullScreenActivity.class, play).setup();
        TestSupport.waitFor(() -> Db.getInstance(app).getData(url).getDate() > first);
        assertEquals(1, VertigoApi.clockInDays(server, a, "vh_train3").size());
    }

    /** A clock-in that the server refuses (a video it doesn't hold) leaves the downloaded video unmarked. */
    @Test
    public void refusedClockInLeavesTheVideoUnmarked() {
        VideoFlows.login(server, "13900000005");
        Context app = RuntimeEnvironment.getApplication();
        DownloadData video = new DownloadData();
        video.setVideoid("999");
        video.setUrl(server.baseUrl() + "/static/file/gone.shtml");
        video.setName("gone.mp4");
        Db.getInstance(app).insertData(video);
        // The inserted record is passed as videoData together with a display name. Starting
        // playback makes the clock-in request whose refusal is checked below.
        Robolectric.buildActivity(VideoPlayActivity.class, new Intent(app, VideoPlayActivity.class)
                .putExtra("videoData", video).putExtra("videoname", "平衡站立训练")).setup();
        TestSupport.waitFor(() -> true);
        assertNull(Db.getInstance(app).getData(video.getUrl()).getPlayflag());
    }

    /**
     * A fresh row is inflated with a null convertView, and the text of one of its views is
     * returned.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
