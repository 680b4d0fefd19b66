/*
 * A menu screen with three entries that each open a consulting screen: expert list, my
 * consultations and shared consultations. The three labels are set in code, and every click goes
 * through onClick.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;

public class SdosZixunActivity extends BaseActivity {

	/**
	 * names and resIds are matched by index, for example item2 gets "我的咨询". The loop in
	 * initBaseData runs over resIds.length, so both arrays must stay the same length.
	 */
	String[] names = {"专家咨询","我的咨询","咨询分享"};
	int[] resIds = {R.id.item1,R.id.item2,R.id.item3};

	@Override
	public void onClick(View v) {
		// A fresh Intent is made on every click. The back case never uses it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.barLeft_icon://返回
			this.finish();
			break;
		case R.id.item1://专家咨询
			intent.setClass(this, SdosZjzxListActivity.class);
			startActivity(intent);
			break;
		case R.id.item2://我的咨询
			intent.setClass(this, SdosMyzxListActivity.class);
			startActivity(intent);
			break;
		case R.id.item3://咨询分享
			intent.setClass(this, SdosZxshareListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_zixun);
		((TextView) findViewById(R.id.title)).setText("专家咨询");
		
	}

	@Override
	protected void initBaseData() {
		findViewById(R.id.barLeft_icon).setOnClickListener(this);

		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		
		for (int i = 0; i < resIds.length; i++) {
			findViewById(resIds[i]).setOnClickListener(this);
			((TextView) findViewById(resIds[i])).setText(names[i]);
		}
	}

}
