/*
 * Shows an agreement or information web page inside a WebView, chosen by the integer extra
 * urlIndex. initControlUI binds the views, reads the extra and sets the default header title.
 * initBaseData then maps the index to an address and title, configures the WebView and loads the
 * page, so it relies on those views being bound first. Link taps are kept inside the same WebView.
 */
package com.xy.sdosxy.common.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;

public class SdosXieYiNewActivity extends BaseActivity {
    private String url;
    /**
     * Callers pass 2 (register screen) and 0 or 3 (settings). Indexes 0 and 2 load the same page,
     * and so do 1 and 3; each pair differs only in the header title.
     */
    private int urlIndex = 0;
    private WebView webView;
    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_common_back) {
            finish();
        }
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_xieyi_new);
        webView = (WebView) findViewById(R.id.wv_tips);
        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        ivBack = (ImageView) findViewById(R.id.iv_common_back);
        urlIndex = getIntent().getIntExtra("urlIndex", 0);
        // Default title, kept for index 0, which sets no title of its own.
        setTitle("服务声明");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initBaseData() {
        if (this.urlIndex == 0) {
            this.url = "https://docs.example/Regulation/xyxzs/ProductAgreement.html";
        } else if (this.urlIndex == 1) {
            this.url = "https://docs.example/Regulation/xyxzs/PrivacyAgreement.html";
            this.setTitle("用户协议");
        } else if (this.urlIndex == 2) {
            this.url = "https://docs.example/Regulation/xyxzs/ProductAgreement.html";
            this.setTitle("用户协议");
        } else if (this.urlIndex == 3) {
            this.url = "https://docs.example/Regulation/xyxzs/PrivacyAgreement.html";
            this.setTitle("隐私条款");
        } else if (this.urlIndex == 5) {
            this.url = "https://beian.miit.gov.cn";
            this.setTitle("备案信息查询地址");
        }

        WebSettings ws = this.webView.getSettings();
        ws.setDomStorageEnabled(true);
        // JavaScript, DOM storage and automatic image loading are turned on, so pages that rely on
        // them render in this view.
        ws.setJavaScriptEnabled(true);
        ws.setBlockNetworkImage(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLoadsImagesAutomatically(true);
        this.webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                android.util.Log.d("WebLoader", "开始加载");
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                android.util.Log.d("xy", "加载结束");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                android.util.Log.d("==xy", "Url：" + url);
                view.loadUrl(url);
                return true;
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                android.util.Log.d("==xieyi", "newProgress：" + newProgress);
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                android.util.Log.d("==xieyi", "标题：" + title);
            }
        });
        this.webView.loadUrl(this.url);
    }


    /**
     * Overload taking a String, so calls here with string literals reach this method and change
     * the header TextView, not the window title. It needs tvTitle already bound.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

}
