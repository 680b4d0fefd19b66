/*
 * Drives the training-video tab end to end against the stub server. A logged-in user with one
 * video order sees one row waiting for download; tapping its download control moves it to the
 * finished list, with the file stored in the training cache byte for byte. Tapping the finished
 * row starts the preview player. Showing a first played second on the player's clock must make the
 * server record exactly one clock-in day for that video.
 */
package com.xy.sdosxy.vertigo;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.vertigo.activity.VertigoTrainingVideoPreViewActivity;
import com.xy.sdosxy.vertigo.fragment.VertigoRehabilitationTrainingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.Account;
import stubserver.StubServer;
import stubserver.VertigoApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older training-video tab: no screen hosts it any more (VertigoMainActivity never creates it), so a bare host does. */
@RunWith(RobolectricTestRunner.class)
public class VideoTrainingTest {
    private StubServer server;

    @Before
    public void setUp() {
        // A new server before each test, so the account and order below are the only ones the
        // fragment can load.
        server = TestSupport.startServer();
    }

    @Test
    public void trainingVideoDownloadsToTheCacheAndItsFirstPlayedSecondClocksIn() throws Exception {
        Account a = VideoFlows.login(server, "13900000005");
        // This single order is why both lists are expected to hold exactly one row.
        VertigoApi.addVideoOrder(server, a, "5005", "平衡训练套餐", "89");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new VertigoRehabilitationTrainingFragment()).commitNow();
        RecyclerView waiting = host.findViewById(R.id.fragment_vertigo_rehabilitation_training_rv_downloading_id);
        // The adapter is null until the fragment's load finishes, hence the null check before
        // counting.
        TestSupport.waitFor(() -> waiting.getAdapter() != null && waiting.getAdapter().getItemCount() == 1);
        View row = bind(waiting);
        assertEquals("未下载", ((TextView) row.findViewById(R.id.tv_fragment_vertigo_training_video_status)).getText());

        row.findViewById(R.id.tv_fragment_vertigo_training_video_download).performClick();
        RecyclerView done = host.findViewById(R.id.fragment_vertigo_rehabilitation_training_rv_download_finish_id);
        TestSupport.waitFor(() -> done.getAdapter().getItemCount() == 1);
        // The bytes the server serves under "vh_train3" must equal the file saved under that name
        // in Const.TRAININGVIDEOCACHE, so the whole download landed in the cache.
        assertArrayEquals(server.files.get("vh_train3"), Files.readAllBytes(new File(Const.TRAININGVIDEOCACHE + "vh_train3").toPath()));
        row = bind(done);
        assertEquals("今日未观看", ((TextView) row.findViewById(R.id.tv_fragment_vertigo_training_video_status)).getText());

        row.performClick();
        // The row's click only sends an intent; the player is built from that intent by hand.
        VertigoTrainingVideoPreViewActivity player = Robolectric.buildActivity(VertigoTrainingVideoPreViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // the player's clock moves on: the first played second clocks the video in
        ((JzvdStd) player.findViewById(R.id.video_view_vertigo_training_pre_view)).currentTimeTextView.setText("00:01");
        TestSupport.waitFor(() -> VertigoApi.clockInDays(server, a, "vh_train3").size() == 1);
    }

    /**
     * Builds row 0 straight from the adapter with view type 0, so the test reads a bound row
     * without relying on the list laying it out.
     */
    private static View bind(RecyclerView rv) {
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, 0);
        return h.itemView;
    }
}
