/*
 * Follows a follow-up questionnaire from the to-do list. It pushes surveys for one order on the
 * server, opens the open-survey list from the to-do screen, and answers one survey. It then brings
 * the same to-do screen back to the front and checks that its pending count drops from 2 to 1.
 */
package com.xy.sdosxy.care;

import com.xy.sdosxy.common.Session;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.tinnitus.myinfo.SdosKfzzQuestionActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosWhfwjListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosWillDoSelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Account;
import stubserver.FollowUpApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    @Test
    public void fillInAFollowUpQuestionnaireFromTheToDoList() {
        StubServer server = TestSupport.startServer();
        Account a = Care.login(server, "13912345678");
        // The fixed timestamp makes the push time repeatable; this push leaves two unfinished
        // surveys, as the count below shows.
        FollowUpApi.pushSurveys(server, a, "7001", "耳鸣康复套餐", 1700000000000L);

        ActivityController<SdosWillDoSelActivity> todo = Robolectric.buildActivity(SdosWillDoSelActivity.class).setup();
        TextView count = todo.get().findViewById(R.id.num4);
        TestSupport.waitFor(() -> "2".equals(count.getText().toString()));
        todo.get().findViewById(R.id.item4).performClick();
        SdosWhfwjListActivity open = Session.next(todo.get(), SdosWhfwjListActivity.class);
        ListView list = open.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        View order = list.getAdapter().getView(0, null, list);
        assertEquals("订单号：7001", ((TextView) order.findViewById(R.id.tv_ddh)).getText().toString());
        // Child 1 of the order's survey container is the row opened here, and it starts out
        // unfinished.
        View survey = ((android.view.ViewGroup) order.findViewById(R.id.ll_wj)).getChildAt(1);
        assertEquals("未完成", ((TextView) survey.findViewById(R.id.tv_status)).getText().toString());
        survey.findViewById(R.id.btn_qwc).performClick();
        Care.answerAll(Session.next(open, SdosKfzzQuestionActivity.class));

        // Cycling the same activity through stop and restart triggers its refresh, and the count
        // view held above stays valid because the instance is reused.
        todo.pause().stop().restart().start().resume();
        TestSupport.waitFor(() -> "1".equals(count.getText().toString()));
    }
}
