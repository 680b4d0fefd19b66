/*
 * Offers three exits, each setting the inherited frtype code and calling
 * SystemUtil.finishAllButMain. The show button also starts SdosEreportListActivity.
 */
package com.xy.sdosxy.tinnitus.activity;

import android.content.Intent;
import android.view.View;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.tinnitus.myinfo.SdosEreportListActivity;

public class SdosEmwcActivity extends BaseActivity{

	@Override
	public void onClick(View v) {
		// Only the three views registered in initBaseData reach this switch with a handled id; any
		// other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.barLeft_icon:
			frtype = "2";
			SystemUtil.finishAllButMain();
			break;
		case R.id.btn_main:
			frtype = "1";
			SystemUtil.finishAllButMain();
			break;
		case R.id.btn_show:
			frtype = "5";
			SystemUtil.finishAllButMain();
			// Started after finishAllButMain is called in this branch.
			Intent intent = new Intent();
			intent.setClass(SdosEmwcActivity.this, SdosEreportListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_zdwc);
		setTitle("耳鸣在线诊断");
	}

	@Override
	protected void initBaseData() {
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_main).setOnClickListener(this);
		findViewById(R.id.btn_show).setOnClickListener(this);
	}

}
