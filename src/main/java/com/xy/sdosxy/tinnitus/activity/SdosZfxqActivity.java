/*
 * Shows the payment-result screen, with its wording and visible buttons chosen by the "type" extra
 * ("0" to "3") and the "price" extra placed in the headline. initBaseData reads the extras that
 * onClick later depends on. Most buttons set the inherited frtype field to "1", "2" or "3" and
 * then call SystemUtil.finishAllButMain. The order button instead passes orderid to
 * SdosDdActivity. The back key skips the default handling in super.onKeyDown.
 */
package com.xy.sdosxy.tinnitus.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.tinnitus.myinfo.SdosDdActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosKfzzListActivity;

public class SdosZfxqActivity extends BaseActivity {
	/**
	 * Both are filled from the intent in initBaseData, so onClick only sees them after that has
	 * run.
	 */
	private String type,orderid;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.barLeft_icon:
			// With type "3" the title-bar back closes just this screen; every other type acts like
			// btn_main.
			if ("3".equals(type)) {
				finish();
			} else {
				frtype = "1";
				SystemUtil.finishAllButMain();
			}
			break;
		case R.id.btn_main:
			frtype = "1";
			SystemUtil.finishAllButMain();
			break;
		case R.id.btn_ddxx:
			SystemUtil.finishAllButMain();
			Intent intent = new Intent();
			intent.putExtra("orderid", orderid);
			intent.setClass(SdosZfxqActivity.this, SdosDdActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_online:
			// frtype holds "3" after initBaseData saw type "3", so only then is
			// SdosKfzzListActivity started before finishAllButMain; any other value, including
			// null, sets "2" instead.
			if (null!=frtype&&frtype.equals("3")) {
				startActivity(new Intent(SdosZfxqActivity.this, SdosKfzzListActivity.class));
				SystemUtil.finishAllButMain();
			} else {
				frtype = "2";
				SystemUtil.finishAllButMain();
			}
			break;
		case R.id.btn_buy:
			frtype = "3";
			SystemUtil.finishAllButMain();
			break;
		}
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_zfxq);
		setTitle("支付详情");
	}

	@Override
	protected void initBaseData() {
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_main).setOnClickListener(this);
		findViewById(R.id.btn_online).setOnClickListener(this);
		findViewById(R.id.btn_buy).setOnClickListener(this);
		findViewById(R.id.btn_ddxx).setOnClickListener(this);
		String price = getIntent().getStringExtra("price");
		type = getIntent().getStringExtra("type");
		orderid = getIntent().getStringExtra("orderid");
		// "0" keeps all buttons; "1" hides buy; "2" hides the content text, buy and online; "3"
		// hides buy, relabels online and shows ll_btn; any other type leaves the inflated layout.
		// A missing price is shown as "null", e.g. "...费用null元".
		if ("0".equals(type)) {
			((TextView) findViewById(R.id.tv_name)).setText("您已成功支付会员购买费用" + price + "元");
			((TextView) findViewById(R.id.tv_content)).setText("您已成为付费会员，已经可以去做耳鸣在线诊断测试。建议您先去购买音乐，才可享受音乐套餐服务。");
		} else if ("1".equals(type)) {
			((TextView) findViewById(R.id.tv_name)).setText("您已成功支付音乐定制套餐购买费用" + price + "元");
			((TextView) findViewById(R.id.tv_content)).setText("您已经可以去做耳鸣在线诊断，享受音乐套餐服务。");
			findViewById(R.id.btn_buy).setVisibility(View.GONE);
		} else if ("2".equals(type)) {
			((TextView) findViewById(R.id.tv_name)).setText("您已成功支付配套商品购买费用" + price + "元");
			findViewById(R.id.tv_content).setVisibility(View.GONE);
			findViewById(R.id.btn_buy).setVisibility(View.GONE);
			findViewById(R.id.btn_online).setVisibility(View.GONE);
		} else if ("3".equals(type)) {
			// Set here so that btn_online in onClick takes its list-opening branch.
			frtype = "3";
			((TextView) findViewById(R.id.btn_online)).setText("耳鸣回访测试");
			((TextView) findViewById(R.id.tv_name)).setText("您已成功支付随访服务套餐购买费用" + price + "元");
			((TextView) findViewById(R.id.tv_content)).setText("您已经可以去做耳鸣随访测试，享受康复随访服务。");
			findViewById(R.id.btn_buy).setVisibility(View.GONE);
			findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
