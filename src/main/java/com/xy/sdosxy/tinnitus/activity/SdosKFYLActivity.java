/*
 * Shows rehabilitation content as one HTML page in a WebView that is added to the layout in code.
 * Query 1 fetches a list of Modular items, and onSuccess turns each into a full-width image plus a
 * paragraph of its description. A progress dialog covers each page load and is dismissed when it
 * finishes.
 */
package com.xy.sdosxy.tinnitus.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.Modular;

import java.util.ArrayList;

public class SdosKFYLActivity extends BaseActivity implements HttpTask.HttpTaskListener{

	private String mReceivedTitle;
	private WebView webview;
	protected ProgressDialog proDialog;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		finish();
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_kfyl);
		mReceivedTitle = this.getIntent().getStringExtra("title");
		showHeaderBack(true);
		showHeaderTitle(mReceivedTitle);
	}

	@Override
	protected void initBaseData() {
		LinearLayout layout=(LinearLayout) this.findViewById(R.id.layout);
		// Built in code and stretched to fill the layout container.
		webview=new WebView(this);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webview.setLayoutParams(lp);
		layout.addView(webview);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Skips the dialog while the activity is finishing, since there would be no live
				// window to attach it to.
				if (!isFinishing()) {
					proDialog = ProgressDialog.show(
							SdosKFYLActivity.this, "", "正在加载，请稍候...",
							true, false);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// onPageFinished can arrive without a dialog having been shown, so proDialog may
				// still be null.
				if (proDialog != null) {
					proDialog.dismiss();
				}
			}
		});
		new QueryData(1, this).getData();
	}

	@Override
	public Object getData(int dataType) {
		// Only one query is made, so dataType is not checked.
		return DataLogic.getInstance().getKFYL(token);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int dataType, Object data) {
		ArrayList<Modular> list = (ArrayList<Modular>) data;
		// For each module, for example a file value f and a description d, this adds an img tag
		// loading SERVER_RES + f + ".shtml" and then a paragraph holding d.
		String html="";
		for (Modular modular : list) {
			html+="<img src='"+Const.SERVER_RES+modular.getModularFile()+".shtml' width='100%' />";
			html+="<p>"+modular.getModularDesc()+"</p>";
		}
		// The page is loaded from the built string as UTF-8 HTML with no base URL.
		webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

	}

}
