/*
 * Covers downloading bought vertigo videos. A finished download matches the server's bytes, lands
 * in a per-account folder and shows on the practice tab. Deleting it in edit mode removes the
 * file, the local record and the download task. A failed download is listed among the tasks but
 * not in practice, and an account without video orders is sent to the shop tab. Each test signs in
 * its own account on a new stub server, adds any order through VertigoApi and reaches the order's
 * detail list through VideoFlows. OkDownload tasks are looked up by the file URL followed by the
 * account number.
 */
package com.xy.sdosxy.vertigo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.downloader.db.Db;
import com.xy.sdosxy.vertigo.activity.DownLoadVideoTaskActivity;
import com.xy.sdosxy.vertigo.activity.VertigoVideoDetailListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoVideoListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import stubserver.Account;
import stubserver.StubServer;
import stubserver.VertigoApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @Test
    public void boughtVideoDownloadsIntoTheFolderThePracticeTabPlaysFrom() throws Exception {
        Account a = VideoFlows.login(server, "13900000001");
        VertigoApi.addVideoOrder(server, a, "5001", "前庭康复训练套餐", "87");
        ActivityController<VertigoMainActivity> home = Robolectric.buildActivity(VertigoMainActivity.class).setup();
        VertigoVideoDetailListActivity detail = VideoFlows.openFirstOrder(home.get());
        assertEquals("订单号：5001", ((TextView) detail.findViewById(R.id.activity_vertigo_video_detail_video_order_number_id)).getText());

        VideoFlows.download(detail, 0);
        Context app = RuntimeEnvironment.getApplication();
        // The root is the app's external files dir when external storage is mounted, and the
        // internal files dir otherwise. Videos sit in sdos_xy_videos/<account>/<video key>.
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? app.getExternalFilesDir(null) : app.getFilesDir();
        File file = new File(root, "sdos_xy_videos/13900000001/vh_train1");
        String tag = server.baseUrl() + "/static/file/vh_train1.shtml13900000001";
        TestSupport.waitFor(() -> OkDownload.getInstance().getTask(tag).progress.status == Progress.FINISH);
        assertArrayEquals(server.files.get("vh_train1"), Files.readAllBytes(file.toPath()));
        // After the download, the server counts no undownloaded videos for this account.
        assertEquals("0", VertigoApi.todoCounts(server, a).get("unDownloadDizzVideoCount"));

        View row = VideoFlows.practiceRow(home, 0);
        assertEquals("水平半规管训练", ((TextView) row.findViewById(R.id.tv_title)).getText());
        assertEquals("今日未打卡", ((TextView) row.findViewById(R.id.tv_source)).getText());

        // edit, pick the row, delete: the file, the local record and the download task go
        RecyclerView rv = home.get().findViewById(R.id.rv_video);
        View tab = (View) rv.getParent();
        // tv_common_right toggles edit mode on the practice tab.
        tab.findViewById(R.id.tv_common_right).performClick();
        // The view is measured and laid out by hand at 480x800 so that getChildAt(0) has a row to
        // click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        // a pick given up with 取消 is not deleted from the next edit
        rv.getChildAt(0).performClick();
        // These two taps leave edit mode and enter it again. The delete tap that follows opens no
        // new dialog, so the earlier pick was dropped.
        tab.findViewById(R.id.tv_common_right).performClick();
        tab.findViewById(R.id.tv_common_right).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        tab.findViewById(R.id.btn_delete).performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
        // Layout is repeated before the row is picked again.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        rv.getChildAt(0).performClick();
        tab.findViewById(R.id.btn_delete).performClick();
        // Confirming deletes the video. The Db record is looked up by the bare URL and the task by
        // the suffixed tag.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
        assertFalse(file.exists());
        assertNull(Db.getInstance(app).getData(server.baseUrl() + "/static/file/vh_train1.shtml"));
        assertNull(OkDownload.getInstance().getTask(tag));
    }

    @Test
    public void failedDownloadIsShownInTheTaskListAndNotInPractice() {
        Account a = VideoFlows.login(server, "13900000002");
        VertigoApi.addVideoOrder(server, a, "5002", "平衡训练套餐", "89");
        // With vh_train3 gone from the server, its download ends in ERROR.
        server.files.remove("vh_train3");
        ActivityController<VertigoMainActivity> home = Robolectric.buildActivity(VertigoMainActivity.class).setup();
        VertigoVideoDetailListActivity detail = VideoFlows.openFirstOrder(home.get());
        VideoFlows.download(detail, 0);
        String tag = server.baseUrl() + "/static/file/vh_train3.shtml13900000002";
        TestSupport.waitFor(() -> OkDownload.getInstance().getTask(tag).progress.status == Progress.ERROR);

        detail.findViewById(R.id.bt_down).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        DownLoadVideoTaskActivity tasks = Robolectric.buildActivity(DownLoadVideoTaskActivity.class, next).setup().get();
        RecyclerView rv = tasks.findViewById(R.id.video_recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());
        // A holder is created and bound by hand for row 0, so its texts can be read without a
        // layout pass.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, 0);
        assertEquals("平衡站立训练", ((TextView) h.itemView.findViewById(R.id.tv_vhome_download_name)).getText());
        // The failed task shows 下载出错 with 0% progress.
        assertEquals("下载出错 0%", ((TextView) h.itemView.findViewById(R.id.tv_vhome_download_progress)).getText());

        VideoFlows.showPractice(home);
        // With no finished download, the practice tab shows the ll_mine_video_tip view.
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.ll_mine_video_tip).getVisibility());
    }

    @Test
    public void userWithoutVideoOrdersIsSentToTheShopTab() {
        VideoFlows.login(server, "13900000003");
        VertigoMainActivity home = Robolectric.buildActivity(VertigoMainActivity.class).setup().get();
        // rb_more opens the mine tab, and its my-videos entry starts the order list.
        home.findViewById(R.id.rb_more).performClick();
        home.findViewById(R.id.fragment_vertigo_tv_mine_videos_id).performClick();
        VertigoVideoListActivity orders = Robolectric.buildActivity(VertigoVideoListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View tip = orders.findViewById(R.id.activity_vertigo_has_not_purchase_tips_id);
        TestSupport.waitFor(() -> tip.getVisibility() == View.VISIBLE);
        assertFalse(orders.findViewById(R.id.activity_vertigo_video_list_sreach_list_id).isShown());

        // The purchase button finishes the order list. After idling, the home pager is on page 1.
        orders.findViewById(R.id.activity_vertigo_purchase_video_id).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(orders.isFinishing());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.activity_vertigo_main_page_view_pager_id)).getCurrentItem());
    }
}
