/*
 * Runs expert consultations end to end. The patient's side goes through the app's screens, and the
 * doctor's side goes through CareApi calls straight on the StubServer. askScreen is the shared
 * path from the consultation menu to the question screen; each test logs a patient in first. A
 * free question is answered by the doctor and then read back in the patient's own list and in the
 * shared list. A paid question stays out of the doctor's list until Payment.markPaid settles its
 * order. firstRow skips the pull list's header row when reading a data row.
 */
package com.xy.sdosxy.care;

import com.xy.sdosxy.common.Session;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.view.pulldownlist.PullToRefreshGridView;
import com.xy.sdosxy.tinnitus.activity.SdosPayActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosMfzxActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosMyzxListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosYsxqActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosZixunActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosZjzxActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosZjzxListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosZxshareListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.Account;
import stubserver.CareApi;
import stubserver.Payment;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsultationTest {
    private StubServer server;
    private Account doctor;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // The doctor is a preloaded server account looked up by mobile number, not one created by
        // the test.
        doctor = server.accounts.get("13800000000");
    }

    /** Opens the doctor list and the first doctor's profile, and asks him (3 free consultations left). */
    private SdosZjzxActivity askScreen() {
        // item1 on the menu leads to the doctor list; each later screen is the one the previous
        // screen started.
        SdosZixunActivity menu = Robolectric.buildActivity(SdosZixunActivity.class).setup().get();
        menu.findViewById(R.id.item1).performClick();
        SdosZjzxListActivity list = Session.next(menu, SdosZjzxListActivity.class);
        GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        // The grid fills from a background request, so its adapter is empty until that answer
        // arrives.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() > 0);
        // getView with a null convertView inflates a fresh row, and the adapter also attaches the
        // row's click handlers.
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("张医生", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.name).performClick();
        SdosYsxqActivity profile = Session.next(list, SdosYsxqActivity.class);
        TextView dept = profile.findViewById(R.id.tv_ks);
        // The department text is set only after the profile request answers, so the ask button is
        // clicked once the profile has loaded.
        TestSupport.waitFor(() -> "科室：耳鼻喉科".equals(dept.getText().toString()));
        profile.findViewById(R.id.btn_zx).performClick();
        SdosZjzxActivity ask = Session.next(profile, SdosZjzxActivity.class);
        TextView free = ask.findViewById(R.id.tv_mf);
        // The question screen fetches the remaining free count; the tests act only after it is
        // shown.
        TestSupport.waitFor(() -> free.getText().toString().contains("3次"));
        return ask;
    }

    @Test
    public void askForFreeThenReadTheAnswerInMineAndShared() {
        Care.login(server, "13912345678");
        SdosZjzxActivity ask = askScreen();
        // Clicking the free-count label selects a free consultation. The paid test skips this
        // click, and its question becomes an order to pay.
        ask.findViewById(R.id.tv_mf).performClick();
        ((EditText) ask.findViewById(R.id.content)).setText("耳鸣三个月了，晚上更响");
        ask.findViewById(R.id.btn_zx).performClick();
        // peek leaves the intent in place so Session.next can still take it.
        TestSupport.waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
        SdosMfzxActivity done = Session.next(ask, SdosMfzxActivity.class);
        assertEquals("您的免费咨询已成功提交", ((TextView) done.findViewById(R.id.tv_tj)).getText().toString());

        // The doctor's list with flag false, page 1 of size 10, must now hold exactly the new
        // question.
        List<Object> waiting = CareApi.forDoctor(server, doctor, false, 1, 10);
        assertEquals(1, waiting.size());
        String id = (String) ((Map<?, ?>) waiting.get(0)).get("id");
        // The doctor's answer goes straight to the server; the app learns of it only when the list
        // below is loaded.
        assertTrue((Boolean) CareApi.answer(server, doctor, id, "注意休息，避免噪音").get("result"));

        SdosZixunActivity menu = Robolectric.buildActivity(SdosZixunActivity.class).setup().get();
        menu.findViewById(R.id.item2).performClick();
        View mine = firstRow(Session.next(menu, SdosMyzxListActivity.class));
        assertEquals("注意休息，避免噪音", ((TextView) mine.findViewById(R.id.tv_reply)).getText().toString());
        assertEquals("张医生  回复：", ((TextView) mine.findViewById(R.id.tv_zjname)).getText().toString());
        // An answered consultation shows no delete action.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_delete).getVisibility());

        menu.findViewById(R.id.item3).performClick();
        View shared = firstRow(Session.next(menu, SdosZxshareListActivity.class));
        // The shared list shows the asker's number masked.
        assertEquals("139****5678：", ((TextView) shared.findViewById(R.id.tv_qname)).getText().toString());
        assertEquals("耳鸣三个月了，晚上更响", ((TextView) shared.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void paidConsultationReachesTheDoctorOnceItsOrderIsPaid() {
        Care.login(server, "13912345678");
        SdosZjzxActivity ask = askScreen();
        ((EditText) ask.findViewById(R.id.content)).setText("需要做哪些检查？");
        ask.findViewById(R.id.btn_zx).performClick();
        TestSupport.waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
        SdosMfzxActivity done = Session.next(ask, SdosMfzxActivity.class);
        // The done screen shows its pay button because this question was not sent as free.
        assertEquals(View.VISIBLE, done.findViewById(R.id.btn_qzf).getVisibility());
        // An unpaid question is not yet visible to the doctor.
        assertTrue(CareApi.forDoctor(server, doctor, false, 1, 10).isEmpty());

        View mine = firstRow(Robolectric.buildActivity(SdosMyzxListActivity.class).setup().get());
        mine.findViewById(R.id.tv_pay).performClick();
        // The pay screen is started through the application context, not the list activity, so the
        // application's shadow records it.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SdosPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("30.00", pay.getStringExtra("price"));
        // markPaid settles the order on the server by the id the app passed to the pay screen;
        // only then does the question reach the doctor.
        assertTrue(Payment.markPaid(server, pay.getStringExtra("orderid")));
        assertEquals(1, CareApi.forDoctor(server, doctor, false, 1, 10).size());
    }

    @Test
    public void emptyQuestionIsNotSent() {
        Care.login(server, "13912345678");
        SdosZjzxActivity ask = askScreen();
        ask.findViewById(R.id.btn_zx).performClick();
        // Running the looper delivers the toast; the empty text is rejected before any request, so
        // nothing starts and the server holds no question.
        ShadowLooper.idleMainLooper();
        assertEquals("请输入咨询内容！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ask).peekNextStartedActivity());
        assertTrue(CareApi.forDoctor(server, doctor, false, 1, 10).isEmpty());
    }

    @Test
    public void noConsultationsShowsTheEmptyText() {
        Care.login(server, "13912345678");
        SdosMyzxListActivity mine = Robolectric.buildActivity(SdosMyzxListActivity.class).setup().get();
        // With no consultations, the empty-text view becomes visible and the list is hidden.
        TestSupport.waitFor(() -> mine.findViewById(R.id.notext).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.sreach_list).getVisibility());
    }

    /** The first data row (the pull list adds a header row). */
    private static View firstRow(android.app.Activity screen) {
        ListView list = screen.findViewById(R.id.list);
        // Row 1 is read only once the adapter counts at least three entries, so the header and a
        // real data row are both present.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 2);
        assertFalse(list.getAdapter().isEmpty());
        return list.getAdapter().getView(1, null, list);
    }
}
