/*
 * Confirmation screen shown after a consultation is submitted. initBaseData reads the order
 * details and the isFree flag from the intent and picks the matching message. For a paid
 * consultation it shows a pay button; onClick then opens SdosPayActivity with the order id, name,
 * price and type "3".
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.tinnitus.activity.SdosPayActivity;

public class SdosMfzxActivity extends BaseActivity {
	/**
	 * Read from the intent in initBaseData; when the extra is absent it is false, and the paid
	 * wording and pay button are shown.
	 */
	private boolean isFree;
	private String orderid;
	private String ordername;
	private String price;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.barLeft_icon:
			finish();
			break;
		case R.id.btn_qzf:
			// Passes the stored order details on unchanged; type "3" is sent as a fixed value.
			Intent intent=new Intent();
			intent.putExtra("orderid", orderid);
			intent.putExtra("ordername", ordername);
			intent.putExtra("price", price);
			intent.putExtra("type", "3");
			intent.setClass(this, SdosPayActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_mfzx);
		setTitle("专家咨询");

	}

	@Override
	protected void initBaseData() {
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_qzf).setOnClickListener(this);
		isFree=this.getIntent().getBooleanExtra("isFree", false);
		orderid=this.getIntent().getStringExtra("orderid");
		ordername=this.getIntent().getStringExtra("ordername");
		price=this.getIntent().getStringExtra("price");
		// Free submissions hide the pay button so no payment can start; paid ones show it with a
		// prompt to pay first.
		if(isFree){
			((TextView)findViewById(R.id.tv_tj)).setText("您的免费咨询已成功提交");
			((TextView)findViewById(R.id.tv_tjxq)).setText("专家回复咨询内容，请到“我的咨询”中查看。");
			findViewById(R.id.btn_qzf).setVisibility(View.GONE);
		}else{
			((TextView)findViewById(R.id.tv_tj)).setText("您的付费咨询已成功提交");
			((TextView)findViewById(R.id.tv_tjxq)).setText("请您先去支付咨询费用，支付成功后，专家回复咨询内容，请到“我的咨询”中查看。");
			findViewById(R.id.btn_qzf).setVisibility(View.VISIBLE);
		}
	}

}
