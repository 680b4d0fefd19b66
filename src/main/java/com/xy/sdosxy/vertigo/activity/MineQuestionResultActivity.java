/*
 * Does all its work in initControlUI. The header back icon finishes the activity, and a WebView
 * with JavaScript enabled loads a result URL built from the server base, the path extra and the
 * signed-in user's mobile, passed as q2.
 */
package com.xy.sdosxy.vertigo.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.common.server.Const;

/**
 * Shows the signed-in user's result of one questionnaire (the "path" extra, its id) as the
 * questionnaire site's result page.
 */
public class MineQuestionResultActivity extends BaseActivity {

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_mine_webview);
        ((TextView) findViewById(R.id.tv_common_title)).setText("查询结果");
        ImageView ivBack = (ImageView) findViewById(R.id.iv_common_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        UserBean bean = LoginHelper.getInstance().getUserBean();
        // With no signed-in user, mobile is null and string concatenation puts the text "null"
        // into the URL.
        String mobile = bean != null ? bean.getMobile() : null;
        WebView webView = (WebView) findViewById(R.id.mine_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Example: path "abc" and mobile "123" give SERVER + "/jq/result/abc.aspx?q2=123". Both
        // values are appended without encoding.
        webView.loadUrl(Const.SERVER + "/jq/result/" + getIntent().getStringExtra("path") + ".aspx?q2=" + mobile);
    }

    @Override
    protected void initBaseData() {
    }
}
