/*
 * Standalone AppCompatActivity with its own header back button, showing a fixed record-lookup site
 * (title "备案查询") in a JavaScript-enabled WebView. Links whose host exactly matches the site's host
 * load inside the WebView, and every other link is handed to another app through an ACTION_VIEW
 * intent.
 */
package com.xy.sdosxy.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;

public class WebTempActivity extends AppCompatActivity {

    private WebView mWebView;
    private String url;
    private TextView title;
    private ImageView ivback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_temp);

       title=findViewById(R.id.tv_common_title);
       ivback=findViewById(R.id.iv_common_back);
       mWebView=findViewById(R.id.tempweb);
       ivback.setVisibility(View.VISIBLE);
       title.setText("备案查询");
       // The back icon only finishes this activity and does not navigate WebView history.
       ivback.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();

           }
       });
       url="https://beian.miit.gov.cn";
        initWebView();



    }

    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 备案站点内的链接留在 WebView 中，其余交给外部浏览器
                if("beian.miit.gov.cn".equals(Uri.parse(url).getHost())){
                    // Returning false lets the WebView load the link itself.
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                // Returning true stops the WebView from loading a link that was sent to another
                // app.
                return true;
            }
        });
    }
}
