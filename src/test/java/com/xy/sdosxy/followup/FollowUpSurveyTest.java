/*
 * Tests of rehabilitation tracking for a paid order. Surveys that FollowUpApi pushes to the order
 * are listed, and one is answered through SdosKfzzQuestionActivity. The answer then shows in the
 * push history and in the status chart URL, and the survey drops out of the unfinished list. Each
 * test starts a fresh stub server with a patient signed in through FollowUp.login. Screens open
 * from the mine tab or are built directly, and FollowUp.row waits until a list has the expected
 * row count before reading a row.
 */
package com.xy.sdosxy.followup;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.Session;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosKfzzQuestionActivity;
import com.xy.sdosxy.vertigo.VertigoMainActivity;
import com.xy.sdosxy.vertigo.activity.VertigoMineTrackingTestListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoOnlineTestListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoRehabilitationTrackListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoRehabilitionHistoryListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoRehabilitionStatusActivity;
import com.xy.sdosxy.vertigo.activity.VertigoUnFinishReturnAccessQuestionnaireActivity;
import com.xy.sdosxy.vertigo.activity.VertigoWillDoSelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Account;
import stubserver.FollowUpApi;
import stubserver.StubServer;

import static com.xy.sdosxy.followup.FollowUp.row;
import static com.xy.sdosxy.followup.FollowUp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rehabilitation tracking and the follow-up questionnaires pushed to a paid order. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpSurveyTest {
    /**
     * A new stub server is started before each test in setUp.
     */
    private StubServer server;
    /**
     * The signed-in patient; surveys and profile flags are attached to this account on the server.
     */
    private Account user;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        user = FollowUp.login(server, "13900000001");
    }

    @Test
    public void trackingTestAnsweredShowsInHistoryAndStatus() {
        // Pushes surveys to order 9001, the order the tracking list should show.
        FollowUpApi.pushSurveys(server, user, "9001", "眩晕康复训练套餐", 1700000000000L);
        VertigoMainActivity home = FollowUp.mineTab(user);
        home.findViewById(R.id.fragment_vertigo_tv_rehabilitation_tracking_id).performClick();
        VertigoRehabilitationTrackListActivity track = Session.next(home, VertigoRehabilitationTrackListActivity.class);
        // One order row is expected. Its buttons lead to tests, history and status.
        View order = row(track.findViewById(R.id.activity_vertigo_rehabilitation_track_list_view_id), 1, 0);
        assertEquals("订单号：9001", text(order, R.id.item_vertigo_track_order_number_id));

        order.findViewById(R.id.item_vertigo_track_test_id).performClick();
        VertigoMineTrackingTestListActivity tests = Session.next(track, VertigoMineTrackingTestListActivity.class);
        // The order has two tests. The first one is not yet taken, so its button offers to start
        // it.
        View test = row(tests.findViewById(R.id.activity_vertigo_mine_tracking_test_list_id), 2, 0);
        assertEquals("开始测试", ((Button) test.findViewById(R.id.activity_vertigo_track_item_start_id)).getText().toString());
        test.findViewById(R.id.activity_vertigo_track_item_start_id).performClick();
        SdosKfzzQuestionActivity form = Session.next(tests, SdosKfzzQuestionActivity.class);
        // Answers every question with its first option, then submits.
        FollowUp.answerAll(form);
        form.findViewById(R.id.sub).performClick();
        Session.waitToast("提交成功");

        // The order row built earlier is reused. Its history button still starts the history
        // screen from the tracking screen.
        order.findViewById(R.id.item_vertigo_track_history_id).performClick();
        VertigoRehabilitionHistoryListActivity history = Session.next(track, VertigoRehabilitionHistoryListActivity.class);
        View push = row(history.findViewById(R.id.activity_vertigo_un_finish_return_access_questionnaire_list_id), 1, 0);
        assertEquals("第1次推送问卷", text(push, R.id.activity_vertigo_rehabilition_history_item_tv_name_id));
        // The first child of the push row is the questionnaire just answered.
        View done = ((LinearLayout) push.findViewById(R.id.activity_vertigo_rehabilition_history_item_ll_question_id)).getChildAt(0);
        assertEquals("眩晕残障程度评定量表", text(done, R.id.tv_title));
        assertEquals("已完成", text(done, R.id.tv_status));
        // 12 is the score expected for the answers picked by answerAll, the first option of every
        // question.
        assertEquals("得分：12", text(done, R.id.tv_score));

        order.findViewById(R.id.item_vertigo_track_status_id).performClick();
        VertigoRehabilitionStatusActivity status = Session.next(track, VertigoRehabilitionStatusActivity.class);
        WebView chart = status.findViewById(R.id.activity_vertigo_rehabilitation_webview_id);
        // The chart page is loaded after the data arrives, so the test polls for a URL.
        TestSupport.waitFor(() -> shadowOf(chart).getLastLoadedUrl() != null);
        // The chart data travels URL-encoded in the address, so it is decoded before the checks.
        String chartUrl = Uri.decode(shadowOf(chart).getLastLoadedUrl());
        assertTrue(chartUrl.contains("眩晕残障程度评定量表"));
        // The chart's data point equals the score shown in the history.
        assertTrue(chartUrl.contains("\"data\":\"12\""));
    }

    @Test
    public void pendingSurveyIsCheckedThenLeavesTheUnfinishedList() {
        FollowUpApi.pushSurveys(server, user, "9002", "眩晕康复训练套餐", 1700000000000L);
        // The hub is built directly. Its count of 2 shows that both pushed surveys are pending.
        VertigoWillDoSelActivity todo = Robolectric.buildActivity(VertigoWillDoSelActivity.class).setup().get();
        TestSupport.waitFor(() -> "2".equals(Session.text(todo, R.id.num4)));
        todo.findViewById(R.id.activity_vertigo_ll_return_visit_test).performClick();
        // A controller is kept, so the same screen can later be run through its lifecycle again.
        ActivityController<VertigoUnFinishReturnAccessQuestionnaireActivity> c = Robolectric.buildActivity(
                VertigoUnFinishReturnAccessQuestionnaireActivity.class,
                Session.started(todo, VertigoUnFinishReturnAccessQuestionnaireActivity.class)).setup();
        ListView list = c.get().findViewById(R.id.activity_vertigo_un_finish_return_access_questionnaire_list_id);
        LinearLayout surveys = row(list, 1, 0).findViewById(R.id.activity_vertigo_un_finish_return_access_item_ll_question_naire_id);
        // Both pushed surveys are still unfinished.
        assertEquals(2, surveys.getChildCount());
        surveys.getChildAt(1).findViewById(R.id.activity_vertigo_unfinished_return_access_item_start_id).performClick();
        SdosKfzzQuestionActivity form = Session.next(c.get(), SdosKfzzQuestionActivity.class);
        TestSupport.waitFor(() -> ((LinearLayout) form.findViewById(R.id.qlayout)).getChildCount() > 2);
        // Jumping to the last page and submitting with nothing answered is refused with a toast
        // naming question 1, and nothing is submitted.
        form.findViewById(R.id.goend).performClick();
        form.findViewById(R.id.sub).performClick();
        Session.waitToast("第1题未作答");
        FollowUp.answerAll(form);
        form.findViewById(R.id.sub).performClick();
        Session.waitToast("提交成功");

        // Cycling the screen through restart makes it reload the list in the same ListView.
        c.pause().stop().restart().start().resume();
        View left = row(list, 1, 0);
        LinearLayout rest = left.findViewById(R.id.activity_vertigo_un_finish_return_access_item_ll_question_naire_id);
        // Only the survey that was not answered remains.
        TestSupport.waitFor(() -> rest.getChildCount() == 1);
        assertEquals("眩晕残障程度评定量表", text(rest.getChildAt(0), R.id.activity_vertigo_unfinished_return_access_item_name_id));
    }

    @Test
    public void onlineTestListShowsTheStepsLeft() {
        // With overdue set to "1", the paid-member row appears in the online test list.
        user.profile.put("overdue", "1");
        VertigoOnlineTestListActivity tests = Robolectric.buildActivity(VertigoOnlineTestListActivity.class).setup().get();
        View member = row(tests.findViewById(R.id.activity_vertigo_not_complete_online_test_list_view_id), 1, 0);
        assertEquals("付费会员", text(member, R.id.activity_vertigo_not_complete_test_tv_name_id));
        member.findViewById(R.id.activity_vertigo_not_complete_personal_info_improve_id).performClick();
        // For the personal-information step, the diagnosis screen gets type "0" and an empty
        // orderid.
        Intent step = Session.started(tests, SdosZhenDuanMainActivity.class);
        assertEquals("0", step.getStringExtra("type"));
        assertEquals("", step.getStringExtra("orderid"));
    }

    @Test
    public void noTrackedOrderShowsNoData() {
        // No surveys are pushed in this test, so the tracking list has no orders.
        VertigoMainActivity home = FollowUp.mineTab(user);
        home.findViewById(R.id.fragment_vertigo_tv_rehabilitation_tracking_id).performClick();
        VertigoRehabilitationTrackListActivity track = Session.next(home, VertigoRehabilitationTrackListActivity.class);
        ListView list = track.findViewById(R.id.activity_vertigo_rehabilitation_track_list_view_id);
        // The empty view is attached after loading, so the test waits for it before reading its
        // text.
        TestSupport.waitFor(() -> list.getEmptyView() != null);
        assertEquals("暂无数据", ((TextView) list.getEmptyView()).getText().toString());
    }
}
