/*
 * Shows one hearing-test result for an order, either as a server-drawn image or as per-ear values
 * drawn by a web page in a WebView. initBaseData sends the case 1 request through QueryData, and
 * the case number picks both the server call in getData and the handling in onSuccess; onResume
 * repeats that request on every return after the first. The chosen ear (flag) and the two
 * comma-joined value strings are shared by onClick, onSuccess and setWebView, so the page gets
 * real values only once onSuccess has filled the strings. The bottom button either asks the server
 * (case 2) whether the diagnosis can still be changed or, when orderid is empty, opens the
 * diagnosis screen directly.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;
import com.xy.sdosxy.tinnitus.bean.EmtlcsInfo;

public class SdosEmtlcsActivity extends BaseActivity  implements HttpTask.HttpTaskListener{

	protected ProgressDialog proDialog;
	
	private WebView webview;
	/**
	 * Starts at 1, so the first page load after data arrives shows the right ear.
	 */
	private int flag=1;//0左耳，1右耳
	/**
	 * Filled in onSuccess and empty until then, so a tab tapped before the first result loads the
	 * page with an empty vals parameter.
	 */
	private String leftvals="";
	private String rightvals="";
	/**
	 * The first onResume comes after initBaseData has already sent the case 1 request, so only
	 * later resumes fetch again.
	 */
	private boolean isFirst=true;
	@Override
	public void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
		}else {
			new QueryData(1, this).getData();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.barLeft_icon:
			finish();
			break;
			
		case R.id.item1://左耳
			flag=0;
			// The tapped tab's indicator gets the highlight color and the other is cleared, then
			// the page reloads with the left ear's values.
			findViewById(R.id.v_1).setBackgroundColor(Color.parseColor("#79EBFF"));
			findViewById(R.id.v_2).setBackgroundColor(Color.parseColor("#FFFFFF"));
			setWebView();
			break;
		
		case R.id.item2://右耳
			flag=1;
			findViewById(R.id.v_2).setBackgroundColor(Color.parseColor("#79EBFF"));
			findViewById(R.id.v_1).setBackgroundColor(Color.parseColor("#FFFFFF"));
			setWebView();
			break;
		case R.id.btn_cs:
			// With an order id, the server is asked first (case 2) and onSuccess opens the
			// diagnosis screen only on true; an empty order id skips the check and opens it with
			// type "2" at once.
			if (!"".equals(orderid)) {
				new QueryData(2, this).getData();
			}else {
				Intent intent = new Intent();
				intent.putExtra("orderid", orderid);
				intent.putExtra("type", "2");
				intent.setClass(this, SdosZhenDuanMainActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	
	
	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_emtlcs);
		setTitle("听力测试");
		
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.item1).setOnClickListener(this);
		findViewById(R.id.item2).setOnClickListener(this);
		// Both server calls in getData pass this order id.
		orderid = getIntent().getStringExtra("orderid");
		findViewById(R.id.btn_cs).setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webv);
		
		 WebSettings webSettings = webview.getSettings();
		 webSettings.setJavaScriptEnabled(true);
		
	}
	
	/**
	 * Turns one reading into a list item with a trailing comma: null or blank becomes "-10,",
	 * anything else its trimmed value, e.g. " 25 " gives "25,".
	 */
	private String check(String val){
		if (val == null || "".equals(val.trim())) {
			return "-10,";
		} else {
			return val.trim() + ",";
		}
	}
	
	@Override
	protected void initBaseData() {
		
		new QueryData(1, this).getData();
	}

	private String orderid;
	@Override
	public Object getData(int caseType) {
		switch (caseType) {
		case 1:
			return DataLogic.getInstance().getTinnitusTest(token,orderid);
		case 2:// 校验是否可以生成报告
			return DataLogic.getInstance().checkForReport(token, orderid);
		default:
			return null;
		}
	}

	@Override
	public void onSuccess(int caseType, Object data) {
		switch (caseType) {
		case 1:
			EmtlcsInfo ewm=(EmtlcsInfo)data;
				// Type "0" means the result is an image; the loading drawable stays until
				// CanvasImageTask replaces it with the image at SERVER_RES plus the hearing file
				// name and ".shtml". Any other type means per-ear values.
				if ("0".equals(ewm.getType())) {//图片
					findViewById(R.id.ll_tp).setVisibility(View.VISIBLE);
					ImageView iv_pic=(ImageView) findViewById(R.id.iv_pic);
					
						iv_pic.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.loading));
						new CanvasImageTask(iv_pic, Const.SERVER_RES + ewm.getHearingFile() + ".shtml").execute();
				}else {
					findViewById(R.id.ll_tlt).setVisibility(View.VISIBLE);
					// Eight checked items always give a non-empty string ending in a comma, which
					// is cut off next; e.g. all eight blank gives
					// "-10,-10,-10,-10,-10,-10,-10,-10".
					leftvals=check(ewm.getLeft_1())+check(ewm.getLeft_2())+check(ewm.getLeft_3())+
							check(ewm.getLeft_4())+check(ewm.getLeft_5())+check(ewm.getLeft_6())+
							check(ewm.getLeft_7())+check(ewm.getLeft_8());
					if (leftvals.length()>0) {
						leftvals=leftvals.substring(0,leftvals.length()-1);
					}
					rightvals=check(ewm.getRight_1())+check(ewm.getRight_2())+check(ewm.getRight_3())+
							check(ewm.getRight_4())+check(ewm.getRight_5())+check(ewm.getRight_6())+
							check(ewm.getRight_7())+check(ewm.getRight_8());
					if (rightvals.length()>0) {
						rightvals=rightvals.substring(0,rightvals.length()-1);
					}
					// Loads whichever ear is selected, so a reload on resume keeps the chosen tab.
					setWebView();
				}
			break;
		case  2:
			// true opens the diagnosis screen with type "2"; false shows a toast that the online
			// diagnosis is finished and can no longer be changed.
			if ((Boolean) data) {
				Intent intent = new Intent();
				intent.putExtra("orderid", orderid);
				intent.putExtra("type", "2");
				intent.setClass(this, SdosZhenDuanMainActivity.class);
				startActivity(intent);
			} else {
				SystemUtil.showToast("您的耳鸣在线诊断已经完成，不能再修改!");
			}
			break;
		}
	}

	private void setWebView() {
		WebSettings webSettings = webview.getSettings();
		// Caching is off so every load fetches the page again. The URL carries flag, needSound=0
		// and the selected ear's values, e.g. flag=0&needSound=0&vals=10,-10,20,...
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.loadUrl(Const.SERVER+"/tinnitusTest/index.html?flag="+flag+"&needSound=0&vals="
				+(flag==0?leftvals:rightvals));
		
		// A new client is set on every call; it shows a cancelable progress dialog when a page
		// starts and dismisses it when the page finishes.
		webview.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A dialog still showing from an earlier load is dismissed first, so only one is
				// on screen.
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
				proDialog = ProgressDialog.show(SdosEmtlcsActivity.this, "",
						"正在加载，请稍候...", true, true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				proDialog.dismiss();
			}
		});
	}
	
	
}
