/*
 * Fetches a payment page for the order passed in the intent and renders the returned HTML in a
 * WebView. initControlUI reads the order id, then starts query 1. initBaseData enables JavaScript
 * and attaches a WebViewClient. onSuccess loads the response's data as HTML, and shows a
 * payment-error toast for a missing result, null data or any exception.
 */
package com.xy.sdosxy.vertigo.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;

public class VertigoUnionPaymentActivity extends BaseActivity implements HttpTask.HttpTaskListener {
    private String orderId;
    private WebView mWebView;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_union_payment);
        showHeaderTitle(R.string.string_activity_vertigo_order_union_payment_title);
        showHeaderBack(true);
        mWebView = (WebView) findViewById(R.id.activity_vertigo_union_payment_webview_id);
        // Must be read before the query starts, because getData sends this id.
        orderId = getIntent().getStringExtra("mOrderid");
        new QueryData(1, this).getData();

    }

    @Override
    protected void initBaseData() {
        // Allows scripts in the loaded payment HTML to run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Attaching a WebViewClient keeps link navigation inside this WebView instead of handing
        // it to another app; both overrides only call the superclass.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
    }

    @Override
    public Object getData(int queryid) {
        // The query id is ignored, so every query made here fetches the same payment page.
        return DataLogic.getInstance().getYinLian(token, orderId);
    }

    @Override
    public void onSuccess(int queryid, Object result) {
        try {
            if (result instanceof JsonVOM && ((JsonVOM) result).getData() != null) {
                String msg = ((JsonVOM) result).getData().toString();
                // With a null base URL the page loads as about:blank, so any relative links in the
                // HTML have no origin to resolve against.
                mWebView.loadDataWithBaseURL(null, msg, "text/html", "utf-8", null);
            } else {
                SystemUtil.showToast(getString(R.string.string_common_pay_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtil.showToast(getString(R.string.string_common_pay_error));
        }
    }

}
