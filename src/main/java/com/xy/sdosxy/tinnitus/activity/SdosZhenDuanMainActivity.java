/*
 * Runs a four-step tinnitus test flow inside one container (R.id.main), swapping fragments by
 * stepnum 1 to 4 and updating the step image and texts to match. onCreate reads orderid and type
 * from the intent and a token from the "sdosCache" preferences, then starts request 1. getData
 * maps that request to the status fetch, and onSuccess stores the results in the static statusMap.
 * statusMap drives the tick icons in initStatus and the check in checkFinish. When type is empty,
 * onSuccess moves to the first step the server reports unfinished. Fragments move the flow through
 * the public change* methods.
 */
package com.xy.sdosxy.tinnitus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.EmcsInfo;
import com.xy.sdosxy.tinnitus.bean.TinStatus;
import com.xy.sdosxy.tinnitus.fragment.SdosEmcxFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosMyCxsubFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosMyFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosMySubFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosMyTlPicFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosMyTlshowFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosMyTlsubFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosTinnitusFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosWenJuanListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SdosZhenDuanMainActivity extends FragmentActivity implements
		HttpTask.HttpTaskListener, View.OnClickListener {
	/**
	 * Static fields belong to the class, not the instance, so statusMap keeps entries from an
	 * earlier order until a new result overwrites the same names.
	 */
	public static List<EmcsInfo> plist = new ArrayList<EmcsInfo>();
	public static String needSound;
	AlertDialog dialog;
	TextView step, info;
	public static String orderid;
	public static HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
	ImageView stepimg;
	/**
	 * initView treats every value other than 1, 2 and 3 as step 4, so type "4" (stepnum 5) also
	 * shows step 4.
	 */
	int stepnum = 1;
	String token;
	String type;
	private CommonTipDialog showOnKeyDownDialog;
	boolean isExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdos_zdmain);

		SystemUtil.addActivity(this);

		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.barRight_icon).setOnClickListener(this);

		findViewById(R.id.step1).setOnClickListener(this);
		findViewById(R.id.step2).setOnClickListener(this);
		findViewById(R.id.step3).setOnClickListener(this);
		findViewById(R.id.step4).setOnClickListener(this);

		step = (TextView) findViewById(R.id.step);
		stepimg = (ImageView) findViewById(R.id.stepimg);
		info = (TextView) findViewById(R.id.info);

		orderid = getIntent().getStringExtra("orderid");
		type = getIntent().getStringExtra("type");
		token = getSharedPreferences("sdosCache", Activity.MODE_PRIVATE)
				.getString("token", "");
		// Insets the horizontal line by one eighth of the screen width on each side, e.g. 1080 px
		// gives 135 px margins (integer division).
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) findViewById(
				R.id.hline).getLayoutParams();
		fl.leftMargin = SystemUtil.getMobileWidth() / 8;
		fl.rightMargin = SystemUtil.getMobileWidth() / 8;
		findViewById(R.id.hline).setLayoutParams(fl);
		// The status request starts before stepnum is set, so initView below shows the intent's
		// step at once, and onSuccess may change it later.
		new QueryData(1, this).getData();
		// Type "0".."3" maps to steps 1..4, e.g. "2" gives step 3; an empty type keeps step 1
		// until onSuccess picks one.
		if (!"".equals(type)) {
			stepnum = Integer.parseInt(type) + 1;
		}
		initView();
	}

	/**
	 * Each branch sets the title-bar buttons, the header image and texts, and replaces the
	 * container fragment. The left label is "<返回" only on step 1, where onClick finishes instead
	 * of stepping back. Step 4 makes the right button INVISIBLE, which keeps its space.
	 */
	private void initView() {
		if (stepnum == 1) {
			findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
			findViewById(R.id.barRight_icon).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.barLeft_icon)).setText("<返回");
			stepimg.setImageResource(R.drawable.sdos_step1);
			((TextView) findViewById(R.id.step)).setText(Html
					.fromHtml("测试第一步<font color='#1cb3ff'>个人信息完善</font>"));
			((TextView) findViewById(R.id.info)).setText("请您完善个人信息，以便接收定制音乐。");
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.main, new SdosMyFragment()).commit();
		} else if (stepnum == 2) {
			findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
			findViewById(R.id.barRight_icon).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.barLeft_icon)).setText("上一步");
			stepimg.setImageResource(R.drawable.sdos_step2);
			((TextView) findViewById(R.id.step)).setText(Html
					.fromHtml("测试第二步<font color='#1cb3ff'>耳鸣音匹配测试</font>"));
			((TextView) findViewById(R.id.info)).setText("请您确认自己的耳鸣音是哪种。");
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.main, new SdosEmcxFragment()).commit();
		} else if (stepnum == 3) {
			findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
			findViewById(R.id.barRight_icon).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.barLeft_icon)).setText("上一步");
			stepimg.setImageResource(R.drawable.sdos_step3);
			((TextView) findViewById(R.id.step)).setText(Html
					.fromHtml("测试第三步<font color='#1cb3ff'>听力水平测试</font>"));
			((TextView) findViewById(R.id.info))
					.setText("听力测试有三种方式，请您选择其中一种方式进行测试。");
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.main, new SdosTinnitusFragment()).commit();
		} else {
			findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
			findViewById(R.id.barRight_icon).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.barLeft_icon)).setText("上一步");
			stepimg.setImageResource(R.drawable.sdos_step4);
			step.setText(Html
					.fromHtml("测试第四步<font color='#1cb3ff'>耳鸣影响评估测试</font>"));
			info.setText("请您完成下面的调查问卷。");
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.main, new SdosWenJuanListFragment()).commit();
		}
	}

	/**
	 * Names map to icons as tinnitusMatching→step2, tinnitusTest→step3 and tinnitusAssess→step4;
	 * any other name, such as "user", lands on step1. Status 0 shows nofinish and any other value
	 * shows finish.
	 */
	public void initStatus() {
		for (String name : statusMap.keySet()) {
			int vid = R.id.step1;
			if (name.equals("tinnitusMatching")) {
				vid = R.id.step2;
			}
			if (name.equals("tinnitusTest")) {
				vid = R.id.step3;
			}
			if (name.equals("tinnitusAssess")) {
				vid = R.id.step4;
			}
			if (statusMap.get(name) == 0) {
				((ImageView) findViewById(vid))
						.setImageResource(R.drawable.nofinish);
			} else {
				((ImageView) findViewById(vid))
						.setImageResource(R.drawable.finish);
			}
		}

	}

	/** 检测是否走完所有流程 */
	public boolean checkFinish() {
		// Expects all three keys to be present, i.e. request 1 has succeeded. It returns true only
		// when each is exactly 1, so a status of 2 shows a finish icon yet fails this check.
		int ta = statusMap.get("tinnitusMatching");
		int tb = statusMap.get("tinnitusTest");
		int tc = statusMap.get("tinnitusAssess");
		return (ta == 1 && tb == 1 && tc == 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// On step 1 this leaves the activity; otherwise it steps back one.
		case R.id.barLeft_icon:
			if (stepnum == 1) {
				finish();
			} else {
				stepnum--;
				initView();
			}
			break;
		// There is no upper bound here; only hiding the button on step 4 stops the increment.
		case R.id.barRight_icon:
			stepnum++;
			initView();
			break;
		case R.id.step1:
			stepnum = 1;
			initView();
			break;
		case R.id.step2:
			stepnum = 2;
			initView();
			break;
		case R.id.step3:
			stepnum = 3;
			initView();
			break;
		case R.id.step4:
			stepnum = 4;
			initView();
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// statusMap is public and static, so other screens may have changed it while this one was
		// stopped; the icons are redrawn from it.
		initStatus();
	}

	public void showHead(boolean b) {
		findViewById(R.id.ll_head).setVisibility(b ? View.VISIBLE : View.GONE);
	}

	/**
	 * None of the change* methods update stepnum. If a fragment on step 1 calls changeMysub, step
	 * 2 content shows while stepnum stays 1, so barLeft still finishes the activity.
	 */
	public void changeFragment() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main, new SdosMySubFragment()).commit();
	}

	/** 耳鸣音匹配页面 */
	public void changeMysub() {
		stepimg.setImageResource(R.drawable.sdos_step2);
		((TextView) findViewById(R.id.step)).setText(Html
				.fromHtml("测试第二步<font color='#1cb3ff'>耳鸣音匹配测试</font>"));
		((TextView) findViewById(R.id.info)).setText("请您确认自己的耳鸣音是哪种。");
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main, new SdosEmcxFragment()).commit();
	}

	public void changeTlsel() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main, new SdosMyTlshowFragment()).commit();
	}

	public void changeTlPic() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main, new SdosMyTlPicFragment()).commit();
	}

	public void changeCxshow() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main, new SdosMyCxsubFragment()).commit();
	}

	/** 听力水平测试页面 */
	public void changeCxsub() {
		stepimg.setImageResource(R.drawable.sdos_step3);
		((TextView) findViewById(R.id.step)).setText(Html
				.fromHtml("测试第三步<font color='#1cb3ff'>听力水平测试</font>"));
		((TextView) findViewById(R.id.info))
				.setText("听力测试有三种方式，请您选择其中一种方式进行测试。");
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.main, new SdosTinnitusFragment()).commit();
	}

	public void changeTlshow() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main, new SdosMyTlsubFragment()).commit();
	}

	/** 耳鸣影响评估页面 */
	public void changeTlsub() {
		stepimg.setImageResource(R.drawable.sdos_step4);
		step.setText(Html.fromHtml("测试第四步<font color='#1cb3ff'>耳鸣影响评估测试</font>"));
		info.setText("请您完成下面的调查问卷。");
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.main, new SdosWenJuanListFragment()).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A new confirm dialog is built on each press, and the key is not passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A new dialog is built on each press. Choosing yes calls SystemUtil.finish, and
			// returning false without super stops the default back handling.
			showOnKeyDownDialog = new CommonTipDialog(this,
					R.style.CustomDialog);
			showOnKeyDownDialog.setMessage("确定退出在线诊断，返回上一画面吗?");
			showOnKeyDownDialog.setNoOnclickListener("取消",
					new CommonTipDialog.onNoOnclickListener() {
						@Override
						public void onNoClick() {
							showOnKeyDownDialog.dismiss();
						}
					});
			showOnKeyDownDialog.setYesOnclickListener("确定",
					new CommonTipDialog.onYesOnclickListener() {
						@Override
						public void onYesOnclick() {
							showOnKeyDownDialog.dismiss();
							SystemUtil.finish();
						}
					});
			showOnKeyDownDialog.show();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public Object getData(int requestID) {
		// Only request 1 is acted on in onSuccess; any other id returns null here.
		switch (requestID) {
		case 1:
			return DataLogic.getInstance().getTinnitusForStatus(token, orderid);
		case 2:
			return DataLogic.getInstance().getUserInfo(token);
		}
		return null;
	}

	@Override
	public void onSuccess(int requestID, Object result) {
		if (requestID == 1) {
			// The result is cast unchecked and must be an ArrayList of TinStatus.
			ArrayList<TinStatus> list = (ArrayList<TinStatus>) result;
			for (TinStatus ts : list) {
				statusMap.put(ts.getName(), ts.getStatus());
			}
			initStatus();
			// The list is scanned in server order, and the first of the four names with status 0
			// wins. For example, [user 1, tinnitusMatching 0, tinnitusTest 0] gives step 2. If
			// none is 0, stepnum stays as it was.
			if ("".equals(type)) {
				// jump to the first unfinished step
				for (TinStatus ts : list) {
					if ("user".equals(ts.getName()) && ts.getStatus() == 0) {
						stepnum = 1;
						initView();
						return;
					} else if ("tinnitusMatching".equals(ts.getName())
							&& ts.getStatus() == 0) {
						stepnum = 2;
						initView();
						return;
					} else if ("tinnitusTest".equals(ts.getName())
							&& ts.getStatus() == 0) {
						stepnum = 3;
						initView();
						return;
					} else if ("tinnitusAssess".equals(ts.getName())
							&& ts.getStatus() == 0) {
						stepnum = 4;
						initView();
						return;
					}
					statusMap.put(ts.getName(), ts.getStatus());
				}
			}
		}
	}
}
