/*
 * Loads the URL passed in the "url" extra into a JavaScript-enabled WebView, with the "title"
 * extra shown as the header title. The WebViewClient opens a cancelable progress dialog on each
 * page start and closes it on finish or error. A toast is shown only when an error arrives while
 * the dialog is still showing. Any click this activity handles finishes it.
 */
package com.xy.sdosxy.common.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.utils.Logger;
import com.xy.sdosxy.common.utils.SystemUtil;

public class ShowWebUrlActivity extends BaseActivity{

    private WebView mWebView;

    private String mReceivedTitle;
    private String mReceivedPageURL = "";
    /**
     * Holds only the most recent dialog, which the three WebViewClient callbacks share.
     */
    private ProgressDialog mProDialog;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // finish runs after the base click handling, whichever view was clicked.
        finish();
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_load_web_url);
        mReceivedTitle = getIntent().getStringExtra("title");
        mReceivedPageURL = getIntent().getStringExtra("url");
        Logger.i(ShowWebUrlActivity.class.getSimpleName(), "URL = " + mReceivedPageURL);
        Logger.i(ShowWebUrlActivity.class.getSimpleName(), "title = " + mReceivedTitle);

        showHeaderBack(true);
        showHeaderTitle(mReceivedTitle);
        mWebView = (WebView) findViewById(R.id.activity_common_load_web_url_id);
    }

    @Override
    protected void initBaseData() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mReceivedPageURL);

        mWebView.setWebViewClient(new WebViewClient() {
            // 页面开始加载，显示进度框
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favico) {
                super.onPageStarted(view, url, favico);
                // A new cancelable dialog is shown on every page start; the one it replaces is
                // closed first.
                if(mProDialog != null && mProDialog.isShowing()){
                    mProDialog.dismiss();
                }
                // The arguments give an empty title, indeterminate progress and a dialog the user
                // can cancel.
                mProDialog = ProgressDialog.show(ShowWebUrlActivity.this, "", "正在加载，请稍候...", true, true);
            }


            // 页面加载结束
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(mProDialog != null && mProDialog.isShowing()){
                    mProDialog.dismiss();
                }
            }

            // 发生错误
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // If the dialog is already closed, for example after onPageFinished or a user
                // cancel, the error produces no toast.
                if(mProDialog != null && mProDialog.isShowing()){
                    mProDialog.dismiss();
                    SystemUtil.showToast("网络异常，加载失败");
                }
            }
        });
    }
}
