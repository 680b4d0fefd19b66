package com.xy.sdosxy.vertigo;

import com.xy.sdosxy.common.Session;
import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.vertigo.activity.VertigoVideoDetailListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoVideoListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Account;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Steps the video tests share: a session, and the way from the mine tab to one order's download list. */
final class VideoFlows {
    private VideoFlows() {
    }

    /** Puts a session where the app keeps it (as LoginActivity does; the start tips already accepted); mobile null = anonymous token only. */
    static Account login(StubServer server, String mobile) {
        Account a = mobile == null ? null : server.newAccount(mobile, "123456", false);
        Session.start(server, a);
        Session.prefs().edit().putString("isShowTipsView", "1").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return a;
    }

    /** Home, mine tab, "我的视频", first order: the order's video list, loaded. */
    static VertigoVideoDetailListActivity openFirstOrder(VertigoMainActivity home) {
        home.findViewById(R.id.rb_more).performClick();
        TextView name = home.findViewById(R.id.fragment_vertigo_tv_user_name_id);
        TestSupport.waitFor(() -> name.getText().length() > 0);
        home.findViewById(R.id.fragment_vertigo_tv_mine_videos_id).performClick();
        VertigoVideoListActivity orders = Robolectric.buildActivity(VertigoVideoListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = orders.findViewById(R.id.activity_vertigo_video_list_view_id);
        TestSupport.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        list.performItemClick(null, 1, 1);
        VertigoVideoDetailListActivity detail = Robolectric.buildActivity(VertigoVideoDetailListActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        ListView videos = detail.findViewById(R.id.activity_vertigo_video_detail_video_list_id);
        TestSupport.waitFor(() -> videos.getAdapter() != null);
        return detail;
    }

    /** Taps the download mark of the row. */
    static void download(VertigoVideoDetailListActivity detail, int row) {
        ListView videos = detail.findViewById(R.id.activity_vertigo_video_detail_video_list_id);
        videos.getAdapter().getView(row, null, videos).findViewById(R.id.ll_vertigo_video_detail_pruchase_id).performClick();
    }

    /** Back on the home (it resumes), the practice tab ("前庭练习场"); its list. */
    static RecyclerView showPractice(ActivityController<VertigoMainActivity> home) {
        home.pause().resume();
        home.get().findViewById(R.id.rb_video).performClick();
        ShadowLooper.idleMainLooper();
        return home.get().findViewById(R.id.rv_video);
    }

    /** The practice tab's row, as the user sees it after coming back to the home. */
    @SuppressWarnings("unchecked")
    static View practiceRow(ActivityController<VertigoMainActivity> home, int row) {
        RecyclerView rv = showPractice(home);
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, row);
        return holder.itemView;
    }
}
