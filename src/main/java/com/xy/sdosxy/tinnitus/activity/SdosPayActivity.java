/*
 * Shows an order's name, number and amount from the intent extras and lets the user pay through
 * UnionPay. The pay button opens SdosYinLianPay with the order id. On every onResume, request 1
 * fetches the order by id; once its status is "1", the screen passes the order id, price and type
 * to SdosZfxqActivity and closes.
 */
package com.xy.sdosxy.tinnitus.activity;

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
 * 订单支付：选择支付方式（银联），支付成功后进入支付详情
 */
public class SdosPayActivity extends BaseActivity implements HttpTask.HttpTaskListener {

	private String orderid;
	private String ordername;
	private String price;
	/**
	 * Not shown on screen; it is only passed on to the payment details page.
	 */
	private String type;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.barLeft_icon:
			finish();
			break;
		// Only the order id goes to the payment page; price and type stay here for the details
		// page.
		case R.id.btn_ylzf:// 银联支付
			Intent intent = new Intent();
			intent.putExtra("orderid", orderid);
			intent.setClass(this, SdosYinLianPay.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_pay);
		((TextView) findViewById(R.id.title)).setText("订单支付");
		orderid = getIntent().getStringExtra("orderid");
		ordername = getIntent().getStringExtra("ordername");
		price = getIntent().getStringExtra("price");
		type = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.tv_name)).setText(ordername);
		((TextView) findViewById(R.id.tv_ddh)).setText("订单号：" + orderid);
		((TextView) findViewById(R.id.tv_price)).setText("支付金额：" + price + "元");
	}

	@Override
	protected void initBaseData() {
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.btn_ylzf).setOnClickListener(this);
	}

	/**
	 * The payment page reports nothing back, so the order's state is asked again each time this
	 * screen shows (e.g. on return from the UnionPay page).
	 */
	@Override
	protected void onResume() {
		super.onResume();
		new QueryData(1, this).getData();
	}

	@Override
	public Object getData(int id) {
		return DataLogic.getInstance().getOrderInfo(token, orderid);
	}

	@Override
	public void onSuccess(int id, Object result) {
		DdInfo info = (DdInfo) result;
		// Status "1" marks the order as paid. The isFinishing check stops a late callback from
		// opening the details page a second time after this screen has already closed.
		if (info != null && "1".equals(info.getStatus()) && !isFinishing()) {
			Intent intent = new Intent();
			intent.putExtra("orderid", orderid);
			intent.putExtra("price", price);
			intent.putExtra("type", type);
			intent.setClass(this, SdosZfxqActivity.class);
			startActivity(intent);
			// Finishing here keeps the back key on the details page from returning to an order
			// that is already paid.
			finish();
		}
	}
}
