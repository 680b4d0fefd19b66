/*
 * Follows a rehab order through three views reached by tapping its row in the order list. The
 * first is the tracking survey list, where one survey is answered. The second is the history of
 * pushed rounds with the resulting score. The third is the status page loaded into a WebView.
 * Surveys are pushed straight on the StubServer. The same inflated order row is clicked for each
 * view, and each screen it starts is taken from the order list activity.
 */
package com.xy.sdosxy.care;

import com.xy.sdosxy.common.Session;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.tinnitus.myinfo.SdosKfhisListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosKfztActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosKfzzListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosKfzzQuestionActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosZzWenJuanListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Account;
import stubserver.FollowUpApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RehabTest {

    @Test
    public void answerATrackingQuestionnaireThenSeeHistoryAndStatus() {
        StubServer server = TestSupport.startServer();
        Account a = Care.login(server, "13912345678");
        FollowUpApi.pushSurveys(server, a, "7001", "耳鸣康复套餐", 1700000000000L);

        SdosKfzzListActivity orders = Robolectric.buildActivity(SdosKfzzListActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.list);
        // The single pushed order must be the only row, with no header in this list.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        View order = list.getAdapter().getView(0, null, list);
        assertEquals("耳鸣康复套餐", ((TextView) order.findViewById(R.id.tv_name)).getText().toString());

        order.findViewById(R.id.zz1).performClick();
        SdosZzWenJuanListActivity surveys = Session.next(orders, SdosZzWenJuanListActivity.class);
        ListView sl = surveys.findViewById(R.id.list);
        // The adapter is set only after loading, so it is null-checked before its count is read.
        TestSupport.waitFor(() -> sl.getAdapter() != null && sl.getAdapter().getCount() == 2);
        View first = sl.getAdapter().getView(0, null, sl);
        assertEquals("康复1个月追踪", ((TextView) first.findViewById(R.id.pushtimes)).getText().toString());
        first.findViewById(R.id.start).performClick();
        TestSupport.waitFor(() -> shadowOf(surveys).peekNextStartedActivity() != null);
        SdosKfzzQuestionActivity questions = Session.next(surveys, SdosKfzzQuestionActivity.class);
        TextView no = questions.findViewById(R.id.no);
        // The question number text appears once the questions have loaded; jumping before that
        // would have nothing to jump to.
        TestSupport.waitFor(() -> no.getText().length() > 0);
        EditText page = questions.findViewById(R.id.num);
        page.setText("99999999999"); // past the last question, and past what an int holds
        questions.findViewById(R.id.gopage).performClick();
        // The backreference requires the current number to equal the total, so an out-of-range
        // page lands on the last question.
        assertTrue(no.getText().toString().matches("第(\\d+)题/共\\1题"));
        // Returning to question 1 lets answerAll walk every question from the start.
        page.setText("1");
        questions.findViewById(R.id.gopage).performClick();
        Care.answerAll(questions);

        order.findViewById(R.id.zz3).performClick();
        SdosKfhisListActivity history = Session.next(orders, SdosKfhisListActivity.class);
        ListView hl = history.findViewById(R.id.list);
        TestSupport.waitFor(() -> hl.getAdapter() != null);
        View round = hl.getAdapter().getView(0, null, hl);
        assertEquals("第1次推送问卷", ((TextView) round.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已完成", ((TextView) round.findViewById(R.id.tv_status)).getText().toString());
        // 12 is the score the server returned for the answers given, each the first option.
        assertEquals("得分：12", ((TextView) round.findViewById(R.id.tv_score)).getText().toString());

        order.findViewById(R.id.zz2).performClick();
        SdosKfztActivity status = Session.next(orders, SdosKfztActivity.class);
        WebView web = status.findViewById(R.id.activity_common_load_web_url_id);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The status page receives the same score inside a URL-encoded JSON parameter, so the URL
        // is decoded before it is checked.
        assertTrue(Uri.decode(shadowOf(web).getLastLoadedUrl()).contains("\"data\":\"12\""));
    }
}
