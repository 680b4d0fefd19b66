/*
 * Drives the vertigo shop's purchase flow end to end under Robolectric, against a stub server that
 * is started and logged into before each test. One test walks from the product grid through the
 * details, order confirmation and payment screens. It checks that a UnionPay attempt leaves the
 * order at status "0", and that marking the order paid on the server moves the payment screen on
 * to the payment details and order screens. The other test seeds an unpaid order for product 87
 * and checks that buy now shows a notice dialog first, whose confirm button leads to the
 * confirmation screen.
 */
package com.xy.sdosxy.shop;

import com.xy.sdosxy.common.Session;
import android.content.Intent;
import android.widget.GridView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.tinnitus.bean.OlBuy;
import com.xy.sdosxy.vertigo.activity.VertigoBuyDeviceActivity;
import com.xy.sdosxy.vertigo.activity.VertigoOnlineBuyConfirmationOfOrderActivity;
import com.xy.sdosxy.vertigo.activity.VertigoOnlineBuyDetailsActivity;
import com.xy.sdosxy.vertigo.activity.VertigoOnlinePaymentActivity;
import com.xy.sdosxy.vertigo.activity.VertigoOrderDetailsActivity;
import com.xy.sdosxy.vertigo.activity.VertigoPaymentDetailsActivity;
import com.xy.sdosxy.vertigo.activity.VertigoUnionPaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Account;
import stubserver.Payment;
import stubserver.ShopApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VertigoBuyTest {
    /**
     * A new server and account for each test; the account is used at the end to count the user's
     * paid orders on the server.
     */
    private StubServer server;
    private Account user;

    @Before
    public void setUp() {
        // Runs before each test, so no order or payment state carries over between the two tests.
        server = TestSupport.startServer();
        user = Shop.login(server, "13900000001");
    }

    /** Shop grid -> details -> confirm (agreement) -> pay page; UnionPay leaves it unpaid; paid -> details. */
    @Test
    public void browseOrderAndPay() {
        VertigoBuyDeviceActivity shop = Robolectric.buildActivity(VertigoBuyDeviceActivity.class).setup().get();
        GridView grid = shop.findViewById(R.id.gd_shop_devices);
        // The grid fills from the server asynchronously, so the test polls until both products are
        // there before clicking position 0 (no view, id 0).
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        VertigoOnlineBuyDetailsActivity details = Session.next(shop, VertigoOnlineBuyDetailsActivity.class);
        Shop.waitText(details, "康复训练指导手册");
        assertTrue(Shop.texts(details.getWindow().getDecorView()).contains("眩晕康复训练（初级版）"));
        details.findViewById(R.id.activity_vertigo_online_buy_details_buy_now_view_id).performClick();
        // Buy now starts the confirmation screen only after the details have loaded, so the test
        // waits for a started intent instead of reading it at once.
        TestSupport.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        VertigoOnlineBuyConfirmationOfOrderActivity confirm = Session.next(details, VertigoOnlineBuyConfirmationOfOrderActivity.class);
        confirm.findViewById(R.id.activity_vertigo_online_confirmation_order_view_id).performClick();
        assertNull(shadowOf(confirm).getNextStartedActivity()); // agreement not accepted yet
        // Tapping the exemption clause row accepts the agreement, and only then does the same
        // confirm button start the payment screen.
        confirm.findViewById(R.id.activity_vertigo_online_confirmation_order_exemption_clause_layout_id).performClick();
        confirm.findViewById(R.id.activity_vertigo_online_confirmation_order_view_id).performClick();
        TestSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // The payment screen is built from the intent the confirmation screen started, and its
        // controller is kept so the test can pause and resume it later, which is when the screen
        // is seen to react to the order state.
        ActivityController<VertigoOnlinePaymentActivity> pay = Robolectric.buildActivity(VertigoOnlinePaymentActivity.class,
                shadowOf(confirm).getNextStartedActivity()).setup();
        String orderId = pay.getIntent().getStringExtra("order_id");
        // The order id travels as the order_id extra, and the server's copy of that order holds
        // the 199.00 price.
        assertEquals("199.00", Shop.info(orderId).getPrice());

        pay.get().findViewById(R.id.activity_vertigo_online_payment_union_pay_id).performClick();
        VertigoUnionPaymentActivity union = Session.next(pay.get(), VertigoUnionPaymentActivity.class);
        // The UnionPay screen counts as shown once its WebView has loaded data with a base URL;
        // the test never completes a payment inside it.
        TestSupport.waitFor(() -> shadowOf(union.<android.webkit.WebView>findViewById(R.id.activity_vertigo_union_payment_webview_id))
                .getLastLoadDataWithBaseURL() != null);
        pay.pause().resume();
        TestSupport.waitFor(() -> true);
        assertEquals("0", Shop.info(orderId).getStatus()); // the billing stand-in never pays
        // While the order stays unpaid, resuming the payment screen must not navigate anywhere.
        assertNull(shadowOf(pay.get()).getNextStartedActivity());

        // The order is marked paid on the server directly, and the next pause and resume is what
        // sends the payment screen on to the payment details screen.
        assertTrue(Payment.markPaid(server, orderId));
        pay.pause().resume();
        TestSupport.waitFor(() -> shadowOf(pay.get()).peekNextStartedActivity() != null);
        VertigoPaymentDetailsActivity done = Session.next(pay.get(), VertigoPaymentDetailsActivity.class);
        done.findViewById(R.id.activity_vertigo_payment_details_look_order_details_view_id).performClick();
        VertigoOrderDetailsActivity order = Session.next(done, VertigoOrderDetailsActivity.class);
        Shop.waitText(order, "订单已支付");
        // Exactly one paid order for this user shows the flow created no duplicate order.
        assertEquals(1, ShopApi.paidOrders(server, user).size());
        assertEquals("1", DataLogic.getInstance().getMyVideoList(Shop.token, 1, 10).getStatus()); // videos unlocked
    }

    /** With an unpaid order of the product, buying shows a notice first; confirming it opens the order screen. */
    @Test
    public void noticeBeforeOrdering() {
        // An unpaid order for product 87 already exists, which is why buy now shows a notice
        // dialog here instead of going straight to confirmation.
        Shop.order("87", "", null);
        // The first style 5 item from the server goes into the intent with id 87 and style 5, so
        // the details screen can be opened directly.
        OlBuy item = DataLogic.getInstance().getOlBuy(Shop.token, "5").get(0);
        VertigoOnlineBuyDetailsActivity details = Robolectric.buildActivity(VertigoOnlineBuyDetailsActivity.class,
                new Intent().putExtra("id", "87").putExtra("style", "5").putExtra("olBuy", item)).setup().get();
        Shop.waitText(details, "康复训练指导手册");
        details.findViewById(R.id.activity_vertigo_online_buy_details_buy_now_view_id).performClick();
        // The dialog appears only after the screen has checked for existing orders, so the test
        // polls until a dialog is showing before pressing its confirm button.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
        VertigoOnlineBuyConfirmationOfOrderActivity confirm = Session.next(details, VertigoOnlineBuyConfirmationOfOrderActivity.class);
        // The confirmation screen shows the amount with the yuan unit appended to the price.
        assertEquals("199.00元", Session.text(confirm, R.id.activity_vertigo_online_confirmation_order_payment_monkey_view_id));
    }
}
