/*
 * Hosts the password change in the R.id.main container. onCreate sets the title and back icon and
 * places SdosChangePwdFragment. changeFragment later swaps in SdosCPwdScFragment with replace, so
 * only one page is in the container at a time. Neither transaction is added to the back stack, so
 * both the back icon and system back leave the activity.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.tinnitus.fragment.SdosCPwdScFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosChangePwdFragment;

/**
 * 修改密码（医生设置中打开）：先显示SdosChangePwdFragment，修改成功后由它调用changeFragment显示成功页。
 */
public class SdosChangePwdActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdos_changepwd_main);
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("修改密码");
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main, new SdosChangePwdFragment()).commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.barLeft_icon) {
			finish();
		}
	}

	/**
	 * 密码修改成功
	 */
	public void changeFragment() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main, new SdosCPwdScFragment()).commit();
	}
}
