/*
 * Base activity for AppCompat screens. On creation it loads login state from "sdosCache" into
 * static fields and runs initControlUI and then initBaseData. It then checks a scheduled closing
 * time stored under "exittime". If that time has passed it asks whether to close: declining
 * deletes the stored time, and accepting calls SystemUtil.exitApplication. It also carries date
 * conversions, a toast helper and clear-button support for EditText fields.
 */
package com.xy.sdosxy.common.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseFragmentActivity extends AppCompatActivity
		implements View.OnClickListener {

	protected abstract void initControlUI();// 初始化控件uI

	protected abstract void initBaseData();// 初始化数据、加载数据的相关操作

	/**
	 * These statics are separate from the same-named ones in BaseActivity, so each base class
	 * keeps its own copy, refreshed in its own onCreate.
	 */
	public static String wxCode; // 微信授权码
	public static String token; // 当前token
	public static boolean islogin; // 是否登录
	public static boolean isHy = true;
	public static boolean isdoctor; // 是否是医生
	public static String frtype;
	boolean isExit;
	private CommonTipDialog showExitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtil.addActivity(this);
		// 获取当前token,是否登录等信息
		SharedPreferences share = getSharedPreferences("sdosCache", MODE_PRIVATE);
		token = share.getString("token", "");
		islogin = share.getBoolean("islogin", false);
		isdoctor = share.getBoolean("isdoctor", false);
		// A missing key reads as 0, which disables the check below. The prompt appears only once
		// the stored millisecond time is earlier than now.
		Long exitTime = share.getLong("exittime", 0);
		initControlUI();// 初始化控件uI
		initBaseData();
		// 定时关闭时间已过时询问是否退出
		if (exitTime > 0 && System.currentTimeMillis() > exitTime) {
			isExit();
		}
	}

	public void isExit() {

		// A new dialog is built on each call and kept in the field so its listeners can dismiss
		// it.
		showExitDialog = new CommonTipDialog(this, R.style.CustomDialog);
		showExitDialog.setTitle("提醒");
		showExitDialog.setMessage("定时关闭时间已到，是否关闭?");
		showExitDialog.setNoOnclickListener("否", new CommonTipDialog.onNoOnclickListener() {
			@Override
			public void onNoClick() {
				showExitDialog.dismiss();
				// Removing the key stops the prompt from appearing again on later screens, and
				// commit writes synchronously.
				SharedPreferences.Editor editor = getSharedPreferences("sdosCache",
						MODE_PRIVATE).edit();
				editor.remove("exittime");
				editor.commit();
			}
		});

		showExitDialog.setYesOnclickListener("是", new CommonTipDialog.onYesOnclickListener() {
			@Override
			public void onYesOnclick() {
				showExitDialog.dismiss();
				SystemUtil.exitApplication();
			}
		});

		showExitDialog.show();
	}




	public static String getStrTime(String time) {
		if (time != null && !"".equals(time)) {
			SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
			// time must be decimal epoch milliseconds. Non-numeric text throws
			// NumberFormatException rather than returning an empty string.
			long lcc = Long.valueOf(time);
			return sdr.format(new Date(lcc));
		} else {
			return "";
		}
	}

	public static String getStrTimeByS(String time) {
		if (time != null && !"".equals(time)) {
			SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long lcc = Long.valueOf(time);
			return sdr.format(new Date(lcc));
		} else {
			return "";
		}
	}

	public static String getStrDate(String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
		String datetime;
		try {
			if (time != null && !"".equals(time)) {
				// Parses a day at local midnight and returns its epoch milliseconds as text.
				// Unparseable input yields an empty string.
				Date date2 = sdr.parse(time);
				datetime = String.valueOf(date2.getTime());
			} else {
				datetime = "";
			}
		} catch (ParseException e) {
			return "";
		}
		return datetime;
	}

	/**
	 * No null check, so the layout must contain R.id.title.
	 */
	protected void setTitle(String title) {
		((TextView) findViewById(R.id.title)).setText(title);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		// The activity is unregistered before super.onDestroy, the reverse of the order used in
		// onCreate.
		SystemUtil.removeActivity(this);
		super.onDestroy();
	}

	protected void showToast(String sMessage) {
		Toast.makeText(this, sMessage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 清除输入框字符串
	 * 
	 * @param et
	 *            EditText控件
	 * @param clearId
	 *            清除字符串按钮
	 */
	public void clearEditText(int et, int clearId) {
		// Both ids must exist in the current layout. EditClear then toggles the button as the text
		// changes, and ClearListen empties the field.
		EditText editText = (EditText) findViewById(et);
		findViewById(clearId).setOnClickListener(new ClearListen(et));
		editText.addTextChangedListener(new EditClear(clearId));
	}

	/**
	 * 判断清除字符串按钮是否显示
	 */
	class EditClear implements TextWatcher {
		private int id;

		public EditClear(int id) {
			this.id = id;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() == 0) {
				findViewById(id).setVisibility(View.INVISIBLE);
			} else {
				findViewById(id).setVisibility(View.VISIBLE);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int before,
				int after) {

		}

		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * 清除字符串监听
	 */
	class ClearListen implements View.OnClickListener {
		private int id;

		public ClearListen(int id) {
			this.id = id;
		}

		public void onClick(View v) {
			((EditText) findViewById(id)).setText("");
			// The setText call above also triggers EditClear, which hides this same view.
			v.setVisibility(View.INVISIBLE);
		}
	}

}
