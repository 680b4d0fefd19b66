/*
 * Loads an order's payment page into a WebView. initControlUI reads the order id from the intent
 * and starts request 1 through QueryData. getData fetches the page with the token and that order
 * id, and onSuccess renders the returned data as HTML. When no usable page comes back, onSuccess
 * shows a payment error toast instead.
 */
package com.xy.sdosxy.tinnitus.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;

/**
 * 银联支付页面，加载订单的支付网页
 */
public class SdosYinLianPay extends BaseActivity implements HttpTask.HttpTaskListener {

    private WebView webview;
    private String orderId;

    /**
     * 该方法处理所有按钮的点击事件
     */
    public void onClick(View v) {
        if (v.getId() == R.id.barLeft_icon) {
            finish();
        }
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_load_web_url);
        webview = (WebView) findViewById(R.id.activity_common_load_web_url_id);

        // getData reads this field, so it is set before the request below starts.
        orderId = getIntent().getStringExtra("orderid");

        showHeaderBack(true);
        showHeaderTitle("银联支付");

        QueryData queryData = new QueryData(1, this);
        queryData.getData();
    }

    @Override
    protected void initBaseData() {
        // Lets scripts in the returned payment HTML run inside the WebView.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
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
    public Object getData(int id) {
        return DataLogic.getInstance().getYinLian(token, orderId);
    }

    @Override
    public void onSuccess(int id, Object data) {
        try {
            // 加载返回的支付页面HTML
            if (data instanceof JsonVOM) {
                JsonVOM vom = (JsonVOM) data;
                Object child = vom.getData();
                if (child != null) {
                    // The page is loaded as an HTML string taken from the data's toString, with no
                    // base URL.
                    webview.loadDataWithBaseURL(null, child.toString(), "text/html", "utf-8", null);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the result is not a JsonVOM, its data is null, or loading throws.
        SystemUtil.showToast(getString(R.string.string_common_pay_error));
    }
}
