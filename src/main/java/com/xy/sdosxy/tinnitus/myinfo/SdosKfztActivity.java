/*
 * Loads the graph data of the surveys tied to one order and shows it as a chart in a local HTML
 * page inside a WebView. initBaseData reads the order id and starts query 1. getData fetches the
 * survey list for that order. onSuccess turns each status into a map of title, score style and
 * per-survey points, collects them in the json field, and only then calls setWebView. setWebView
 * passes the whole array, URL-encoded, as the page's query string. A progress dialog covers page
 * loading unless the activity has already stopped.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

public class SdosKfztActivity extends BaseActivity implements HttpTask.HttpTaskListener {
	private WebView webview;
	/**
	 * Chart payload filled in onSuccess; addAll appends, so each successful query adds its entries
	 * after any already held here.
	 */
	JSONArray json =new JSONArray();
	protected ProgressDialog proDialog;
	/**
	 * Set in onStop and never reset here, so a page load that starts after the activity stops
	 * creates no dialog.
	 */
	private boolean isStop=false;
	private String orderid;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.barLeft_icon: finish();break;
		}
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.activity_common_load_web_url);
		showHeaderBack(true);
		showHeaderTitle(R.string.string_activity_common_rehabilitation_status);
	}

	@Override
	protected void onStop() {
		super.onStop();
		isStop=true;
		// Dismissing and clearing the dialog here means a later onPageFinished finds null and does
		// nothing.
		if (proDialog != null) {
			proDialog.dismiss();
		}
		proDialog=null;
		
	}
	
	
	@Override
	protected void initBaseData() {
		webview = (WebView) findViewById(R.id.activity_common_load_web_url_id);
		webview.getSettings().setJavaScriptEnabled(true);  
		// The order id must be read before query 1 starts, because getData(1) sends it with the
		// request.
		orderid=getIntent().getStringExtra("orderid");
		new QueryData(1, this).getData();
	}
	private void setWebView(){
		// LOAD_NO_CACHE makes each call reload the asset, not a cached copy.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// the chart page reads its data from the query string
		webview.loadUrl("file:///android_asset/h5/hdas.html?"+Uri.encode(json.toJSONString()));
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (!isStop) {
					// The null check keeps one dialog at most, even if several page starts fire
					// before a finish.
					if (null == proDialog) {
						proDialog = ProgressDialog.show(SdosKfztActivity.this, "", "正在加载，请稍候...", true, true);
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
			}
		});
	}
	@Override
	public Object getData(int flag) {
		switch (flag) {
		case 1:
			// Query 1 is the only one this screen issues; any other flag returns null.
			return DataLogic.getInstance().getSurveyListForGraph(token, orderid);
		}
		return null;
	}

	@Override
	public void onSuccess(int flag, Object resultData) {
		try {
			List<MyKfStatus> list=(List<MyKfStatus>) resultData;
			// A null or empty result leaves the page unloaded, so no chart and no dialog appear.
			if(list!=null && list.size()>0){
				List<Map> plist=new ArrayList<Map>();
				// Each status becomes {"title", "scoreStyle", "detail"}; for example, two surveys
				// give detail [{"name": pushTimes1, "data": score1}, {"name": pushTimes2, "data":
				// score2}].
				for(MyKfStatus kfstatus : list){
					List<Map> dlist=new ArrayList<Map>();
					Map pmap=new HashMap();
					pmap.put("title", kfstatus.getTitle());
					pmap.put("scoreStyle", kfstatus.getScoreStyle());

					// A status with no survey list is still added, with an empty detail array.
					if(kfstatus.getMySurveyList()!=null){
						for(MySurvey survey: kfstatus.getMySurveyList()){
							Map dmap=new HashMap();
							dmap.put("name", survey.getPushTimes());
							dmap.put("data", survey.getScore());
							dlist.add(dmap);
						}
					}
					pmap.put("detail", dlist);
					plist.add(pmap);
				}
				json.addAll(plist);
				setWebView();
			}
		} catch (Exception e) {
		}
	}
}
