/*
 * A contact screen that sets the sdos_contact layout and its title; the back icon, which finishes
 * the activity, is its only interaction.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.view.View;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;

public class SdosContactActivity extends BaseActivity {

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.barLeft_icon:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_contact);
		setTitle("联系我们");
	}

	@Override
	protected void initBaseData() {
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
	}

}
