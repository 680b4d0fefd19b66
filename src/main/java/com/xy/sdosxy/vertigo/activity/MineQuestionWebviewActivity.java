/*
 * Hosts the questionnaire web page in a WebView and lets that page upload local files.
 * initControlUI sets up the title bar, reads the logged-in user and the name and path extras, then
 * loads Const.SERVER + "/questionnaire.html" with JavaScript enabled and installs
 * OpenFileChromeClient. When the page asks for a file, that client calls openFileInput, which
 * stores the page's callback and launches a system chooser. onActivityResult then answers the
 * stored callback with the picked Uris, or with null on cancel, and clears it. The back button
 * walks the WebView history before closing the screen.
 */
package com.xy.sdosxy.vertigo.activity;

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

public class MineQuestionWebviewActivity extends BaseActivity {


    private WebView mWebView;
    private TextView tvTitle;
    private TextView tv_common_right;

    private ImageView ivBack;
    private String url;
    private String name;
    private String path;
    private String userName;
    private String userPhone;

    /**
     * Tags the chooser launch so that onActivityResult reacts only to its own result and ignores
     * every other request code.
     */
    protected static final int REQUEST_CODE_FILE_PICKER = 51426;


    /**
     * Pending page callbacks: the single-Uri one serves the openFileChooser overloads, and the
     * array one serves onShowFileChooser. Each is set to null once answered.
     */
    protected ValueCallback<Uri> mFileUploadCallbackFirst;
    protected ValueCallback<Uri[]> mFileUploadCallbackSecond;
    /**
     * MIME filter handed to the chooser, so only images are offered.
     */
    protected String mUploadableFileTypes = "image/*";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set to empty before super.onCreate. initControlUI later overwrites name and path with
        // intent extras, which are null when an extra is missing.
        this.url = "";
        this.name = "";
        this.path = "";
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_mine_webview);
        this.tvTitle = ((TextView)findViewById(R.id.tv_common_title));
        this.tvTitle.setText("我的问卷");
        this.ivBack = ((ImageView)findViewById(R.id.iv_common_back));
        this.tv_common_right = ((TextView)findViewById(R.id.tv_common_right));
        this.ivBack.setVisibility(View.VISIBLE);
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // Navigates back in the page history first; the activity finishes only when the
                // WebView has nothing left to go back to.
                if (MineQuestionWebviewActivity.this.mWebView.canGoBack()) {
                    MineQuestionWebviewActivity.this.mWebView.goBack();
                } else {
                    MineQuestionWebviewActivity.this.finish();
                }
            }
        });
        UserBean localUserBean = LoginHelper.getInstance().getUserBean();
        // userName and userPhone stay null when no user bean is available.
        if (localUserBean != null)
        {
            this.userName = localUserBean.getName();
            this.userPhone = localUserBean.getMobile();
        }
        this.tv_common_right.setVisibility(View.VISIBLE);
        this.tv_common_right.setText("查询结果");

        Intent localIntent = getIntent();
        this.name = localIntent.getStringExtra("name");
        this.path = localIntent.getStringExtra("path");
        // The address depends only on Const.SERVER; name and path are not added to it.
        this.url = Const.SERVER + "/questionnaire.html";
        this.mWebView = ((WebView)findViewById(R.id.mine_wv));
        initWebView();

        // The result button is shown above and hidden again here, so its click handler runs only
        // if something makes the button visible later.
        this.tv_common_right.setVisibility(View.GONE);
        this.tv_common_right.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramAnonymousView)
            {
                Intent intent = new Intent(MineQuestionWebviewActivity.this, MineQuestionResultActivity.class);
                // Concatenating with "" turns a null path into the text "null".
                intent.putExtra("path", "" + MineQuestionWebviewActivity.this.path);
                MineQuestionWebviewActivity.this.startActivity(intent);
            }
        });

    }

    private void initWebView()
    {
        WebSettings localWebSettings = this.mWebView.getSettings();
        // Wide viewport together with overview mode makes the page lay out at its own width and
        // zoom out to fit the screen.
        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setLoadWithOverviewMode(true);
        localWebSettings.setJavaScriptEnabled(true);
        this.mWebView.loadUrl(this.url);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        this.mWebView.setWebViewClient(new WebViewClient());
        this.mWebView.setWebChromeClient(new OpenFileChromeClient());
    }

    /**
     * Only one of the two callbacks is non-null per request. Any earlier pending callback is first
     * answered with null, since the WebView waits for a reply to each request; the new one then
     * replaces it. Multi-select is added only when asked for and on API 18 or later.
     */
    protected void openFileInput(ValueCallback<Uri> paramValueCallback1, ValueCallback<Uri[]> paramValueCallback2,
                                 boolean paramBoolean)
    {
        if (this.mFileUploadCallbackFirst != null) {
            this.mFileUploadCallbackFirst.onReceiveValue(null);
        }
        this.mFileUploadCallbackFirst = paramValueCallback1;
        if (this.mFileUploadCallbackSecond != null) {
            this.mFileUploadCallbackSecond.onReceiveValue(null);
        }
        this.mFileUploadCallbackSecond = paramValueCallback2;
        // GET_CONTENT with the OPENABLE category asks only for items that can be opened as a
        // stream.
        Intent localIntent = new Intent("android.intent.action.GET_CONTENT");
        localIntent.addCategory("android.intent.category.OPENABLE");
        if ((paramBoolean) && (Build.VERSION.SDK_INT >= 18)) {
            localIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        }
        localIntent.setType(this.mUploadableFileTypes);
        // The picked files return through onActivityResult with REQUEST_CODE_FILE_PICKER.
        startActivityForResult(Intent.createChooser(localIntent, "选择文件"), REQUEST_CODE_FILE_PICKER);
    }



    /**
     * onActivityResult returning data related to file selection
     * @param requestCode Request code to check with REQUEST_CODE_FILE_PICKER
     * @param resultCode Result code from the result of file picking action
     * @param data Data object passed along with the original activity result
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE_PICKER) {
            if (resultCode == RESULT_OK && data != null) {
                if (data != null) {
                    // On the single-Uri path, the page gets data.getData() directly.
                    if (mFileUploadCallbackFirst != null) {
                        mFileUploadCallbackFirst.onReceiveValue(data.getData());//选取图片
                        mFileUploadCallbackFirst = null;
                    } else if (mFileUploadCallbackSecond != null) {
                        Uri[] dataUris = null;
                        try {
                            // A single pick arrives as a data string and becomes an array of one
                            // Uri. A multi-pick arrives as ClipData; for example, 3 selected files
                            // give an array of length 3. If neither is present, dataUris stays
                            // null.
                            if (data.getDataString() != null) {
                                dataUris =
                                        new Uri[] { Uri.parse(data.getDataString()) };
                            }
                            else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    if (data.getClipData() != null) {
                                        final int numSelectedFiles =
                                                data.getClipData().getItemCount();
                                        dataUris = new Uri[numSelectedFiles];
                                        for (int i = 0; i < numSelectedFiles; i++) {
                                            dataUris[i] = data.getClipData().getItemAt(i).getUri();
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception ignored) { }
                        mFileUploadCallbackSecond.onReceiveValue(dataUris);
                        mFileUploadCallbackSecond = null;
                    }
                }
            } else {
                // A cancel or a missing result is still answered with null, so the page is not
                // left waiting and can ask again.
                if (mFileUploadCallbackFirst != null) {
                    mFileUploadCallbackFirst.onReceiveValue(null);
                    mFileUploadCallbackFirst = null;
                } else if (mFileUploadCallbackSecond != null) {
                    mFileUploadCallbackSecond.onReceiveValue(null);
                    mFileUploadCallbackSecond = null;
                }
            }
        }
    }


    /**
     * Inner class to handle opening file chooser from a View of WebView
     */
    private class OpenFileChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, null);
        }

        public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
            openFileChooser(uploadMsg, acceptType, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture)
        {
            openFileInput(uploadMsg, null, false);
        }

        //For Lollipop 5.0+ Devices
        public boolean onShowFileChooser(WebView mWebView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams )
        {
            // Returning true promises that filePathCallback will be answered, which
            // onActivityResult does. Below Lollipop this returns false and opens no chooser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                boolean allowMultiple = false;
                if (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                    allowMultiple = true;
                }

                openFileInput(null, filePathCallback, allowMultiple);
                return true;
            }
            return false;
        }
    }
    @Override
    protected void initBaseData() {
    }
}
