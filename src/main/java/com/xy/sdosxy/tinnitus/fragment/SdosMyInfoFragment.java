/*
 * Shows the "my" tab of the tinnitus module. Views are bound in onViewCreated, click handlers are
 * attached in onActivityCreated, and each onResume reads the token and login flag from the
 * "sdosCache" preferences to choose between the logged-in and logged-out panels. When logged in,
 * it starts two QueryData requests, one with task id 1 and one with task id 2, each taking this
 * fragment as its listener. For each request, getData picks the DataLogic call by task id and
 * onSuccess renders that result. Menu clicks open screens, and the timer item sets a shutdown time
 * shared with MusicService.
 */
package com.xy.sdosxy.tinnitus.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.activity.ModuleSelectActivity;
import com.xy.sdosxy.common.activity.RegisterActivity;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.myinfo.SdosAdressListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosArtitleListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosDdListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosEreportListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosKfzzListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosMicListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosMyServiceActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosSettingMainActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosWillDoSelActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosYhListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosZixunActivity;
import com.xy.sdosxy.tinnitus.service.MusicService;

import java.util.Date;

public class SdosMyInfoFragment extends Fragment implements HttpTask.HttpTaskListener,View.OnClickListener{
	private ImageView barRight_icon;

	private Activity activity;

	private TextView mSwitchModuleTextView;
	private TextView tvLogin, tvRegist, tvTitle;
	/**
	 * Copied from preferences on every onResume and used by onClick to choose between the real
	 * screen and LoginActivity; it is not refreshed between resumes.
	 */
	private boolean islogin;
	/**
	 * Sent with both data requests; it is an empty string when no token is stored.
	 */
	private String token;

	private LinearLayout ll_login, ll_logout;
	private TextView tv_name, tv_time, tv_vip, num;

	private TextView img1, img2, img3, img4, img5, img6, img7, img8, img9, img10, img11;

	/**
	 * Holds the latest shutdown dialog, which its button listeners close; opening a new dialog
	 * replaces it.
	 */
	AlertDialog dialog;
	TextView setInfo;
	/**
	 * Minutes chosen on the shutdown seek bar, from 0 to 120; each time the dialog opens it is
	 * reset to 30.
	 */
	int seektime;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
			savedInstanceState) {
		View mView = inflater.inflate(R.layout.sdos_tab_myinfo, container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
	}

	private void initView(View view) {
		tvTitle = (TextView) view.findViewById(R.id.title);

		img1 = (TextView) view.findViewById(R.id.img1);
		img2 = (TextView) view.findViewById(R.id.img2);
		img3 = (TextView) view.findViewById(R.id.img3);
		img4 = (TextView) view.findViewById(R.id.img4);
		img5 = (TextView) view.findViewById(R.id.img5);
		img6 = (TextView) view.findViewById(R.id.img6);
		img7 = (TextView) view.findViewById(R.id.img7);
		img8 = (TextView) view.findViewById(R.id.img8);
		img9 = (TextView) view.findViewById(R.id.img9);
		img10 = (TextView) view.findViewById(R.id.img10);
		img11 = (TextView) view.findViewById(R.id.img11);

		mSwitchModuleTextView = (TextView) view.findViewById(R.id
				.fragment_tinnitus_switch_module_tv_id);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_vip = (TextView) view.findViewById(R.id.tv_vip);
		num = (TextView) view.findViewById(R.id.num);
		tvLogin = (TextView) view.findViewById(R.id.tv_login);
		tvRegist = (TextView) view.findViewById(R.id.tv_regist);
		barRight_icon = (ImageView) view.findViewById(R.id.barRight_icon);
		ll_login = (LinearLayout) view.findViewById(R.id.ll_login);
		ll_logout = (LinearLayout) view.findViewById(R.id.ll_logout);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity is captured here, after initView has bound the views, because onClick,
		// onResume and the dialog all use it.
		activity = getActivity();

		initViewListener();
		barRight_icon.setVisibility(View.VISIBLE);
		tvTitle.setText("我的");
	}

	private void initViewListener() {

		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);
		img6.setOnClickListener(this);
		img7.setOnClickListener(this);
		img8.setOnClickListener(this);
		img9.setOnClickListener(this);
		img10.setOnClickListener(this);
		img11.setOnClickListener(this);
		mSwitchModuleTextView.setOnClickListener(this);
		barRight_icon.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		tvRegist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every case; a case may add extras before choosing the target class.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.barRight_icon:
				intent.setClass(activity, SdosSettingMainActivity.class);
				startActivity(intent);
				break;
			// For every item guarded by islogin, a logged-out user is sent to LoginActivity
			// instead of the requested screen.
			case R.id.img1:
				intent.setClass(activity, islogin ? SdosAdressListActivity.class :
						LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.img10:
				intent.setClass(activity, islogin ? SdosArtitleListActivity.class :
						LoginActivity.class);
				startActivity(intent);
				break;
			// Opens the shutdown timer dialog instead of starting an activity.
			case R.id.img11:
				showSettingDialog();
				break;
			case R.id.img2:
				intent.setClass(activity, islogin ? SdosMyServiceActivity.class : LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.img3:
				intent.setClass(activity, islogin ? SdosYhListActivity.class : LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.img4:
				// The "isAll" extra is added before the login check, so LoginActivity also
				// receives it when the user is logged out.
				intent.putExtra("isAll", true);
				intent.setClass(activity, islogin ? SdosDdListActivity.class : LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.img5:
				intent.putExtra("isAll", true);
				intent.setClass(activity, islogin ? SdosMicListActivity.class : LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.img6:
				intent.setClass(activity, islogin ? SdosKfzzListActivity.class : LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.img7:
				intent.setClass(activity, islogin ? SdosEreportListActivity.class : LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.img8:
				intent.setClass(activity, islogin ? SdosZixunActivity.class : LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.img9:
				intent.setClass(activity, islogin ? SdosWillDoSelActivity.class : LoginActivity
						.class);
				startActivity(intent);
				break;
			case R.id.fragment_tinnitus_switch_module_tv_id:
				intent.setClass(activity, ModuleSelectActivity.class);
				startActivity(intent);
				// The host activity is finished, so the module selection screen replaces it
				// instead of stacking on top of it.
				activity.finish();
				break;
			case R.id.tv_login:
				intent.setClass(activity, LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_regist:
				intent.setClass(activity, RegisterActivity.class);
				startActivity(intent);
				break;
		}

	}


	@Override
	public Object getData(int taskId) {
		// Task id 1 asks for the user profile; any other id, which here is only 2 from onResume,
		// asks for the count shown in the num badge.
		if (taskId == 1) {
			return DataLogic.getInstance().getUserInfo(token);
		}
		return DataLogic.getInstance().getMyTakenNum(token);
	}


	@Override
	public void onSuccess(int taskId, Object result) {
		// Any exception, such as a null result for task 1 or a cast failure, is caught and
		// ignored, so the views keep their previous values.
		try {
			if (taskId == 1) {
				UserBean userBean = (UserBean) result;
				// The profile is saved through LoginHelper before it is displayed.
				LoginHelper.getInstance().saveUserBean(userBean);
				// The display name falls back to the mobile number when the name is null or empty.
				String name = userBean.getName() != null && !"".equals(userBean.getName()) ? userBean.getName() :
						userBean.getMobile();
				tv_name.setText(name);
				// When overdue is "0", the user is shown as a registered member with the creation
				// date; any other value shows a paid member with the expiry date from effDate.
				tv_vip.setText("0".equals(userBean.getOverdue()) ? "注册会员" : "付费会员");
				tv_time.setText("0".equals(userBean.getOverdue()) ? "注册日期：" +
						BaseActivity.getStrTimeByS(userBean.getCreateDate()) : "到期日期：" +
						BaseActivity.getStrTimeByS(userBean.getEffDate()));

			} else {
				// The badge is hidden for null, an empty string or "0"; for example, a result of 3
				// makes it visible with the text "3".
				if (result == null || "".equals(result) || "0".equals(result)) {
					num.setVisibility(View.GONE);
				} else {
					num.setVisibility(View.VISIBLE);
					num.setText(result.toString());
				}
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Mode 0 opens the same private "sdosCache" file that the dialog's confirm button writes
		// to.
		SharedPreferences preferences = activity.getSharedPreferences("sdosCache", 0);
		token = preferences.getString("token", "");
		islogin = preferences.getBoolean("islogin", false);

		if (islogin) {
			ll_logout.setVisibility(View.GONE);
			ll_login.setVisibility(View.VISIBLE);
			// Both requests run on every resume, so the profile and badge refresh whenever the
			// user returns to this tab.
			new QueryData(1, this).getData();
			new QueryData(2, this).getData();
		} else {
			ll_logout.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds the shutdown timer dialog, where the seek bar picks a number of minutes and confirm
	 * stores the resulting exit time.
	 */
	public void showSettingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = View.inflate(activity, R.layout.sdos_shutdown, null);
		builder.setView(view);
		builder.setCancelable(true);
		setInfo = (TextView) view.findViewById(R.id.info);
		setInfo.setText(Html
				.fromHtml("将在<font color='#1cb3ff'>" + "30</font>分钟后停止播放并退出耳鸣小助手"));

		seektime = 30;
		Button cancel = (Button) view.findViewById(R.id.btn_cancel);
		Button comfirm = (Button) view.findViewById(R.id.btn_comfirm);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		// The seek bar covers 0 to 120 minutes and starts at 30, which matches the initial text
		// above.
		seekBar.setMax(120);
		seekBar.setProgress(seektime);

		dialog = builder.create();
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The integer division runs first, so a 1080-pixel screen gives 1080 / 10 * 9 = 972, and a
		// 1085-pixel screen also gives 972. The width is applied after show().
		params.width = (SystemUtil.getMobileWidth()) / 10 * 9;
		dialog.getWindow().setAttributes(params);

		comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				SharedPreferences preferences = activity.getSharedPreferences("sdosCache", 0);
				// The exit time is the current epoch milliseconds plus the chosen minutes; for
				// example, 30 minutes adds 30 * 60 * 1000 = 1,800,000 ms. At most 120 minutes
				// gives 7,200,000, which fits in an int.
				Long time = new Date().getTime() + seektime * 60 * 1000;
				// The exit time is saved under "exittime" so it persists, and it is also written
				// to MusicService's static field for the running service.
				preferences.edit().putLong("exittime", time).commit();
				MusicService.exittime = time;
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the dialog without touching any stored exit time.
				dialog.cancel();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each move of the seek bar updates seektime and redraws the message; a value of 0
				// would set the exit time to the moment confirm is pressed.
				seektime = progress;
				setInfo.setText(Html
						.fromHtml("将在<font color='#1cb3ff'>" + progress + "</font>分钟后停止播放并退出耳鸣小助手"));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

	}

}
