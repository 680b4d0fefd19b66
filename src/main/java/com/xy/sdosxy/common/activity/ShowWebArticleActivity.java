/*
 * Shows an article or advert page in a WebView. initControlUI reads the "title", "pageId" and
 * "advertHref" extras, shows a progress dialog and finds the WebView that initBaseData then uses.
 * A non-empty advert link is loaded directly. Otherwise a QueryData is started with this activity
 * as its HttpTask listener: getData builds or fetches a WebPageContentInfo, and onSuccess either
 * wraps its HTML in the header, style and footer strings or loads its page URL. The Back key steps
 * back through WebView history before leaving the activity.
 */
package com.xy.sdosxy.common.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.WebPageContentInfo;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;

public class ShowWebArticleActivity extends BaseActivity  implements HttpTask.HttpTaskListener{

    private WebView mWebView;

    private String mReceivedTitle = "";
    private String mReceivedPageId = "";
    private String adverHref = "";

    /**
     * mWebHeader opens the head with UTF-8 meta tags and starts a style element, and mWebEnder
     * closes it straight away, so the joined prefix carries an empty style block and puts the body
     * inside an article_list div.
     */
    private String mWebHeader = "<html><head><meta name='content-type' "
            + "content='text/html; charset=utf-8'>\n"
            + "<meta http-equiv='content-type' content='text/html;charset=utf-8'>"
            + "<style>\n";
    private String mWebEnder = "</style>" + "</head><body><div class='article_list'>";
    private String mWebFooter = "</div></body></html>";

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_load_web_acticle);

        mReceivedTitle = getIntent().getStringExtra("title");
        mReceivedPageId = getIntent().getStringExtra("pageId");
        adverHref = getIntent().getStringExtra("advertHref");

        showProgressDialog(ShowWebArticleActivity.this, "加载中");

        showHeaderTitle(mReceivedTitle);
        mWebView = (WebView) findViewById(R.id.activity_common_load_article_id);
        showWebHeaderBack(true, mWebView);
    }

    @Override
    protected void initBaseData() {
        // The encoding is set before either load path starts.
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        if (!TextUtils.isEmpty(adverHref)) {
            mWebView.loadUrl(adverHref);
        } else {
            // Type 1 is passed to the query, and getData below ignores its type argument.
            QueryData queryData = new QueryData(1, ShowWebArticleActivity.this);
            queryData.getData();
        }

        mWebView.setWebViewClient(new WebViewClient() {
            // 页面开始加载
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            // 页面加载结束
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismissing here closes the dialog opened in initControlUI once any page has
                // finished loading.
                dismissProgressDialog();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 取消进度条
                dismissProgressDialog();
                String webUrl = "";
                // From Lollipop on, the URL comes from the request's Uri; below that, the
                // request's string form is used instead.
                if (Build.VERSION.SDK_INT
                        >= Build.VERSION_CODES.LOLLIPOP) {
                    webUrl = request.getUrl().toString();
                } else {
                    webUrl = request.toString();
                }
                if (webUrl.contains("aa")) {
                    String typeTemp = webUrl.contains("//") ? webUrl.split("//", -1)[1] : "";
                } else {
                    view.loadUrl(webUrl);
                }
                // Returning true stops the WebView from loading the URL by itself, so a URL
                // containing "aa" is never loaded, and any other URL is loaded only through the
                // explicit loadUrl call.
                return true;
            }

            // 发生错误
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }
        });
    }

    @Override
    public Object getData(int type) {
        // With no page id, the "content" extra is marked as page type "0" so that onSuccess
        // renders it as an article. With a page id, the page is fetched using the inherited token.
        if (TextUtils.isEmpty(mReceivedPageId)) {
            WebPageContentInfo info = new WebPageContentInfo();
            info.setPageType("0");
            info.setMobileContent(getIntent().getStringExtra("content"));
            return info;
        } else {
            return DataLogic.getInstance().getPage(token, mReceivedPageId);
        }
    }

    @Override
    public void onSuccess(int requestType, Object e) {
        // The cast relies on getData returning a WebPageContentInfo.
        WebPageContentInfo info = (WebPageContentInfo) e;
        dismissProgressDialog();
        // 判断属于是文章页面还是URl页面
        if ("0".equals(info.getPageType())) {
            // 创建文章界面
            String pageContent = "";

            // 优先使用移动端内容
            if (!TextUtils.isEmpty(info.getMobileContent())) {
                // A null or empty mobile content falls back to the page content.
                pageContent = mWebHeader + mWebEnder + info.getMobileContent() + mWebFooter;
            } else {
                pageContent = mWebHeader + mWebEnder + info.getPageContent() + mWebFooter;
            }

            String aboutPageContentID = "93";

            // Prefixing "" turns a null id into "null", so equals cannot throw. For id "93", the
            // page content replaces the mobile content even when mobile content exists.
            if (aboutPageContentID.equals("" + mReceivedPageId)) {
                pageContent = mWebHeader + mWebEnder + info.getPageContent() + mWebFooter;
            }

            // 设置编码格式为utf-8
            mWebView.loadDataWithBaseURL(null, pageContent,
                    "text/html", "utf-8", null);
        } else {
            // 39、29 页面的 redirect: 地址拼接服务器地址后加载
            if("39".equals(info.getPageId()) || "29".equals(info.getPageId())){
                // For pages 39 and 29, nothing is loaded unless the URL starts with "redirect:".
                String pageUrl = info.getPageUrl();
                if(pageUrl.startsWith("redirect:")){
                    // substring(9) drops the nine-character "redirect:" prefix, so "redirect:a/b"
                    // loads Const.SERVER + "a/b".
                    pageUrl = Const.SERVER + pageUrl.substring(9);
                    mWebView.loadUrl(pageUrl);
                }
            }else{
                // 如果是URL页面，则加载URL
                mWebView.loadUrl(info.getPageUrl());
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回键不再退出应用,改为返回上一界面
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {

            // 返回上一页面
            mWebView.goBack();
            // Consuming the key keeps the activity open while the WebView still has history.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
