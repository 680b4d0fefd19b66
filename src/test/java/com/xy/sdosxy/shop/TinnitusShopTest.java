/*
 * Walks the tinnitus shop flows under Robolectric against a StubServer made for each test, with a
 * patient signed in by Shop.login. It covers buying a membership and a music package through the
 * confirm and pay screens, viewing and deleting orders, claiming a coupon, and editing and picking
 * addresses. Most screens are reached by a click and then Session.next; where a test must pause
 * and resume a screen, it builds an ActivityController from the started intent instead. Payment is
 * settled on the stub with Payment.markPaid. What the app stored is read back through DataLogic
 * with Shop.token.
 */
package com.xy.sdosxy.shop;

import com.xy.sdosxy.common.Session;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.tinnitus.activity.SdosHyxqActivity;
import com.xy.sdosxy.tinnitus.activity.SdosPayActivity;
import com.xy.sdosxy.tinnitus.activity.SdosQrddActivity;
import com.xy.sdosxy.tinnitus.activity.SdosSelectLocationActivity;
import com.xy.sdosxy.tinnitus.activity.SdosYinLianPay;
import com.xy.sdosxy.tinnitus.activity.SdosYyxqActivity;
import com.xy.sdosxy.tinnitus.activity.SdosZfxqActivity;
import com.xy.sdosxy.tinnitus.bean.ShAddress;
import com.xy.sdosxy.tinnitus.fragment.SdosBuyFragment;
import com.xy.sdosxy.tinnitus.myinfo.SdosAddressEditActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosAdressListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosDdActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosDdListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosMicDetailListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosYhListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.Account;
import stubserver.Payment;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TinnitusShopTest {
    private StubServer server;
    private Account user;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        user = Shop.login(server, "13900000011");
    }

    /**
     * Presses btn_comfirm on the latest dialog, which is how deletes and coupon claims are
     * confirmed in these tests.
     */
    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
    }

    /** Shop tab -> membership (details) -> confirm order -> pay; UnionPay leaves it unpaid; once paid, membership is on. */
    @Test
    public void buyMembership() {
        // SdosBuyFragment is put into a bare FragmentActivity, so the activities its clicks start
        // are read from host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SdosBuyFragment()).commitNow();
        ViewGroup hy = host.findViewById(R.id.ll_hy);
        // Waits for exactly one membership row in ll_hy and one product row in ll_sp, both filled
        // from the server.
        TestSupport.waitFor(() -> hy.getChildCount() == 1 && ((ViewGroup) host.findViewById(R.id.ll_sp)).getChildCount() == 1);
        assertTrue(Shop.texts(hy).contains("(仅需30.00元/月)"));
        // tv_nfxq on the membership row opens its details, while btn_ljkt on the same row, clicked
        // below, goes straight to the confirm order screen.
        hy.getChildAt(0).findViewById(R.id.tv_nfxq).performClick();
        SdosHyxqActivity member = Session.next(host, SdosHyxqActivity.class);
        Shop.waitText(member, "会员开通优惠券");
        assertEquals("(仅需30.00元/月)", Session.text(member, R.id.tv_subname));
        hy.getChildAt(0).findViewById(R.id.btn_ljkt).performClick();
        // The confirm screen is started only after a wait, so peek first and take it after.
        TestSupport.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        SdosQrddActivity confirm = Session.next(host, SdosQrddActivity.class);
        Shop.waitText(confirm, "会员开通优惠券");
        // The agreement row ll_xy is clicked before every submit in these tests.
        confirm.findViewById(R.id.ll_xy).performClick();
        // Shop.submit clears ButtonUtils' last tap time, so the one-second guard does not drop
        // this click.
        Shop.submit(confirm.findViewById(R.id.btn_qrdd));
        TestSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // Built as a controller rather than with Session.next, so the test can pause and resume it
        // later.
        ActivityController<SdosPayActivity> pay = Robolectric.buildActivity(SdosPayActivity.class,
                shadowOf(confirm).getNextStartedActivity()).setup();
        String orderId = pay.getIntent().getStringExtra("orderid");
        // The stub records the order at 360.00, the amount that appears again in the UnionPay page
        // and in the done text.
        assertEquals("360.00", Shop.info(orderId).getPrice());

        // btn_ylzf opens SdosYinLianPay, whose WebView is loaded with data that includes the
        // price.
        pay.get().findViewById(R.id.btn_ylzf).performClick();
        SdosYinLianPay union = Session.next(pay.get(), SdosYinLianPay.class);
        WebView web = union.findViewById(R.id.activity_common_load_web_url_id);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("360.00"));
        // Back from UnionPay without paying: on resume the pay screen starts nothing and overdue
        // stays 0.
        pay.pause().resume();
        TestSupport.waitFor(() -> true);
        assertNull(shadowOf(pay.get()).getNextStartedActivity());
        assertEquals("0", user.profile.get("overdue"));

        // markPaid reports true for this order; after it, resume starts SdosZfxqActivity and
        // overdue turns to 1.
        assertTrue(Payment.markPaid(server, orderId));
        pay.pause().resume();
        TestSupport.waitFor(() -> shadowOf(pay.get()).peekNextStartedActivity() != null);
        SdosZfxqActivity done = Session.next(pay.get(), SdosZfxqActivity.class);
        assertEquals("您已成功支付会员购买费用360.00元", Session.text(done, R.id.tv_name));
        assertEquals("1", user.profile.get("overdue"));
    }

    /** Package details (gift membership, coupons) -> order -> pay; once paid, the package's music is the user's. */
    @Test
    public void buyMusicPackage() {
        // Opens the details of package 21 directly; the page lists a one-year gift membership and
        // a package coupon.
        SdosYyxqActivity details = Robolectric.buildActivity(SdosYyxqActivity.class, new Intent().putExtra("id", "21")
                .putExtra("type", "1").putExtra("tittle", "音乐套餐详情")).setup().get();
        Shop.waitText(details, "赠送付费会员1年");
        Shop.waitText(details, "音乐套餐立减券");
        details.findViewById(R.id.btn_lidg).performClick();
        TestSupport.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        SdosQrddActivity confirm = Session.next(details, SdosQrddActivity.class);
        confirm.findViewById(R.id.ll_xy).performClick();
        Shop.submit(confirm.findViewById(R.id.btn_qrdd));
        TestSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        ActivityController<SdosPayActivity> pay = Robolectric.buildActivity(SdosPayActivity.class,
                shadowOf(confirm).getNextStartedActivity()).setup();
        assertTrue(Payment.markPaid(server, pay.getIntent().getStringExtra("orderid")));
        pay.pause().resume();
        TestSupport.waitFor(() -> shadowOf(pay.get()).peekNextStartedActivity() != null);
        SdosZfxqActivity done = Session.next(pay.get(), SdosZfxqActivity.class);
        assertEquals("您已成功支付音乐定制套餐购买费用198.00元", Session.text(done, R.id.tv_name));
        // A status of 1 from the music list request shows the package's music now belongs to the
        // user.
        assertEquals("1", DataLogic.getInstance().getMyMusicList(Shop.token, 1, 10).getStatus());

        // 我的订单 -> the order's details -> 下载音乐: the package's tracks
        SdosDdListActivity list = Robolectric.buildActivity(SdosDdListActivity.class,
                new Intent().putExtra("isAll", true)).setup().get();
        ListView lv = list.findViewById(R.id.list);
        // The full order list (isAll true) has three rows; the click at position 1 opens an order
        // whose details show ll_wxz and the download button.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 3);
        lv.performItemClick(null, 1, 1);
        SdosDdActivity order = Session.next(list, SdosDdActivity.class);
        TestSupport.waitFor(() -> order.findViewById(R.id.ll_wxz).getVisibility() == View.VISIBLE);
        // btn_xz opens SdosMicDetailListActivity, which lists the package's two tracks.
        order.findViewById(R.id.btn_xz).performClick();
        ListView tracks = Session.next(order, SdosMicDetailListActivity.class).findViewById(R.id.list);
        TestSupport.waitFor(() -> tracks.getAdapter() != null && tracks.getAdapter().getCount() == 2);
    }

    /** My orders: a row opens its details, which pays it; an unpaid order is deleted. */
    @Test
    public void myOrders() {
        // An unpaid order for product 21, with no coupon and no address, made through the same
        // DataLogic request the confirm screens send.
        String orderId = Shop.order("21", "", null);
        SdosDdListActivity list = Robolectric.buildActivity(SdosDdListActivity.class,
                new Intent().putExtra("isAll", true)).setup().get();
        ListView lv = list.findViewById(R.id.list);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 3);
        // Position 1 is the row whose details show this orderId, as the waitText checks.
        lv.performItemClick(null, 1, 1);
        SdosDdActivity details = Session.next(list, SdosDdActivity.class);
        Shop.waitText(details, "订单号：" + orderId);
        details.findViewById(R.id.btn_qzf).performClick();
        SdosPayActivity pay = Session.next(details, SdosPayActivity.class);
        // The pay screen opened from the order details shows the order's price of 198.00.
        assertEquals("支付金额：198.00元", Session.text(pay, R.id.tv_price));

        // getView builds a fresh row for position 1, and its delete button is clicked; confirming
        // the dialog removes the order.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_delete).performClick();
        confirmDialog();
        // notext appears once the list is empty, and the server no longer knows the order: info
        // gives an object with a null id.
        TestSupport.waitFor(() -> list.findViewById(R.id.notext).getVisibility() == View.VISIBLE);
        assertNull(Shop.info(orderId).getId());
    }

    /** Coupons: claim the assigned one on the 未领取 tab; it is then among the unused ones. */
    @Test
    public void claimCoupon() {
        SdosYhListActivity coupons = Robolectric.buildActivity(SdosYhListActivity.class).setup().get();
        // The tab labels carry counts: item4 is 未领取 and item1 is 未使用.
        TestSupport.waitFor(() -> Session.text(coupons, R.id.item4).equals("未领取(1)"));
        coupons.findViewById(R.id.item4).performClick();
        ListView lv = coupons.findViewById(R.id.list);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1 && Session.text(coupons, R.id.item1).equals("未使用(0)"));
        // Claiming from a built row, then confirming, moves the coupon to the unused tab, whose
        // count goes from 0 to 1.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_get).performClick();
        confirmDialog();
        TestSupport.waitFor(() -> Session.text(coupons, R.id.item1).equals("未使用(1)"));
        // The coupon field is a JSON string, and the regex keeps the value of its name key: text
        // holding "name":"A" gives A.
        assertEquals("新人立减10元券", DataLogic.getInstance().getUseMyCouponList(Shop.token).get(0).getCoupon()
                .replaceAll(".*\"name\":\"([^\"]*)\".*", "$1"));
    }

    /** Addresses: edit one (empty phone refused, new area from the picker); pick another for a goods order. */
    @Test
    public void addressesAndPickForOrder() {
        // Two addresses are saved through DataLogic before the list opens, and the list then shows
        // four rows.
        DataLogic.getInstance().editShAddress(Shop.token, null, "张三", "13900000011", "北京,北京,东城区", "一号路", "100000", 1, true);
        DataLogic.getInstance().editShAddress(Shop.token, null, "李四", "13900000012", "上海,上海,黄浦区", "二号路", "200000", 0, true);
        SdosAdressListActivity list = Robolectric.buildActivity(SdosAdressListActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.list);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 4);
        // The edit button on row 2 opens the entry that getAddressList gives at index 1, 李四's
        // address, as the later reads show.
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.editAddress).performClick();
        SdosAddressEditActivity edit = Session.next(list, SdosAddressEditActivity.class);
        ((EditText) edit.findViewById(R.id.phone)).setText("");
        // An empty phone is refused with a toast.
        edit.findViewById(R.id.add).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.phone)).setText("13900000013");
        edit.findViewById(R.id.area).performClick();
        // The intent is only peeked, so it can be passed to receiveResult to match the picker's
        // answer to this request.
        Intent pickIntent = shadowOf(edit).peekNextStartedActivity();
        SdosSelectLocationActivity pick = Session.next(edit, SdosSelectLocationActivity.class);
        ListView areas = pick.findViewById(R.id.list);
        // Three clicks pick an entry at each of the three levels, giving the area 广东省,深圳,福田区.
        areas.performItemClick(null, 2, 2);
        areas.performItemClick(null, 1, 1);
        areas.performItemClick(null, 0, 0);
        // receiveResult hands the picker's result code and intent to edit for pickIntent, as
        // onActivityResult would receive them.
        shadowOf(edit).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        edit.findViewById(R.id.add).performClick();
        // The editor finishes after a successful save.
        TestSupport.waitFor(edit::isFinishing);
        ShAddress li = DataLogic.getInstance().getAddressList(Shop.token).get(1);
        assertEquals("13900000013", li.getMobile());
        assertEquals("广东省,深圳,福田区", li.getArea());

        // A goods order for product 31 at 99.00; the confirm screen first shows 张三 as the
        // receiver.
        ActivityController<SdosQrddActivity> order = Robolectric.buildActivity(SdosQrddActivity.class, new Intent()
                .putExtra("id", "31").putExtra("name", "助眠耳机").putExtra("style", "2").putExtra("type", "2")
                .putExtra("price", "99.00")).setup();
        SdosQrddActivity confirm = order.get();
        // The receiver line is the name and the phone joined by six spaces.
        Shop.waitText(confirm, "张三      13900000011");
        confirm.findViewById(R.id.ll_address).performClick();
        Intent selIntent = shadowOf(confirm).peekNextStartedActivity();
        SdosAdressListActivity sel = Session.next(confirm, SdosAdressListActivity.class);
        ListView selList = sel.findViewById(R.id.list);
        TestSupport.waitFor(() -> selList.getAdapter().getCount() == 4);
        selList.performItemClick(null, 2, 2);
        // The screen is paused before the result is delivered and resumed after it, as it would be
        // when coming back from the address list; it then shows 李四 with the edited number.
        order.pause();
        shadowOf(confirm).receiveResult(selIntent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        order.resume();
        Shop.waitText(confirm, "李四      13900000013");
        TestSupport.waitFor(() -> true);
        assertEquals("李四      13900000013", Session.text(confirm, R.id.tv_shr));
        confirm.findViewById(R.id.ll_xy).performClick();
        Shop.submit(confirm.findViewById(R.id.btn_qrdd));
        TestSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        String orderId = shadowOf(confirm).getNextStartedActivity().getStringExtra("orderid");
        // The order saved on the stub carries the receiver that was picked.
        assertEquals("李四", Shop.info(orderId).getReceiptAddr().getName());
    }
}
