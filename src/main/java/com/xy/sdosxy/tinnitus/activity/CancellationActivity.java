/*
 * Runs account cancellation in two stages on one screen. First a WebView shows the cancellation
 * notice, and its next button stays disabled during a six-second countdown; pressing it swaps in a
 * form that shows the user's name and phone from a user-info request. The user then requests an
 * SMS code, sent with a timestamp and its HMAC-SHA256 signature, and a successful send starts a
 * sixty-second resend countdown. After entering the code and confirming in a dialog, the token and
 * code are posted with OkGo; on success the login state is cleared and the app quits two seconds
 * later. QueryData requests use getData to build each call by type, and onSuccess handles the
 * result.
 */
package com.xy.sdosxy.tinnitus.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.HMACSHA256;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;

import java.util.Base64;

public class CancellationActivity extends BaseActivity implements HttpTask.HttpTaskListener{

    private TextView tvTitle;
    private ImageView ivBack;
    private WebView webView;
    private LinearLayout ll_cancleaccount;
    private LinearLayout ll_xy_btnview;
    /**
     * Request inputs shared by the click handlers and getData: token comes from LoginHelper in
     * onCreate, mobile from the user-info result, and phonecode from the code field.
     */
    private String username = "", mobile = "", phonecode = "",token = "";

    private TextView tv_user_phone;
    private TextView tv_user_name;
    private TextView activity_common_login_get_captcha;
    private EditText activity_common_login_captcha;
    /**
     * Resend countdown for the SMS code; it is created on the first successful send and restarted
     * on later ones.
     */
    private MyCount mc;
    /**
     * Countdown that keeps the next button disabled while the notice is shown.
     */
    private ConcireCount mConcireCount;
    private Button btn_back,btn_next,btn_confirm;

    /**
     * Signature bytes over nowtime; timeSign is their Base64 text, and both are sent together in
     * the code request, so they are recomputed just before each send.
     */
    private byte[] timeSignByte;
    private String nowtime = "";
    private String timeSign = "";

    /**
     * Binds the views, loads the notice page, fetches user info (request 1) to fill in mobile, and
     * starts the next-button countdown of 6000 ms with 1000 ms ticks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation);

        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        ivBack = (ImageView) findViewById(R.id.iv_common_back);
        webView = (WebView) findViewById(R.id.wv_cancelllation);
        ll_cancleaccount = (LinearLayout) findViewById(R.id.ll_cancleaccount);
        ll_xy_btnview = (LinearLayout) findViewById(R.id.ll_xy_btnview);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        activity_common_login_captcha = (EditText) findViewById(R.id.activity_common_login_captcha);
        activity_common_login_get_captcha = (TextView) findViewById(R.id.activity_common_login_get_captcha);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        initWebView();

        btn_next.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        activity_common_login_get_captcha.setOnClickListener(this);


        tvTitle.setText("账号注销");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        token = LoginHelper.getInstance().getToken();
        new QueryData(1,this).getData();
        if (mConcireCount == null){
            mConcireCount = new ConcireCount(6000,1000);
        }
        mConcireCount.start();
    }

    /**
     * Shows the web page and the agree and back buttons, enables JavaScript and DOM storage for
     * the page, lets images load, and loads the cancellation notice.
     */
    public void initWebView(){
        webView.setVisibility(View.VISIBLE);
        ll_xy_btnview.setVisibility(View.VISIBLE);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //启动后加载图片资源
        settings.setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("SamLee", "开始加载");
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("xy", "加载结束");
            }
            // Every link is loaded inside this same WebView, because the URL is loaded here and
            // true is returned.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("==xy", "Url：" + url);
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d("==xieyi", "newProgress：" + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("==xieyi", "标题：" + title);
            }
        });
        webView.loadUrl("https://bbs.vendor.example/Regulation/xyxzs/cancelaccount.html");
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the back button both close the screen; next hides the notice and its
        // buttons and shows the form.
        switch (v.getId()){
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                ll_cancleaccount.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                ll_xy_btnview.setVisibility(View.GONE);
                break;
            // No code can be requested until request 1 has supplied a mobile. Otherwise the
            // current time in milliseconds is signed with HMAC-SHA256 and encoded with
            // java.util.Base64, which needs Android O (API 26); on older versions timeSign keeps
            // whatever value it already had.
            case R.id.activity_common_login_get_captcha:
                if (TextUtils.isEmpty(mobile)){
                    SystemUtil.showToast("暂未识别当前手机号");
                    return;
                }else{
                    nowtime = System.currentTimeMillis() + "";
                    timeSignByte = HMACSHA256.hmacSha256Byte("YOUR_HMAC_KEY", nowtime);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        timeSign = Base64.getEncoder().encodeToString(timeSignByte);
                    }
                    new QueryData(2,this).getData();
                }
                break;
            // A missing code stops here with a toast; otherwise the confirmation dialog decides
            // whether the cancel request is sent.
            case R.id.btn_confirm:
                phonecode = activity_common_login_captcha.getText().toString();
                if (TextUtils.isEmpty(phonecode)){
                    SystemUtil.showToast("请输入验证码");
                    return;
                }
                checkCancle();
                break;
            default:
                break;
        }
    }

    /**
     * Required by BaseActivity; this screen does all of its setup in onCreate.
     */
    @Override
    protected void initBaseData() {

    }
    @Override
    protected void initControlUI() {

    }

    /**
     * Maps request types to calls using the current field values: 1 for user info, 2 to send the
     * SMS code with the signed timestamp, 3 to cancel with the entered code; any other type yields
     * null.
     */
    @Override
    public Object getData(int type) {
        if(type == 1){
            return DataLogic.getInstance().getUserInfo(token);
        }else if(type == 2){
            return DataLogic.getInstance().postCancelCode(token,mobile,nowtime,timeSign);
        }else if(type == 3){
            return DataLogic.getInstance().postCancelUser(token,phonecode);
        }
        return null;
    }

    /**
     * Type 1 saves the user, shows a fallback text when the name is null or empty, and keeps the
     * mobile for the code request. Type 2 starts the 60 s resend countdown when the response code
     * is 0 and otherwise shows the server message. Type 3 handles a cancel result the same way
     * deleteUser does.
     */
    @Override
    public void onSuccess(int type, Object result) {
        if(type == 1){
            UserBean userBean = (UserBean)result;
            LoginHelper.getInstance().saveUserBean(userBean);
            String name = "";
            if(userBean.getName() != null && !"".equals(userBean.getName())){
                name = userBean.getName();
            } else {
                name = "暂未设置";
            }
            mobile = userBean.getMobile();
            tv_user_name.setText("当前用户姓名：" + name);
            tv_user_phone.setText("当前用户手机：" + userBean.getMobile());
        }else if(type == 2){
            JsonVOM jsonVOM = (JsonVOM) result;
            if (jsonVOM.getCode() == 0){
                if (mc == null){
                    mc = new MyCount(60000,1000);
                }
                mc.start();
            }else{
                SystemUtil.showToast("请求失败:" + jsonVOM.getMsg());
            }
        }else if(type == 3){
            JsonVOM jsonVOM = (JsonVOM) result;
            if (jsonVOM.getCode() == 0){
                SystemUtil.showToast("注销完成,即将退出应用");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        logout();
                    }
                },2000);
            }else{
                SystemUtil.showToast("注销失败" + jsonVOM.getMsg());
            }
        }
    }
    /**
     * Resend countdown on the get-code text: the text is disabled while ticking and shows whole
     * seconds left by integer division, e.g. 59500 ms shows 59. When the countdown ends, the text
     * is re-enabled and gets the send label back.
     */
    class MyCount extends CountDownTimer{

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            activity_common_login_get_captcha.setEnabled(false);
            activity_common_login_get_captcha.setText(getString(R.string.register_verify_captcha,String.valueOf(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            activity_common_login_get_captcha.setEnabled(true);
            activity_common_login_get_captcha.setText(R.string.sendVerifyCaptcha);
        }
    }

    /**
     * Same pattern on the next button, e.g. 4200 ms left shows 4. The button is enabled and
     * labelled as agreeing only when the countdown ends, so the form can't be reached earlier.
     */
    class ConcireCount extends CountDownTimer{

        public ConcireCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_next.setEnabled(false);
            btn_next.setText(getString(R.string.register_verify_concire,String.valueOf(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            btn_next.setEnabled(true);
            btn_next.setText("我已阅读并同意");
        }
    }

    /**
     * Cancels both timers so their ticks stop touching views once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (mConcireCount != null){
            mConcireCount.cancel();
        }
        if (mc != null){
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * Clears the saved token and login flag before quitting, so LoginHelper no longer holds a
     * logged-in session.
     */
    public void logout() {
        LoginHelper.getInstance().saveToken("");
        LoginHelper.getInstance().saveIsLogin(false);
        SystemUtil.exitApplication();
    }

    /**
     * Shows a warning that the account's service rights can't be restored after cancellation; only
     * the confirm button sends the cancel request with the stored token and the entered code.
     */
    public void checkCancle(){
        CommonTipDialog checkForTinnitusDialog = new CommonTipDialog(this,R.style.CustomDialog);
        checkForTinnitusDialog.setMessage("您是否确认要注销当前账号？注销后账号对应的服务权益将无法恢复");
        checkForTinnitusDialog.setNoOnclickListener("取消", new CommonTipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                checkForTinnitusDialog.dismiss();
            }
        });
        checkForTinnitusDialog.setYesOnclickListener("确定", new CommonTipDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                checkForTinnitusDialog.dismiss();
                deleteUser(token,phonecode);
            }
        });
        checkForTinnitusDialog.show();
    }



    /**
     * Posts the token and smsAuthCode to Const.CANCELUSER with caching off, and parses the
     * response body with fastjson into JsonVOM. A response code of 0 shows a notice and logs out
     * 2000 ms later, which leaves the toast time to be seen; any other code shows the server
     * message.
     */
    public void deleteUser(String token,String smsCode){
        OkGo.<String>post(Const.CANCELUSER)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("token",token)
                .params("smsAuthCode",smsCode)
               .execute(new StringCallback() {
                   @Override
                   public void onSuccess(Response<String> response) {
                       Log.i("aaa", response.body());
                       JsonVOM jsonVOM = JSON.parseObject(response.body(), JsonVOM.class);
                       if (jsonVOM.getCode() == 0){
                           SystemUtil.showToast("注销完成,即将退出应用");
                           new Handler().postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   logout();
                               }
                           },2000);
                       }else{
                           SystemUtil.showToast("注销失败" + jsonVOM.getMsg());
                       }
                   }

                   @Override
                   public void onError(Response<String> response) {
                       // Errors go to the default handler, and a failure toast is shown.
                       super.onError(response);
                       SystemUtil.showToast("注销失败");
                   }
               });
    }
}
