/*
 * Shows a questionnaire web page for the logged-in user in a WebView, and connects the page's file
 * inputs to the system file picker. initControlUI reads the user's name and mobile from
 * LoginHelper and the "path" extra, builds the page URL, then calls initWebView, which configures
 * the WebView and loads that URL. OpenFileChromeClient sends each file-input request into
 * openFileInput. openFileInput stores the page's callback in one of two fields and launches a
 * chooser. onActivityResult hands the picked Uri or Uris to whichever field is set, then clears
 * it. The header's right-hand text opens MineQuestionResultActivity with the same path.
 */
package com.xy.sdosxy.vertigo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.common.server.Const;

public class MineWebviewActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;
    private WebView mWebView;
    /**
     * Pending callback from the single-Uri openFileChooser overloads; openFileInput sets it and
     * onActivityResult answers it and sets it back to null.
     */
    protected ValueCallback<Uri> mFileUploadCallbackFirst;
    /**
     * Pending callback from onShowFileChooser, which takes an array of Uris; the chrome client
     * passes null for the other field, so after openFileInput at most one of the two is non-null.
     */
    protected ValueCallback<Uri[]> mFileUploadCallbackSecond;
    /**
     * Request code that links the chooser started in openFileInput to the matching branch of
     * onActivityResult.
     */
    protected static final int REQUEST_CODE_FILE_PICKER = 51426;
    /**
     * MIME filter set on the picker intent, so the chooser offers only images.
     */
    protected String mUploadableFileTypes = "image/*";

    private String url = "";
    private String name = "";
    private String path = "";

    private TextView tv_common_right;
    private String userName;
    private String userPhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_mine_webview);
        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        tvTitle.setText("我的问卷");
        ivBack = (ImageView) findViewById(R.id.iv_common_back);
        tv_common_right = findViewById(R.id.tv_common_right);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // When no user bean is available, userName and userPhone keep their default null.
        UserBean bean = LoginHelper.getInstance().getUserBean();
        if (bean != null) {
            userName = bean.getName();
            userPhone = bean.getMobile();
        }
        tv_common_right.setVisibility(View.VISIBLE);
        tv_common_right.setText("查询结果");

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        path = intent.getStringExtra("path");
        // Example: path "abc" gives Const.SERVER + "/jq/abc.aspx?q1=" + name + "&q2=" + phone,
        // with name and phone appended as they are.
        url = Const.SERVER + "/jq/" + path +".aspx"+"?q1="+userName+"&q2="+userPhone;

        mWebView = (WebView) findViewById(R.id.mine_wv);
        // url must be built before this call, because initWebView loads it at once.
        initWebView();

        tv_common_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(MineWebviewActivity.this, MineQuestionResultActivity.class);
                // Forwards the path extra this screen received, so the result screen works on the
                // same questionnaire path.
                intent1.putExtra("path",""+path);
                startActivity(intent1);
            }
        });


    }


    private void initWebView() {
        WebSettings wSet = mWebView.getSettings();
        // Wide viewport together with overview mode lays the page out at its own viewport width,
        // then zooms it out to fit the screen.
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // passing it to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new OpenFileChromeClient());
    }

    /**
     * Any callback still waiting from an earlier request is first answered with null, so the page
     * is not left waiting. The new pair is then stored and an ACTION_GET_CONTENT chooser is
     * started.
     */
    protected void openFileInput(ValueCallback<Uri> fileUploadCallbackFirst, ValueCallback<Uri[]> fileUploadCallbackSecond, boolean allowMultiple) {
        if (mFileUploadCallbackFirst != null) {
            mFileUploadCallbackFirst.onReceiveValue(null);
        }
        mFileUploadCallbackFirst = fileUploadCallbackFirst;
        if (mFileUploadCallbackSecond != null) {
            mFileUploadCallbackSecond.onReceiveValue(null);
        }
        mFileUploadCallbackSecond = fileUploadCallbackSecond;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        if (allowMultiple) {
            // EXTRA_ALLOW_MULTIPLE exists from API 18; on older devices the picker returns one
            // file even when the page asked for several.
            if (Build.VERSION.SDK_INT >= 18) {
                i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        i.setType(mUploadableFileTypes);
        startActivityForResult(Intent.createChooser(i, "选择文件"), REQUEST_CODE_FILE_PICKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_FILE_PICKER) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                if (intent != null) {
                    // The single-Uri callback takes intent.getData() directly and is cleared so it
                    // is not answered twice.
                    if (mFileUploadCallbackFirst != null) {
                        mFileUploadCallbackFirst.onReceiveValue(intent.getData());
                        mFileUploadCallbackFirst = null;
                    } else if (mFileUploadCallbackSecond != null) {
                        Uri[] dataUris = null;
                        try {
                            // A single pick arrives as the data string and is wrapped in a
                            // one-element array. Several picks arrive in ClipData, and the data
                            // string is null.
                            if (intent.getDataString() != null) {
                                dataUris = new Uri[] { Uri.parse(intent.getDataString()) };
                            }else {
                                if (Build.VERSION.SDK_INT >= 16) {
                                    if (intent.getClipData() != null) {
                                        final int numSelectedFiles = intent.getClipData().getItemCount();

                                        dataUris = new Uri[numSelectedFiles];

                                        // Example: three files picked give a ClipData with 3
                                        // items, which are copied into dataUris[0..2] in item
                                        // order.
                                        for (int i = 0; i < numSelectedFiles; i++) {
                                            dataUris[i] = intent.getClipData().getItemAt(i).getUri();
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception ignored) { }
                        // dataUris stays null when there is neither a data string nor ClipData, or
                        // when reading them throws; the WebView then treats the request as having
                        // no file chosen.
                        mFileUploadCallbackSecond.onReceiveValue(dataUris);
                        mFileUploadCallbackSecond = null;
                    }
                }
            }
            else {
                // A cancelled pick still answers the pending callback with null, which the WebView
                // needs before it can show another chooser.
                if (mFileUploadCallbackFirst != null) {
                    mFileUploadCallbackFirst.onReceiveValue(null);
                    mFileUploadCallbackFirst = null;
                }
                else if (mFileUploadCallbackSecond != null) {
                    mFileUploadCallbackSecond.onReceiveValue(null);
                    mFileUploadCallbackSecond = null;
                }
            }
        }
    }


    @Override
    protected void initBaseData() {

    }

    private class OpenFileChromeClient extends WebChromeClient {
        /**
         * Each overload passes on to the next one; the three-argument form ignores acceptType and
         * capture and always asks for a single file.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg, acceptType, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
        {
            MineWebviewActivity.this.openFileInput(uploadMsg, null, false);
        }

        /**
         * Returning true commits this client to calling filePathCallback later, which
         * onActivityResult does; returning false leaves the request unhandled.
         */
        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
        {
            if (Build.VERSION.SDK_INT >= 21) {
                final boolean allowMultiple = fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;

                MineWebviewActivity.this.openFileInput(null, filePathCallback, allowMultiple);

                return true;
            }
            else {
                return false;
            }
        }

    }
}
