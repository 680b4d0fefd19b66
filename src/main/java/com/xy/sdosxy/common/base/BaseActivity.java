/*
 * Shared base for the app's FragmentActivity screens. On creation it copies the login state from
 * the "sdosCache" preferences into static fields and then runs the subclass hooks, first
 * initControlUI and then initBaseData. It also provides header back, title and settings helpers
 * that look views up in the current layout, a clear button for EditText fields, date conversions
 * between epoch milliseconds and text, and a reusable progress dialog that closes itself after a
 * timeout.
 */
package com.xy.sdosxy.common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.utils.AppManager;
import com.xy.sdosxy.common.utils.SystemUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected abstract void initControlUI();// 初始化控件uI

	protected abstract void initBaseData();// 初始化数据、加载数据的相关操作

	/**
	 * These statics belong to the class, so every subclass instance reads and overwrites the same
	 * values. onCreate reloads token, islogin, phone and isdoctor from "sdosCache" each time any
	 * subclass is created.
	 */
	public static String wxCode; // 微信授权码
	public static String token; // 当前token
	public static boolean islogin; // 是否登录
	public static String phone; // 登录访问手机号
	public static boolean isHy = true;
	public static boolean isdoctor; // 是否是医生
	public static String frtype;

	/**
	 * Return Button
	 */
	private ImageView mHeaderBack = null;

	private TextView mHeaderTitle = null;

	/**
	 * Settings Button
	 */
	private ImageView mHeaderSettings = null;
	public Context mContext = null;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtil.addActivity(this);
		// 获取当前token,是否登录,用户手机号等信息
		SharedPreferences share = getSharedPreferences("sdosCache", MODE_PRIVATE);
		// Missing keys fall back to an empty string or false, so a device with nothing stored
		// reads as logged out.
		token = share.getString("token", "");
		islogin = share.getBoolean("islogin", false);
		phone = share.getString("phone", "");
		isdoctor = share.getBoolean("isdoctor", false);
		Long exitTime = share.getLong("exittime", 0);
		// mContext is set before the two hooks run, so subclasses may use it inside initControlUI
		// and initBaseData.
		mContext = this;
		initControlUI();// 初始化控件uI
		initBaseData();
		AppManager.getInstance().addActivity(this);
	}

	/**
	 * Process Return Button View,View it if needed
	 * 
	 * @param isVisible
	 */
	protected void showHeaderBack(boolean isVisible) {
		// The view is looked up on every call, so this works only after a layout containing
		// inner_header_back is set. Without that view the call does nothing.
		mHeaderBack = (ImageView) findViewById(R.id.inner_header_back);
		if (mHeaderBack != null) {
			if (isVisible) {
				mHeaderBack.setVisibility(View.VISIBLE);
				mHeaderBack.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						BaseActivity.this.finish();
					}
				});
			} else {
				mHeaderBack.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	protected void showWebHeaderBack(boolean isVisible,final WebView mWebView) {
		mHeaderBack = (ImageView) findViewById(R.id.inner_header_back);
		if (mHeaderBack != null) {
			if (isVisible) {
				mHeaderBack.setVisibility(View.VISIBLE);
				mHeaderBack.setOnClickListener(new View.OnClickListener() {

					
					
					@Override
					public void onClick(View arg0) {
						// Back first walks the WebView's own history and finishes the activity
						// only when there is no earlier page.
						if(mWebView.canGoBack()){
							mWebView.goBack();
						}else{
							BaseActivity.this.finish();
						}
						
					}
				});
			} else {
				mHeaderBack.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Set Header Title
	 * 
	 * @param resid
	 */
	protected void showHeaderTitle(int resid) {
		mHeaderTitle = (TextView) findViewById(R.id.inner_header_title);
		if (mHeaderTitle != null) {
			// setText(int) treats resid as a string resource id, not as text.
			mHeaderTitle.setText(resid);
		}
	}
	
	/**
	 * Overloads Activity.setTitle(CharSequence) for String arguments. Unlike the header helpers it
	 * has no null check, so the layout must contain R.id.title.
	 */
	protected void setTitle(String title) {
		((TextView) findViewById(R.id.title)).setText(title);
	}

	protected void showHeaderTitle(String resid) {
		mHeaderTitle = (TextView) findViewById(R.id.inner_header_title);
		if (mHeaderTitle != null) {
			mHeaderTitle.setText(resid);
		}
	}

	/**
	 * Process Header Settings Button View,View it if needed
	 * 
	 * @param isVisible
	 */
	protected void showHeaderSettings(boolean isVisible) {
		mHeaderSettings = (ImageView) findViewById(R.id.inner_header_settings);
		if (mHeaderSettings != null) {
			if (isVisible) {
				mHeaderSettings.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the space the button occupies in the header.
				mHeaderSettings.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before teardown so it does not outlive the activity's
		// window.
		dismissProgressDialog();
		super.onDestroy();
		SystemUtil.removeActivity(this);
		AppManager.getInstance().finishActivity(this);
	}

	/** 返回键关闭当前页面（按下时未被页面自己的 onKeyDown 拦下的） **/
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// isTracking is true only when the matching key-down started tracking, and isCanceled
		// excludes interrupted presses. Other keys return false and get default handling.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			AppManager.getInstance().finishCurrentActivity();
			return true;
		} else {
			return false;
		}
	}


	protected void showToast(String sMessage) {
		Toast.makeText(BaseActivity.this, sMessage, Toast.LENGTH_SHORT).show();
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
		// Both ids must exist in the current layout. The clear button keeps its layout visibility
		// until the text first changes.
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
			// The button is looked up by id on each change: it is hidden for empty text and shown
			// otherwise.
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
			// setText("") above already fires EditClear, which hides the same view.
			v.setVisibility(View.INVISIBLE);
		}
	}

	public static String getStrTime(String time) {
		if (time != null && !"".equals(time)) {
			SimpleDateFormat sdr = new SimpleDateFormat(
					"yyyy-MM-dd");
			// time must be decimal epoch milliseconds, or Long.valueOf throws
			// NumberFormatException. The day is rendered in the default time zone, so 86400000
			// prints the day after the epoch under UTC.
			long lcc = Long.valueOf(time);
			return sdr.format(new Date(lcc));
		} else {
			return "";
		}
	}
	public static String getStrTime(long time) {
		// Zero and negative values yield an empty string, so unlike the String overload an input
		// of 0 never prints the epoch day.
		if(time>0){
			SimpleDateFormat sdr = new SimpleDateFormat(
					"yyyy-MM-dd");

			return sdr.format(new Date(time));
		}else{
			return "";
		}
		
	}
	public static String getStrTimeByS(String time) {
		if (time != null && !"".equals(time)) {
			SimpleDateFormat sdr = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Same parsing as getStrTime, but the output adds the time of day in 24-hour form.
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
				// Reverse of getStrTime: it parses a yyyy-MM-dd day at local midnight and returns
				// its epoch milliseconds as text. Unparseable input gives an empty string.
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





	public void showProgressDialog(Context context, String message) {
		// One dialog is reused across calls, so the context passed on the first call owns it and
		// later contexts are ignored.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Each call posts a 60-second auto-dismiss on a Handler for the calling thread's looper.
		// Earlier posts are not cancelled, so they also close a dialog shown by a later call if it
		// is still up when they fire.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				dismissProgressDialog();
			}
		},
		60 * 1000);
	}
	
	public Boolean dismissProgressDialog() {
		// Returns true only when a visible dialog was actually closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			return true;
		}
		return false;
	}
}
