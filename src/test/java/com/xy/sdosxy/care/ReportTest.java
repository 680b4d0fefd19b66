/*
 * Checks the diagnosis report screens for one music order. setUp saves a sound match and a hearing
 * test through DataLogic, the app's own request layer, so no screen is needed to record them. One
 * test opens the order's three report views and the retest entry. The other checks the
 * unfinished-tests list, answers one assessment and confirms that rebuilding the list drops it.
 */
package com.xy.sdosxy.care;

import com.xy.sdosxy.common.Session;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;
import com.xy.sdosxy.tinnitus.bean.EmcsInfo;
import com.xy.sdosxy.tinnitus.bean.EmtlcsInfo;
import com.xy.sdosxy.tinnitus.myinfo.SdosEmcxListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosEmtlcsActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosErPgListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosEreportListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosMyQuestionActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosWemcsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.Account;
import stubserver.StubServer;
import stubserver.TinnitusApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Diagnosis reports of a music order whose sound matching and hearing test are done (assessments are not). */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        Account a = Care.login(server, "13912345678");
        TinnitusApi.addMusicOrder(server, a, "8001", "耳鸣定制音乐套餐", 1700000000000L);
        // Care.login left this token in LoginHelper, and the DataLogic calls are made with it.
        String token = LoginHelper.getInstance().getToken();
        EmcsInfo sound = new EmcsInfo();
        sound.setEar("left");
        sound.setIsMatching("0");
        sound.setTinnType("蝉鸣声");
        // getResult is true only if the server accepted the saved matching.
        assertTrue(DataLogic.getInstance().addTinnitusMatchingList(token, "8001", Collections.singletonList(sound)).getResult());
        EmtlcsInfo test = new EmtlcsInfo();
        test.setLeft_1("20");
        test.setRight_1("35");
        // The hearing test stores left_1 20 and right_1 35 with flag "1".
        assertTrue(DataLogic.getInstance().addTinnitusTestForInput(token, "8001", test, "1").getResult());
    }

    @Test
    public void readTheReportsOfAnOrderAndRetest() {
        SdosEreportListActivity reports = Robolectric.buildActivity(SdosEreportListActivity.class).setup().get();
        ListView list = reports.findViewById(R.id.list);
        // Exactly one order is expected.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        View order = list.getAdapter().getView(0, null, list);
        assertEquals("耳鸣定制音乐套餐", ((TextView) order.findViewById(R.id.tv_name)).getText().toString());

        order.findViewById(R.id.zz1).performClick();
        SdosEmcxListActivity sounds = Session.next(reports, SdosEmcxListActivity.class);
        LinearLayout rows = sounds.findViewById(R.id.ll_emcs);
        TestSupport.waitFor(() -> rows.getChildCount() == 1);
        // The stored ear code left is shown in the app's wording.
        assertEquals("左耳", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_ear)).getText().toString());
        assertEquals("蝉鸣声", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The retest button starts the diagnosis main screen.
        sounds.findViewById(R.id.btn_cs).performClick();
        TestSupport.waitFor(() -> shadowOf(sounds).peekNextStartedActivity() != null);
        assertEquals(SdosZhenDuanMainActivity.class.getName(),
                shadowOf(sounds).getNextStartedActivity().getComponent().getClassName());

        order.findViewById(R.id.zz2).performClick();
        SdosEmtlcsActivity hearing = Session.next(reports, SdosEmtlcsActivity.class);
        WebView web = hearing.findViewById(R.id.webv);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // vals has eight entries: 35, the right_1 value saved in setUp, then -10 for each of the
        // seven values never set. The left_1 value of 20 does not appear in this URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("flag=1&needSound=0&vals=35,-10,-10,-10,-10,-10,-10,-10"));

        order.findViewById(R.id.zz3).performClick();
        SdosErPgListActivity assess = Session.next(reports, SdosErPgListActivity.class);
        ListView al = assess.findViewById(R.id.list);
        TestSupport.waitFor(() -> al.getAdapter() != null);
        assertEquals(2, al.getAdapter().getCount());
        // Two assessments are listed, and the first is still unfinished.
        assertEquals("未完成", ((TextView) al.getAdapter().getView(0, null, al).findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void unfinishedTestsShowOnlyTheMissingStepsAndAnAnsweredOneGoes() {
        SdosWemcsListActivity todo = Robolectric.buildActivity(SdosWemcsListActivity.class).setup().get();
        View order = firstOrder(todo);
        assertEquals("订单号：8001", ((TextView) order.findViewById(R.id.tv_ddh)).getText().toString());
        // For this order, only the zz1 step view is shown; zz2 and zz3 are hidden.
        assertEquals(View.VISIBLE, order.findViewById(R.id.zz1).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.zz2).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.zz3).getVisibility());
        LinearLayout surveys = order.findViewById(R.id.ll_wj);
        assertEquals(2, surveys.getChildCount());
        TextView first = surveys.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("耳鸣残疾评估量表", first.getText().toString());
        first.performClick();
        // Tapping the assessment's title opens its questionnaire, which answerAll fills and
        // submits.
        Care.answerAll(Session.next(todo, SdosMyQuestionActivity.class));

        // A freshly built list screen reloads from the server, and only one survey remains.
        View again = firstOrder(Robolectric.buildActivity(SdosWemcsListActivity.class).setup().get());
        assertEquals(1, ((LinearLayout) again.findViewById(R.id.ll_wj)).getChildCount());
    }

    /**
     * Row 0 is read directly, since this list's first row is the order itself.
     */
    private static View firstOrder(SdosWemcsListActivity todo) {
        ListView list = todo.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return list.getAdapter().getView(0, null, list);
    }
}
