/*
 * initControlUI reads the order extras and shows the goods name, order number and price. The
 * UnionPay option opens VertigoUnionPaymentActivity with the order id. Each onResume queries the
 * order again. Once the order reports status "1", the screen fills any missing style, icon and
 * dates from the order, forwards all seven values to VertigoPaymentDetailsActivity, and finishes.
 * Extras given at start take precedence over the order's data, except for the formatted date.
 */
package com.xy.sdosxy.vertigo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.DdInfo;

/**
 * 订单支付：选择支付方式（银联），支付成功后进入支付详情。
 * Opened by the order confirmation (order_id, goods_name, style, order_crate_date,
 * order_crate_date_string, order_price, good_icon_url) and by the order list (order_id, ordername,
 * order_price, type); what the list does not send is taken from the order itself.
 */
public class VertigoOnlinePaymentActivity extends BaseActivity implements HttpTask.HttpTaskListener {

    /**
     * The one value both callers send. It is the query key and is passed to both payment pages.
     */
    private String mOrderID;
    private String mGoodsName;
    private String style;
    /**
     * Formatted creation date. When the list opens this screen, onSuccess derives it from the
     * order's createDate through getStrTimeByS.
     */
    private String orderCrateDate;
    /**
     * Raw creation date. If it is null, both dates are taken from the order.
     */
    private String mOrderCreateDateString;
    /**
     * Both callers send order_price, so this is never filled from the order.
     */
    private String mOrderPrice;
    /**
     * A file key, like the product's file field, filled from the order's product when the extra is
     * absent.
     */
    private String mGoodsIconUrl;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_online_payment);
        showHeaderTitle(R.string.string_activity_vertigo_online_payment_title);
        showHeaderBack(true);
        mOrderID = getIntent().getStringExtra("order_id");
        mGoodsName = getIntent().getStringExtra("goods_name");
        if (mGoodsName == null) {
            mGoodsName = getIntent().getStringExtra("ordername");
        }
        style = getIntent().getStringExtra("style");
        orderCrateDate = getIntent().getStringExtra("order_crate_date");
        mOrderCreateDateString = getIntent().getStringExtra("order_crate_date_string");
        mOrderPrice = getIntent().getStringExtra("order_price");
        mGoodsIconUrl = getIntent().getStringExtra("good_icon_url");
        ((TextView) findViewById(R.id.activity_vertigo_online_payment_goods_name_id)).setText(mGoodsName);
        ((TextView) findViewById(R.id.activity_vertigo_online_payment_order_id)).setText(
                getString(R.string.string_activity_vertigo_order_details_order_id) + mOrderID);
        ((TextView) findViewById(R.id.activity_vertigo_online_payment_price_id)).setText(
                mOrderPrice + getString(R.string.string_activity_vertigo_monetary_unit));
    }

    @Override
    protected void initBaseData() {
        // setOnClickListener(this) compiles only because BaseActivity is a View.OnClickListener;
        // onClick below handles the UnionPay row.
        findViewById(R.id.activity_vertigo_online_payment_union_pay_id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_vertigo_online_payment_union_pay_id) {
            Intent intent = new Intent(this, VertigoUnionPaymentActivity.class);
            // Passed under the key mOrderid, unlike the order_id key this screen receives.
            intent.putExtra("mOrderid", mOrderID);
            startActivity(intent);
        }
    }

    /**
     * The payment page reports nothing back, so the order's state is asked again each time this
     * screen shows (e.g. on return from the UnionPay page).
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first show, so an order that is already paid moves on to the
        // details screen at once.
        new QueryData(1, this).getData();
    }

    @Override
    public Object getData(int id) {
        return DataLogic.getInstance().getOrderInfo(token, mOrderID);
    }

    @Override
    public void onSuccess(int id, Object result) {
        DdInfo info = (DdInfo) result;
        // A null result, any status other than "1", or a closing activity leaves the screen
        // unchanged. isFinishing stops a late result from opening a second details screen.
        if (info == null || !"1".equals(info.getStatus()) || isFinishing()) {
            return;
        }
        // Only when the extras lack style or the icon are they taken from the order's product;
        // values supplied as extras are kept as given.
        if (style == null && info.getProduct() != null) {
            style = info.getProduct().getStyle();
        }
        if (mGoodsIconUrl == null && info.getProduct() != null) {
            mGoodsIconUrl = info.getProduct().getFile();
        }
        // Both dates come from the order when the raw string is missing: createDate is kept raw
        // and also formatted. orderCrateDate is overwritten here even if an extra had set it.
        if (mOrderCreateDateString == null) {
            mOrderCreateDateString = info.getCreateDate();
            orderCrateDate = getStrTimeByS(info.getCreateDate());
        }
        Intent intent = new Intent(this, VertigoPaymentDetailsActivity.class);
        intent.putExtra("order_id", mOrderID);
        intent.putExtra("goods_name", mGoodsName);
        intent.putExtra("style", style);
        intent.putExtra("order_crate_date", orderCrateDate);
        intent.putExtra("order_crate_date_string", mOrderCreateDateString);
        intent.putExtra("order_price", mOrderPrice);
        intent.putExtra("good_icon_url", mGoodsIconUrl);
        startActivity(intent);
        // Removes the payment screen, so going back from the details screen does not return to it.
        finish();
    }
}
