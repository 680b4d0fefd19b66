/*
 * Robolectric tests of the doctor's recommendation figures. Patients register against a stub
 * server with a promotion code, and orders are placed with one of them marked paid. The doctor
 * home is then reached through the welcome screen, and its today and month counters and the lists
 * behind them are checked. setUp seeds a signed-in doctor session so the welcome screen routes
 * straight to ExpertMainActivity. Screens load their data asynchronously, so every check polls
 * through TestSupport.waitFor.
 */
package com.xy.sdosxy.doctor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.WelcomeActivity;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.view.pick.WheelView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.expert.ExpertMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Account;
import stubserver.Payment;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    /**
     * A new stub server is started by setUp before each test, so registrations and orders never
     * carry over between tests.
     */
    private StubServer server;
    /**
     * The seeded doctor account; its id doubles as the promotion code that links a registering
     * patient to this doctor.
     */
    private Account doctor;

    /** The doctor's saved session, as the login screen leaves it. */
    @Before
    public void setUp() {
        server = TestSupport.startServer();
        doctor = server.accounts.get("13800000000");
        // The token is bound to the doctor account on the server, so requests carrying it are
        // answered as this doctor.
        String token = server.newToken();
        server.tokens.put(token, doctor);
        // The same token and doctor flags go into the sdosCache preferences and into LoginHelper,
        // so both stores describe one signed-in doctor.
        RuntimeEnvironment.getApplication().getSharedPreferences("sdosCache", Context.MODE_PRIVATE).edit()
                .putString("token", token).putBoolean("islogin", true).putBoolean("isdoctor", true)
                .putString("phone", doctor.mobile()).commit();
        LoginHelper.getInstance().saveToken(token);
        LoginHelper.getInstance().saveIsLogin(true);
        LoginHelper.getInstance().saveIsDoctor(true);
    }

    /** A patient registers with the given promotion code (the app's own register request); returns the token. */
    private String register(String mobile, String code) {
        String token = server.newToken();
        // The captcha must be issued first, because captchaFor only has a code for this mobile
        // after sendCaptcha.
        server.sendCaptcha(mobile);
        // Passing doctor.id as the code counts the patient for this doctor, while any other code
        // such as "999" leaves the patient out, as the first test's expected counts show.
        assertTrue(DataLogic.getInstance().regist(token, mobile, "123456", server.captchaFor(mobile), code, true, false)
                .getResult());
        return token;
    }

    /** The app's start routes the saved doctor session to the doctor home. */
    private ExpertMainActivity start() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Skipping the welcome screen makes it start the next screen from the saved session, and
        // open() then reads that intent.
        welcome.findViewById(R.id.skip).performClick();
        return open(welcome, ExpertMainActivity.class);
    }

    /**
     * Takes the intent the source most recently started, asserts its target class, and builds that
     * activity from it so the extras arrive. getNextStartedActivity removes the intent, so each
     * started screen can be opened only once.
     */
    private static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        // The cast fails with ClassCastException if the id belongs to a view that is not a
        // TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysRecommendedPatientsAndPaidOrders() {
        // Two patients use the doctor's id and one uses another code, so the registered counts
        // expected below are 2.
        String buyer = register("13911110001", doctor.id);
        register("13911110002", doctor.id);
        register("13911110003", "999");
        // Only this order is marked paid. With the unpaid one next to it, the bought counts are
        // expected to be 1, not 2.
        assertTrue(Payment.markPaid(server, DataLogic.getInstance().addOrderFor(buyer, null, null, "11", null, "1").getId()));
        DataLogic.getInstance().addOrderFor(buyer, null, null, "21", null, "1"); // left unpaid

        ExpertMainActivity home = start();
        // All four counters are polled together. Everything was created just now, so today's
        // figures and this month's figures match: 2 registered and 1 bought.
        TestSupport.waitFor(() -> text(home, R.id.tv_regist_now_num).equals("2") && text(home, R.id.tv_bought_now_num).equals("1")
                && text(home, R.id.tv_regist_month_num).equals("2") && text(home, R.id.tv_bourht_month_num).equals("1"));

        home.findViewById(R.id.ll_regist_now_num).performClick();
        RecommonUserDetailsActivity users = open(home, RecommonUserDetailsActivity.class);
        ListView userList = users.findViewById(R.id.lv_user_data);
        TestSupport.waitFor(() -> userList.getAdapter().getCount() == 2);
        // Row 0 holds the second registration (…0002), so the newer patient is listed first.
        assertEquals("13911110002", text(userList.getAdapter().getView(0, null, userList), R.id.tv_doctor_user_mobile));

        home.findViewById(R.id.ll_bought_now_num).performClick();
        RecommonBuyOrderDetailsActivity orders = open(home, RecommonBuyOrderDetailsActivity.class);
        ListView orderList = orders.findViewById(R.id.lv_order_data);
        TestSupport.waitFor(() -> orderList.getAdapter().getCount() == 1);
        View row = orderList.getAdapter().getView(0, null, orderList);
        // The single paid order row shows the paid-member name and the buyer's mobile.
        assertEquals("付费会员", text(row, R.id.tv_doctor_order_name));
        assertEquals("13911110001", text(row, R.id.tv_doctor_order_mobile));
    }

    /** Moves the year of the picker the given label opens (it starts at today and keeps its last date), then confirms. */
    private static void pick(RecommonUserCountActivity screen, int label, int years) {
        screen.findViewById(label).performClick();
        // The dialog just opened by the label click is the date picker read below.
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        WheelView year = picker.findViewById(R.id.view_pick_year);
        // Shifts the wheel by an index offset of years. The test uses -1 and then +1 to go back
        // and then return.
        year.setCurrentItem(year.getCurrentItem() + years);
        picker.findViewById(R.id.view_pick_submit).performClick();
    }

    @Test
    public void dateRangeWithNoPatientsThenToday() {
        // One patient is registered now, so only a range that includes today can count them.
        register("13911110001", doctor.id);
        ExpertMainActivity home = start();
        home.findViewById(R.id.ll_user_more).performClick();
        RecommonUserCountActivity count = open(home, RecommonUserCountActivity.class);

        // Both ends move back one year, giving a range with no registrations, so both counts read
        // "0".
        pick(count, R.id.tv_start_time, -1);
        pick(count, R.id.tv_end_time, -1);
        count.findViewById(R.id.tv_get_data).performClick();
        TestSupport.waitFor(() -> text(count, R.id.tv_regist_number).equals("0") && text(count, R.id.tv_order_buy_number).equals("0"));
        count.findViewById(R.id.rl_regist).performClick();
        RecommonUserDetailsActivity none = open(count, RecommonUserDetailsActivity.class);
        // The details screen opened for that empty range shows its empty view.
        TestSupport.waitFor(() -> none.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        // The picker keeps its last date, so +1 returns both ends to today and the single
        // registration counts again.
        pick(count, R.id.tv_start_time, 1);
        pick(count, R.id.tv_end_time, 1);
        count.findViewById(R.id.tv_get_data).performClick();
        TestSupport.waitFor(() -> text(count, R.id.tv_regist_number).equals("1"));
    }
}
