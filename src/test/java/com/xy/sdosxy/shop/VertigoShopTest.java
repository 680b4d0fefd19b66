/*
 * Exercises the vertigo shop's account screens under Robolectric, against a fresh stub server and
 * login for each test: the order list (pay, open and delete an unpaid order), coupons (claim,
 * apply at confirmation, refusal on the wrong product) and the address book (add with validation
 * and the area picker, set a default, delete, choose one for an order). Each test drives the real
 * activities by clicking their views and then checks the outcome on the server through DataLogic
 * or Shop.info. Two helpers are shared. One reads list rows past a header row. The other presses
 * the confirm button of the latest dialog, which the delete, default and claim actions all raise.
 */
package com.xy.sdosxy.shop;

import com.xy.sdosxy.common.Session;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.tinnitus.activity.SdosSelectLocationActivity;
import com.xy.sdosxy.tinnitus.bean.ShAddress;
import com.xy.sdosxy.tinnitus.bean.Useyhq;
import com.xy.sdosxy.vertigo.activity.VertigoAddressEditActivity;
import com.xy.sdosxy.vertigo.activity.VertigoAdressListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoMineCouponListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoOnlineBuyConfirmationOfOrderActivity;
import com.xy.sdosxy.vertigo.activity.VertigoOnlinePaymentActivity;
import com.xy.sdosxy.vertigo.activity.VertigoOrderInfoActivity;
import com.xy.sdosxy.vertigo.activity.VertigoOrdersListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VertigoShopTest {
    /**
     * Started anew before each test; Shop.login binds the phone number used for the addresses
     * below.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        Shop.login(server, "13900000002");
    }

    /**
     * Returns the view that the adapter builds for data row index, skipping the header at adapter
     * position 0. It first waits until the adapter holds more than index + 2 items, counting the
     * header and a footer; for index 0 that means at least 3 items: header, the row and footer.
     */
    private static View row(ListView lv, int index) {
        TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > index + 2); // and a footer
        return lv.getAdapter().getView(index + 1, null, lv); // one header row
    }

    /**
     * Presses btn_comfirm on the most recent dialog, so callers must have just triggered the
     * dialog they mean to confirm; otherwise an older dialog, or none, is hit.
     */
    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
    }

    /** My orders: an unpaid order can be paid (pay screen gets its id and amount), opened, and deleted. */
    @Test
    public void myOrdersPayAndDelete() {
        // An unpaid order for product 95 is created on the server before the list opens, and its
        // id is used to check the info screen and the deletion.
        String orderId = Shop.order("95", "", null);
        Activity list = Robolectric.buildActivity(VertigoOrdersListActivity.class,
                new Intent().putExtra("isAll", true)).setup().get();
        ListView lv = list.findViewById(R.id.activity_vertigo_mine_orders_list);
        View row = row(lv, 0);
        // Pay on the row starts the payment screen, which shows the order's 50.00 amount with the
        // yuan unit.
        row.findViewById(R.id.btn_zf).performClick();
        VertigoOnlinePaymentActivity pay = Session.next(list, VertigoOnlinePaymentActivity.class);
        assertEquals("50.00元", Session.text(pay, R.id.activity_vertigo_online_payment_price_id));

        // The same row view is reused for the details and delete buttons, because the adapter
        // attached its listeners to it when building it.
        row.findViewById(R.id.tv_ddxq).performClick();
        Activity info = Session.next(list, VertigoOrderInfoActivity.class);
        Shop.waitText(info, "订单号：" + orderId);
        assertEquals("50.00元", Session.text(info, R.id.activity_vertigo_order_info_tv_price_id));

        // Deletion asks for confirmation; afterwards the list shows its empty-state view, and the
        // server no longer has the order, so its info comes back with a null id.
        row.findViewById(R.id.btn_delete).performClick();
        confirmDialog();
        TestSupport.waitFor(() -> list.findViewById(R.id.activity_vertigo_ll_no_text).getVisibility() == View.VISIBLE);
        assertNull(Shop.info(orderId).getId());
    }

    /** Claim the assigned coupon, see it among usable ones, use it on an order; one for another product is refused. */
    @Test
    public void couponsClaimAndUse() {
        VertigoMineCouponListActivity coupons = Robolectric.buildActivity(VertigoMineCouponListActivity.class).setup().get();
        // The tab label counts coupons: one not yet claimed at the start, and none unused until
        // the claim.
        TestSupport.waitFor(() -> Session.text(coupons, R.id.activity_vertigo_coupon_has_not_get_id).equals("未领取(1)"));
        coupons.findViewById(R.id.activity_vertigo_coupon_has_not_get_id).performClick();
        ListView lv = coupons.findViewById(R.id.list);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1 && Session.text(coupons, R.id.activity_vertigo_coupon_not_used_id).equals("未使用(0)"));
        // Claiming the single coupon asks for confirmation; after confirming, the unused count
        // rises to 1.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_get).performClick();
        confirmDialog();
        TestSupport.waitFor(() -> Session.text(coupons, R.id.activity_vertigo_coupon_not_used_id).equals("未使用(1)"));

        // The confirmation screen is opened directly for product 95 at 50.00 in style 6, and the
        // claimed coupon's title appears among the usable coupons once they load.
        VertigoOnlineBuyConfirmationOfOrderActivity confirm = Robolectric.buildActivity(VertigoOnlineBuyConfirmationOfOrderActivity.class,
                new Intent().putExtra("id", "95").putExtra("goods_name", "眩晕回访服务").putExtra("style", "6")
                        .putExtra("order_price", "50.00")).setup().get();
        Shop.waitText(confirm, "新人立减10元券");
        // The first child of the usable-coupon layout is that coupon; tapping it drops the payable
        // amount from 50.00 to 40.00.
        View use = ((android.view.ViewGroup) confirm.findViewById(
                R.id.activity_vertigo_online_confirmation_order_may_use_coupon_layout_id)).getChildAt(0);
        use.findViewById(R.id.ll_usedemo).performClick();
        assertEquals("40.00元", Session.text(confirm, R.id.activity_vertigo_online_confirmation_order_payment_monkey_view_id));
        // Accepting the exemption clause lets the order be created; the started screen's intent
        // carries the new order_id, and the server stores the discounted 40.00.
        confirm.findViewById(R.id.activity_vertigo_online_confirmation_order_exemption_clause_layout_id).performClick();
        confirm.findViewById(R.id.activity_vertigo_online_confirmation_order_view_id).performClick();
        TestSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        String orderId = shadowOf(confirm).getNextStartedActivity().getStringExtra("order_id");
        assertEquals("40.00", Shop.info(orderId).getPrice());

        // 502 is only for product 87: claimed, it is usable there but refused on product 95
        assertTrue(DataLogic.getInstance().getCoupon(Shop.token, "502").getResult());
        List<Useyhq> for87 = DataLogic.getInstance().useMyCouponList(Shop.token, "87");
        assertEquals(1, for87.size());
        assertTrue(DataLogic.getInstance().useMyCouponList(Shop.token, "95").isEmpty());
        // Passing the product 87 coupon's id straight to addOrderFor for product 95 is rejected by
        // the server, so the returned order has no id.
        assertNull(DataLogic.getInstance().addOrderFor(Shop.token, for87.get(0).getId(), "", "95", null, "0").getId());
    }

    /** Add an address (empty field refused, area from the picker), set another as default, delete one, use it. */
    @Test
    public void addresses() {
        // Add address starts the edit screen; its intent is peeked first, not consumed, so the
        // same intent can be matched when the result is handed back.
        VertigoAdressListActivity list = Robolectric.buildActivity(VertigoAdressListActivity.class).setup().get();
        list.findViewById(R.id.activity_vertigo_add_address_id).performClick();
        Intent addIntent = shadowOf(list).peekNextStartedActivity();
        VertigoAddressEditActivity edit = Session.next(list, VertigoAddressEditActivity.class);
        ((EditText) edit.findViewById(R.id.activity_vertigo_consignee_phone_id)).setText("13900000002");
        ((EditText) edit.findViewById(R.id.activity_vertigo_consignee_detailed_address_id)).setText("幸福路1号");
        ((EditText) edit.findViewById(R.id.activity_vertigo_consignee_zip_code_id)).setText("100000");
        // The area picker is another started screen; its intent is kept so the picker's result can
        // be delivered to the edit screen.
        edit.findViewById(R.id.activity_vertigo_consignee_area_id).performClick();
        Intent pickIntent = shadowOf(edit).peekNextStartedActivity();
        SdosSelectLocationActivity pick = Session.next(edit, SdosSelectLocationActivity.class);
        ListView areas = pick.findViewById(R.id.list);
        // Each click on position 0 goes one level deeper in the location list, so three clicks
        // give the three comma-joined parts shown in the area field.
        for (int i = 0; i < 3; i++) {
            areas.performItemClick(null, 0, 0);
        }
        // Robolectric does not deliver activity results by itself, so the picker's result code and
        // intent are handed back to the edit screen by hand.
        shadowOf(edit).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("北京,北京,东城区", Session.text(edit, R.id.activity_vertigo_consignee_area_id));
        // Commit with the name still empty is refused with a toast and the screen stays open; it
        // finishes only after the name is filled in.
        edit.findViewById(R.id.activity_vertigo_add_address_commit_id).performClick();
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.activity_vertigo_consignee_name_id)).setText("王五");
        edit.findViewById(R.id.activity_vertigo_add_address_commit_id).performClick();
        TestSupport.waitFor(edit::isFinishing);
        // The list receives result code 10001 by hand once the edit screen finishes, after which
        // the test waits for the new name to appear.
        shadowOf(list).receiveResult(addIntent, 10001, null);
        ListView lv = list.findViewById(R.id.activity_vertigo_address_list_id);
        Shop.waitText(list, "王五");

        // A second address is added straight through DataLogic and the list is refreshed by hand;
        // the adapter then holds 4 items, with the two addresses at positions 1 and 2.
        DataLogic.getInstance().editShAddress(Shop.token, null, "赵六", "13900000003", "上海,上海,黄浦区", "人民路2号", "200000", 0, true);
        list.onRefresh();
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 4);
        // Setting the address at position 2 as default needs confirmation; the test waits until
        // the reloaded item reports isDefault 1.
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.activity_vertigo_default_address_flag_id).performClick();
        confirmDialog();
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 4 && ((ShAddress) lv.getAdapter().getItem(2)).getIsDefault() == 1);
        // Deleting the address at position 1 also needs confirmation; afterwards only the new
        // default address is left on the server.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.activity_vertigo_delete_address_id).performClick();
        confirmDialog();
        TestSupport.waitFor(() -> DataLogic.getInstance().getAddressList(Shop.token).size() == 1);
        ShAddress left = DataLogic.getInstance().getAddressList(Shop.token).get(0);
        assertEquals("赵六", left.getName());
        assertEquals(1, left.getIsDefault());

        // goods need an address: picked on the list, it goes onto the order
        VertigoOnlineBuyConfirmationOfOrderActivity confirm = Robolectric.buildActivity(VertigoOnlineBuyConfirmationOfOrderActivity.class,
                new Intent().putExtra("id", "96").putExtra("goods_name", "眩晕康复训练仪").putExtra("style", "7")
                        .putExtra("order_price", "399.00")).setup().get();
        // The default address is filled in on the confirmation screen for product 96 in style 7,
        // shown as name and phone separated by spaces.
        Shop.waitText(confirm, "赵六      13900000003");
        // Tapping the address row opens the address list for choosing; with one address it holds 3
        // items, and position 1 picks that address, whose result is passed back by hand.
        confirm.findViewById(R.id.activity_vertigo_online_confirmation_order_address_layout_view_id).performClick();
        Intent selIntent = shadowOf(confirm).peekNextStartedActivity();
        VertigoAdressListActivity sel = Session.next(confirm, VertigoAdressListActivity.class);
        ListView selList = sel.findViewById(R.id.activity_vertigo_address_list_id);
        TestSupport.waitFor(() -> selList.getAdapter().getCount() == 3);
        selList.performItemClick(null, 1, 1);
        shadowOf(confirm).receiveResult(selIntent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        confirm.findViewById(R.id.activity_vertigo_online_confirmation_order_exemption_clause_layout_id).performClick();
        confirm.findViewById(R.id.activity_vertigo_online_confirmation_order_view_id).performClick();
        TestSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        String orderId = shadowOf(confirm).getNextStartedActivity().getStringExtra("order_id");
        // The created order carries the chosen address's detail line on the server.
        assertEquals("人民路2号", Shop.info(orderId).getReceiptAddr().getDetailAddr());
    }
}
