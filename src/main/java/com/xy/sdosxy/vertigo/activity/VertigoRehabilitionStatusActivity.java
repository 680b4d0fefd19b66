/*
 * Draws the rehabilitation score curves by loading a bundled HTML page into a WebView.
 * initBaseData enables JavaScript, reads the "orderid" extra and starts QueryData task 1, whose
 * getData fetches the graph survey list. onSuccess turns each MyKfStatus into a map holding title,
 * scoreStyle and a detail list of name/data points, adds these maps to the json field, and calls
 * setWebView. setWebView passes that JSON to the page and shows a progress dialog while the page
 * loads.
 */
package com.xy.sdosxy.vertigo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.MyKfStatus;
import com.xy.sdosxy.tinnitus.bean.MySurvey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 康复状态曲线，这部分已使用html5 通过WebView嵌入
 * @ClassName: VertigoRehabilitionStatusActivity
 *
 */
public class VertigoRehabilitionStatusActivity extends BaseActivity implements HttpTask.HttpTaskListener {

	/**
	 * Holds the chart data; addAll in onSuccess appends to it, so it grows if onSuccess runs more
	 * than once.
	 */
	JSONArray json = new JSONArray();
	/**
	 * A new dialog is created in onPageStarted and dismissed in onPageFinished; each page start
	 * overwrites the reference.
	 */
	protected ProgressDialog proDialog;
	private WebView webview;
	private String orderid;

	@Override
	protected void initControlUI() {
		
		setContentView(R.layout.activity_vertigo_mine_rehabilitation_status);
		showHeaderBack(true);
		showHeaderTitle(R.string.string_activity_common_rehabilitation_status);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inner_header_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initBaseData() {
		webview=(WebView) findViewById(R.id.activity_vertigo_rehabilitation_webview_id);
		// JavaScript is enabled because the chart page draws itself from the query string.
		webview.getSettings().setJavaScriptEnabled(true);
		
		Intent intent=getIntent();
		orderid=intent.getStringExtra("orderid");
		QueryData queryData = new QueryData(1, this);
		queryData.getData();
	}
	
	@SuppressWarnings("deprecation")
	private void setWebView() {
		WebSettings webSettings = webview.getSettings();
		// No cache is used, so the asset page is read afresh on each load.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		Log.e("123", json.toJSONString());
		// The chart data travels as the page's query string: the JSON array text is appended
		// URI-encoded after "?". Example, before encoding:
		// hdas_xy.html?[{"title":...,"scoreStyle":...,"detail":[{"name":...,"data":...}]}].
		webview.loadUrl("file:///android_asset/h5/hdas_xy.html?" + Uri.encode(json.toJSONString()));
		//1.先设置点击链接仍在原Webview内打开
        webview.setWebViewClient(new WebViewClient(){
        	//开始加载网页时要做的工作
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The dialog has an indeterminate spinner and can be cancelled by the user.
				proDialog = ProgressDialog.show(VertigoRehabilitionStatusActivity.this, 
						"", "正在加载，请稍候...", true, true);
			}

			//加载完成之后安毕要做的工作
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				proDialog.dismiss();
			}
        });
	}
	
	@Override
	public Object getData(int task) {
		switch (task) {
			case 1:
				return DataLogic.getInstance().getSurveyListForGraph(token, orderid);
			default :
				break;
		}
		// Any task other than 1 yields null.
		return null;
	}

	@Override
	public void onSuccess(int task, Object obj) {
		try {
			// A null result makes size() throw inside the try, so it ends in the failure toast.
			List<MyKfStatus> myKfStatusList = (List<MyKfStatus>) obj;
			// An empty list does nothing: the WebView is never loaded and no toast is shown.
			if (myKfStatusList.size() > 0) {
				List<Map<String, Object>> detailList = new ArrayList<Map<String, Object>>();
				for (MyKfStatus myKfStatus : myKfStatusList) {
					List<Map<String, Object>> valueList = new ArrayList<Map<String, Object>>();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("title", myKfStatus.getTitle());
					map.put("scoreStyle", myKfStatus.getScoreStyle());
					for (MySurvey mySurvey : myKfStatus.getMySurveyList()) {
						Map<String, Object> valueMap = new HashMap<String, Object>();
						// Each survey becomes one point; for example, push times 3 and score 12
						// give {"name":3,"data":12} in that status's detail list.
						valueMap.put("name", mySurvey.getPushTimes());
						valueMap.put("data", mySurvey.getScore());
						valueList.add(valueMap);
					}
					map.put("detail", valueList);
					detailList.add(map);
				}
				// The maps are added only after the whole list is built, so a failure midway adds
				// nothing to json.
				json.addAll(detailList);
				// The page is loaded only after json holds the data, since setWebView reads it
				// into the URL.
				setWebView();
			}
		} catch (Exception e) {
			// Any failure while reading the result is logged and reported with a short toast
			// instead of loading the chart.
			Log.e("VertigoRehabStatus", "status curve data could not be read", e);
			Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
		}
	}

}
