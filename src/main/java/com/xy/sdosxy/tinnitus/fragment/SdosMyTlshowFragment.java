/*
 * Runs a two-ear hearing test inside a WebView and submits the results. On start it reads the
 * saved token and fetches any earlier result with request type 2, then loads the page for the
 * current ear. The page reports its values back through respValues. Switching ear tabs stores the
 * values for one ear and reloads the page for the other. The submit button stores the values and,
 * after one or two confirm dialogs, sends both ears with request type 1. The flag field, which
 * marks the ear on screen, is shared by the click handler, the page callback and the URL builder.
 */
package com.xy.sdosxy.tinnitus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.activity.SdosEmwcActivity;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;
import com.xy.sdosxy.tinnitus.bean.EmtlcsInfo;
import com.xy.sdosxy.tinnitus.bean.IstlcsInfo;

public class SdosMyTlshowFragment extends Fragment implements HttpTask.HttpTaskListener, View.OnClickListener {

	private Activity activity;
	private WebView webview;
	private String token;
	/**
	 * Each ear holds eight comma-separated values, and -10 marks a point with no answer; both
	 * strings must keep eight parts because tipsShow indexes parts 0 to 7.
	 */
	private String leftResult = "-10,-10,-10,-10,-10,-10,-10,-10";
	private String rightResult = "-10,-10,-10,-10,-10,-10,-10,-10";
	/**
	 * 0 is the left ear and 1 the right ear, so the test starts on the right ear.
	 */
	private int flag = 1;
	/**
	 * Tells respValues why values were requested: true means an ear-tab switch, and false means
	 * the submit button.
	 */
	private boolean isShow = true;
	private EmtlcsInfo emcsinfo = new EmtlcsInfo();
	protected ProgressDialog proDialog;
	private CommonTipDialog checkMyForTinnitusDialog;
	private CommonTipDialog tipsShowDialog;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sdos_tab_tlshow, container, false);
		return v;
	}

	/**
	 * Undoes the showHead(false) call made in onActivityCreated.
	 */
	public void onDestroy() {
		super.onDestroy();
		((SdosZhenDuanMainActivity) getActivity()).showHead(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		((SdosZhenDuanMainActivity) getActivity()).showHead(false);
		TextView titleView = (TextView) activity.findViewById(R.id.title);
		titleView.setText("听力水平测试");
		activity.findViewById(R.id.btn_sub).setOnClickListener(this);
		activity.findViewById(R.id.item1).setOnClickListener(this);
		activity.findViewById(R.id.item2).setOnClickListener(this);
		// && binds tighter than ||, so the button reads 提交 when an order id is set or isHy is
		// false, and 保存 only when there is no order id and isHy is true.
		if(SdosZhenDuanMainActivity.orderid!=null&&!"".equals(SdosZhenDuanMainActivity.orderid)||!BaseActivity.isHy){
			((TextView)activity.findViewById(R.id.btn_sub)).setText("提交");
		}else{
			((TextView)activity.findViewById(R.id.btn_sub)).setText("保存");
		}
		
		SharedPreferences oper = activity.getSharedPreferences("sdosCache",Context.MODE_PRIVATE);
		token = oper.getString("token", "");
		webview = (WebView) activity.findViewById(R.id.webView);
		if("0".equals(SdosZhenDuanMainActivity.needSound)){
			((TextView)activity.findViewById(R.id.tv_tlcs2)).setText("请根据医院所给的听力表图片，在下方的图标中选择相应的数据并提交。");
		}else{
			activity.findViewById(R.id.tv_tlcs3).setVisibility(View.VISIBLE);
			checkTips();
		}
		// The page is first loaded in onSuccess for this request, so any saved values can be
		// placed into the URL first.
		new QueryData(2, this).getData();
	}
	
	public void checkTips(){
		if(flag==0){
			((TextView)activity.findViewById(R.id.tv_tlcs2)).setText("请您左耳佩戴耳机，以5分贝为单位，向下滑动图标“X”，在您听到声音时停止滑动图标，每个图标都测试完即可形成您的左耳听力报告。");
		}else{
			((TextView)activity.findViewById(R.id.tv_tlcs2)).setText("请您右耳佩戴耳机，以5分贝为单位，向下滑动图标“O”，在您听到声音时停止滑动图标，每个图标都测试完即可形成您的右耳听力报告。");
		}
	}

	/**
	 * Runs on a WebView background thread, so the work is posted to the UI thread before any view
	 * or field is touched.
	 */
	@JavascriptInterface
	public void respValues(final String vars) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Tab switch: save the values under the ear that was showing, flip flag, then
				// reload the page for the other ear.
				if (isShow) {
					if (flag == 0) {
						leftResult = vars;
						flag = 1;
					} else {
						rightResult = vars;
						flag = 0;
					}
					if("1".equals(SdosZhenDuanMainActivity.needSound)){
						checkTips();
					}
					setWebView();
				} else {
					// Submit: isShow is reset so the next callback counts as a tab switch, and
					// flag is left unchanged so the page stays on the same ear.
					isShow = true;
					if (flag == 0) {
						leftResult = vars;
					} else {
						rightResult = vars;
					}
					// Submission is refused only when every point of both ears is still -10.
					if("-10,-10,-10,-10,-10,-10,-10,-10".equals(leftResult)&&"-10,-10,-10,-10,-10,-10,-10,-10".equals(rightResult)){
						SystemUtil.showToast("请填写听力测试表");
					}else{
						tipsShow();
					}
				}
			}
		});
	}

	/**
	 * Registers this fragment as the page's android object on every call. The URL carries flag,
	 * the needSound mode and the current ear's values, e.g. flag=0&vals=-10,…
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void setWebView() {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.addJavascriptInterface(this, "android");
		webview.loadUrl(Const.SERVER+"/tinnitusTest/index.html?flag="+flag+"&needSound="+SdosZhenDuanMainActivity.needSound+"&vals="+(flag==0?leftResult:rightResult));
		// The progress dialog opens on each page start and closes on each page finish, so every
		// ear switch shows it again.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				proDialog = ProgressDialog.show(activity, "",
						"正在加载，请稍候...", true, true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				proDialog.dismiss();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The page is asked for its values, and the answer comes back through respValues.
		case R.id.btn_sub:
			isShow = false;
			webview.loadUrl("javascript:getSelValues()");
			break;
		case R.id.item1:
			// item1 is the left-ear tab. Tapping it while the left ear already shows does nothing;
			// otherwise the values are fetched and respValues flips flag to 0.
			if (flag == 0) {
				break;
			}
			activity.findViewById(R.id.vtl_1).setBackgroundColor(Color.parseColor("#79EBFF"));
			activity.findViewById(R.id.vtl_2).setBackgroundColor(Color.parseColor("#FFFFFF"));
			webview.loadUrl("javascript:getSelValues()");
			break;
		case R.id.item2:
			if (flag == 1) {
				break;
			}
			activity.findViewById(R.id.vtl_1).setBackgroundColor(Color.parseColor("#FFFFFF"));
			activity.findViewById(R.id.vtl_2).setBackgroundColor(Color.parseColor("#79EBFF"));
			webview.loadUrl("javascript:getSelValues()");
			break;
		}
	}

	@Override
	public Object getData(int type) {
		// Type 1 submits emcsinfo, with mode "1" when needSound is "0" (values typed from a chart)
		// and "2" otherwise. Type 2 fetches the saved result.
		if (type == 1) {
			return DataLogic.getInstance().addTinnitusTestForInput(token,
					SdosZhenDuanMainActivity.orderid, emcsinfo,"0".equals(SdosZhenDuanMainActivity.needSound)?"1":"2");
		} else if (type == 2) {
			return DataLogic.getInstance().getTinnitusTestForTinnitus(token,SdosZhenDuanMainActivity.orderid);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int type, Object src) {
		try {
			if (type == 1) {
				JsonVOM vom = (JsonVOM) src;
				// When the assess and matching steps are both 1, this was the last step, so the
				// app moves to SdosEmwcActivity. Otherwise it only marks this step done and
				// refreshes the host.
				if(vom.getResult()){
					if(SdosZhenDuanMainActivity.statusMap.get("tinnitusAssess")!=null&&SdosZhenDuanMainActivity.statusMap.get("tinnitusAssess")==1&&SdosZhenDuanMainActivity.statusMap.get("tinnitusMatching")!=null&&SdosZhenDuanMainActivity.statusMap.get("tinnitusMatching")==1){
						BaseActivity.frtype="2";
						SystemUtil.finishAllButMain();
						Intent intent = new Intent();
						intent.setClass(activity, SdosEmwcActivity.class);
						startActivity(intent);
					}else{
						SdosZhenDuanMainActivity.statusMap.put("tinnitusTest", 1);
						SdosZhenDuanMainActivity m = (SdosZhenDuanMainActivity) getActivity();
						m.initStatus();
						m.changeTlshow();
					}
				}else{
					SystemUtil.showToast(vom.getMsg());
				}
			}else if(type==2){
				IstlcsInfo info = (IstlcsInfo)src;
				if("1".equals(info.getFlag())){
					// Saved values are reused only when their type matches the current mode: type
					// 1 with needSound "0", or type 2 with needSound "1".
					if(("1".equals(info.getTinnitusTest().getType())&&"0".equals(SdosZhenDuanMainActivity.needSound))||("2".equals(info.getTinnitusTest().getType())&&"1".equals(SdosZhenDuanMainActivity.needSound))){
						// Example: left_1 is "20" and the rest are null or blank, which gives
						// "20,-10,-10,-10,-10,-10,-10,-10," before the trailing comma is removed.
						leftResult = uncheck(info.getTinnitusTest().getLeft_1())+uncheck(info.getTinnitusTest().getLeft_2())+uncheck(info.getTinnitusTest().getLeft_3())+uncheck(info.getTinnitusTest().getLeft_4())+
								uncheck(info.getTinnitusTest().getLeft_5())+uncheck(info.getTinnitusTest().getLeft_6())+uncheck(info.getTinnitusTest().getLeft_7())+uncheck(info.getTinnitusTest().getLeft_8());
						if(leftResult.length()>0)leftResult = leftResult.substring(0,leftResult.length()-1);
						rightResult = uncheck(info.getTinnitusTest().getRight_1())+uncheck(info.getTinnitusTest().getRight_2())+uncheck(info.getTinnitusTest().getRight_3())+uncheck(info.getTinnitusTest().getRight_4())+
								uncheck(info.getTinnitusTest().getRight_5())+uncheck(info.getTinnitusTest().getRight_6())+uncheck(info.getTinnitusTest().getRight_7())+uncheck(info.getTinnitusTest().getRight_8());
						if(rightResult.length()>0)rightResult = rightResult.substring(0,rightResult.length()-1);
					}
					
				}
				// Runs even when nothing was saved, so the page opens with the default -10 values.
				setWebView();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Turns null or blank into the -10 placeholder and adds a trailing comma, so eight calls join
	 * into one list.
	 */
	private String uncheck(String str){
		if(str==null||"".equals(str.trim())){
			return "-10,";
		}
		return str.trim()+",";
	}
	
	/*
	 * 提交数据，提醒
	 */
	public void checkForTinnitus() {
		checkMyForTinnitusDialog = new CommonTipDialog(getActivity(), R.style.CustomDialog);
		checkMyForTinnitusDialog.setTitle("提醒");
		checkMyForTinnitusDialog
				.setMessage("您的耳鸣在线诊断已全部完成，提交后将不允许再修改，请您确认是否提交？");
		checkMyForTinnitusDialog.setNoOnclickListener("取消",
				new CommonTipDialog.onNoOnclickListener() {
					@Override
					public void onNoClick() {
						checkMyForTinnitusDialog.dismiss();
					}
				});
		checkMyForTinnitusDialog.setYesOnclickListener("确定",
				new CommonTipDialog.onYesOnclickListener() {
					@Override
					public void onYesOnclick() {
						checkMyForTinnitusDialog.dismiss();
						new QueryData(1, SdosMyTlshowFragment.this).getData();
					}
				});
		checkMyForTinnitusDialog.show();
	}
	
	public void tipsShow() {
		tipsShowDialog = new CommonTipDialog(getActivity(), R.style.CustomDialog);
		tipsShowDialog.setTitle("提醒");
		tipsShowDialog
				.setMessage("耳鸣听力测试分为左耳和右耳的测试，是否确定提交测试数据？");
		tipsShowDialog.setNoOnclickListener("取消",
				new CommonTipDialog.onNoOnclickListener() {
					@Override
					public void onNoClick() {
						tipsShowDialog.dismiss();
					}
				});
		tipsShowDialog.setYesOnclickListener("确定",
				new CommonTipDialog.onYesOnclickListener() {
					@Override
					public void onYesOnclick() {
						tipsShowDialog.dismiss();
						// split(",") on an eight-part string gives eight elements, so left[7] and
						// right[7] exist.
						String[] left = leftResult.split(",");
						String[] right = rightResult.split(",");
						emcsinfo.setLeft_1(check(left[0]));
						emcsinfo.setLeft_2(check(left[1]));
						emcsinfo.setLeft_3(check(left[2]));
						emcsinfo.setLeft_4(check(left[3]));
						emcsinfo.setLeft_5(check(left[4]));
						emcsinfo.setLeft_6(check(left[5]));
						emcsinfo.setLeft_7(check(left[6]));
						emcsinfo.setLeft_8(check(left[7]));
						emcsinfo.setRight_1(check(right[0]));
						emcsinfo.setRight_2(check(right[1]));
						emcsinfo.setRight_3(check(right[2]));
						emcsinfo.setRight_4(check(right[3]));
						emcsinfo.setRight_5(check(right[4]));
						emcsinfo.setRight_6(check(right[5]));
						emcsinfo.setRight_7(check(right[6]));
						emcsinfo.setRight_8(check(right[7]));
						// With an order id set and both other steps at 1, a second, final confirm
						// is shown first. Otherwise the data is sent at once.
						if(SdosZhenDuanMainActivity.orderid!=null&&!"".equals(SdosZhenDuanMainActivity.orderid)&&SdosZhenDuanMainActivity.statusMap.get("tinnitusAssess")!=null&&SdosZhenDuanMainActivity.statusMap.get("tinnitusAssess")==1&&SdosZhenDuanMainActivity.statusMap.get("tinnitusMatching")!=null&&SdosZhenDuanMainActivity.statusMap.get("tinnitusMatching")==1){
							checkForTinnitus();
						}else{
							new QueryData(1, SdosMyTlshowFragment.this).getData();
						}
					}
				});
		tipsShowDialog.show();
	}
	/**
	 * Returns each split value unchanged, so -10 placeholders are sent as they are.
	 */
	private String check(String str){
		return str;
	}

}
