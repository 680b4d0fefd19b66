/*
 * Shows a personal-info screen whose content area R.id.main holds one fragment at a time. The
 * three step tabs each swap in a fresh fragment and highlight their own indicator strip while the
 * other two turn white. changeFragment, changeMyxxSc and changeCPhoneSc are public hooks that swap
 * in further fragments without touching the indicators. The back key is replaced by a two-press
 * exit: exit() and mHandler share isExit, and the handler clears it two seconds after the first
 * press.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.tinnitus.fragment.SdosCPhoneScFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosCPwdScFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosChangePwdFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosMyXxFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosMyxxScFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosResetPhoneFragment;

public class SdosSettingInfoMainActivity extends FragmentActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdos_setting);
		SystemUtil.addActivity(this);
		// The step-1 fragment is shown on entry without recoloring any indicator, so the strips
		// start with the colors the layout gives them. No replace in this class is added to a back
		// stack.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main, new SdosMyXxFragment()).commit();
		// The bar's left icon finishes only this screen, unlike the back key, which goes through
		// exit().
		this.findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		this.findViewById(R.id.barLeft_icon).setOnClickListener(this);
		this.findViewById(R.id.step1).setOnClickListener(this);
		this.findViewById(R.id.step2).setOnClickListener(this);
		this.findViewById(R.id.step3).setOnClickListener(this);
		((TextView) this.findViewById(R.id.title)).setText("个人信息");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.barLeft_icon:
			finish();
			break;
		// Each tab branch sets all three strips, so exactly one is highlighted whatever was
		// selected before. Every click builds a new fragment, even for the tab already showing.
		case R.id.step1: {
			findViewById(R.id.step1sel).setBackgroundColor(
					Color.parseColor("#84ECFE"));
			findViewById(R.id.step2sel).setBackgroundColor(
					Color.parseColor("#ffffff"));
			findViewById(R.id.step3sel).setBackgroundColor(
					Color.parseColor("#ffffff"));
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.main, new SdosMyXxFragment()).commit();
			break;
		}
		case R.id.step2: {
			findViewById(R.id.step1sel).setBackgroundColor(
					Color.parseColor("#ffffff"));
			findViewById(R.id.step2sel).setBackgroundColor(
					Color.parseColor("#84ECFE"));
			findViewById(R.id.step3sel).setBackgroundColor(
					Color.parseColor("#ffffff"));
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.main, new SdosResetPhoneFragment()).commit();
			break;
		}
		case R.id.step3: {
			findViewById(R.id.step1sel).setBackgroundColor(
					Color.parseColor("#ffffff"));
			findViewById(R.id.step2sel).setBackgroundColor(
					Color.parseColor("#ffffff"));
			findViewById(R.id.step3sel).setBackgroundColor(
					Color.parseColor("#84ECFE"));
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.main, new SdosChangePwdFragment()).commit();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * True from a first back press until mHandler's delayed message arrives.
	 */
	boolean isExit;
	/**
	 * Built as a field on the UI thread, so the delayed message is handled there. Any message it
	 * receives resets the flag.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes to exit() and super is skipped, so this activity does not get the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void changeFragment() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main, new SdosCPwdScFragment()).commit();
	}

	public void changeMyxxSc() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main, new SdosMyxxScFragment()).commit();
	}

	public void changeCPhoneSc() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main, new SdosCPhoneScFragment()).commit();
	}

	/**
	 * On the first press the flag is set, a toast appears and a reset is queued for 2000 ms later.
	 * A second press inside that window calls SystemUtil.exitApplication. If the window passes,
	 * the next press starts the cycle again.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			SystemUtil.exitApplication();
		}
	}

}
