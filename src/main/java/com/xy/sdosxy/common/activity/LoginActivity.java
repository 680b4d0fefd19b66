/*
 * Signs a user in by phone number, using either a password or an SMS code, or hands off to WeChat
 * authorization, then opens the doctor or patient home screen. Taps arrive in onClick, which
 * checks the input and starts QueryData requests; getData maps each request id to a DataLogic
 * call, and onSuccess handles the value that comes back. The type field is set by the two tab
 * methods, and it decides both which input doCheck requires and which login request id is sent. A
 * 60-second MyCount timer locks the code button after each code request, and onDestroy cancels it.
 */
package com.xy.sdosxy.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.HMACSHA256;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.expert.ExpertMainActivity;
import com.xy.sdosxy.tinnitus.TinnitusMainActivity;
import com.xy.sdosxy.tinnitus.database.DBHelper;
import com.xy.sdosxy.vertigo.VertigoMainActivity;
import com.xy.sdosxy.wxapi.WXEntryActivity;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.json.JSONObject;

/**
 * One instance acts as the click listener for every bound view and as the HTTP task listener, so
 * both UI taps and request callbacks land here.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, HttpTask.HttpTaskListener {

    //微信相关
    private IWXAPI api;

    private LinearLayout mActivityCommonLoginPwdLayout;
    private LinearLayout mActivityCommonLoginCaptchaLayout;
    private EditText mActivityCommonLoginPhone;
    private EditText mActivityCommonLoginPwd;
    private EditText mActivityCommonLoginCaptcha;
    private TextView mActivityCommonLoginLogin;
    private TextView mActivityCommonLoginRegist;
    private ImageView mActivityCommonLoginWeChat;
    private ImageView mActivityCommonLoginQq;
    private TextView mActivityCommonLoginPwdLoginSelect;
    private TextView mActivityCommonLoginCaptchaLoginSelect;
    private TextView mActivityCommonLoginPwdLogin;
    private TextView mActivityCommonLoginCaptchaLogin;
    private ImageView mInnerHeaderBack;
    private TextView mInnerHeaderTitle;

    private TextView mActivityCommonLoginGetCaptcha;
    /**
     * phone, pwd and captcha hold the trimmed inputs captured on the last tap, and getData reads
     * them, so they must be set before a request is started.
     */
    private String phone;
    private String pwd;
    private String captcha;
    private int type = 0;//0代表密码登录  1代表验证码登录
    /**
     * Created on the first code request and reused afterwards; each later request cancels it and
     * starts it again.
     */
    private MyCount countDownTimer;
    private TextView mLoginPrivacyPolicyTextView;
    private SharedPreferences mSp;
    private SharedPreferences.Editor editor;
    /**
     * Set to today's date in initControlUI and used as the name of the SharedPreferences file
     * behind mSp and editor, so each calendar day gets its own file.
     */
    private String VERTIMEOFCLICLCOUNT = "";
    /**
     * Millisecond timestamp text that is signed for the code request; the exact same string is
     * passed to getNewCode along with the signature.
     */
    private String nowtime = "";

    /**
     * Raw HMAC-SHA256 result over nowtime; its Base64 text goes into timeSign.
     */
    private byte[] timeSignByte;
    private String timeSign = "";
    /**
     * True when timeSign was refreshed on the latest code request; it is passed to getNewCode
     * together with timeSign.
     */
    private boolean isPreview;
    private int VertifyCount;

    /**
     * Binds every view, routes their clicks to onClick, and opens the date-named preferences file.
     */
    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_login);

        showHeaderBack(true);
        mInnerHeaderBack = (ImageView) findViewById(R.id.inner_header_back);
        mInnerHeaderBack.setOnClickListener(this);
        mInnerHeaderTitle = (TextView) findViewById(R.id.inner_header_title);
        mActivityCommonLoginPwdLogin = (TextView) findViewById(R.id.activity_common_login_pwd_login);
        mActivityCommonLoginPwdLogin.setOnClickListener(this);
        mActivityCommonLoginCaptchaLogin = (TextView) findViewById(R.id.activity_common_login_captcha_login);
        mActivityCommonLoginCaptchaLogin.setOnClickListener(this);
        mActivityCommonLoginPwdLoginSelect = (TextView) findViewById(R.id.activity_common_login_pwd_login_select);
        mActivityCommonLoginPwdLoginSelect.setOnClickListener(this);
        mActivityCommonLoginCaptchaLoginSelect = (TextView) findViewById(R.id.activity_common_login_captcha_login_select);
        mActivityCommonLoginCaptchaLoginSelect.setOnClickListener(this);
        mActivityCommonLoginPhone = (EditText) findViewById(R.id.activity_common_login_phone);
        clearEditText(R.id.activity_common_login_phone, R.id.activity_common_login_phone_clear);
        mActivityCommonLoginPwd = (EditText) findViewById(R.id.activity_common_login_pwd);
        clearEditText(R.id.activity_common_login_pwd, R.id.activity_common_login_pwd_clear);
        mActivityCommonLoginPwdLayout = (LinearLayout) findViewById(R.id.activity_common_login_pwd_layout);
        mActivityCommonLoginCaptcha = (EditText) findViewById(R.id.activity_common_login_captcha);
        clearEditText(R.id.activity_common_login_captcha, R.id.activity_common_login_captcha_clear);
        mActivityCommonLoginGetCaptcha = (TextView) findViewById(R.id.activity_common_login_get_captcha);
        mActivityCommonLoginGetCaptcha.setOnClickListener(this);
        mActivityCommonLoginLogin = (TextView) findViewById(R.id.activity_common_login_login);
        mActivityCommonLoginLogin.setOnClickListener(this);
        mActivityCommonLoginRegist = (TextView) findViewById(R.id.activity_common_login_regist);
        mActivityCommonLoginRegist.setOnClickListener(this);
        mActivityCommonLoginWeChat = (ImageView) findViewById(R.id.activity_common_login_we_chat);
        mActivityCommonLoginWeChat.setOnClickListener(this);
        mActivityCommonLoginQq = (ImageView) findViewById(R.id.activity_common_login_qq);
        mActivityCommonLoginQq.setOnClickListener(this);
        mActivityCommonLoginCaptchaLayout = (LinearLayout) findViewById(R.id.activity_common_login_captcha_layout);
        mLoginPrivacyPolicyTextView = (TextView) findViewById(R.id.login_privacy_policy_id);
        mLoginPrivacyPolicyTextView.setOnClickListener(this);

        // The pattern uses year, month and day with Chinese unit characters, so the resulting file
        // name changes once per day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());
        VERTIMEOFCLICLCOUNT = formatter.format(curDate);//获取当前日期
        Log.i("Date获取当前日期时间", formatter.format(curDate));
        mSp = getSharedPreferences(VERTIMEOFCLICLCOUNT, MODE_PRIVATE);
        editor = mSp.edit();

    }

    /**
     * Sets the header title on a view bound in initControlUI, so it needs that method to have run
     * first.
     */
    @Override
    protected void initBaseData() {
        mInnerHeaderTitle.setText(getString(R.string.string_common_login));
        // Reads the same sdosCache file that onSuccess writes after a successful login, so the
        // phone and password fields come back prefilled on the next visit; they are empty when
        // nothing is stored.
        SharedPreferences sp = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        String phone = sp.getString("phone", "");
        String pwd = sp.getString("pwd", "");
        mActivityCommonLoginPhone.setText(phone);
        mActivityCommonLoginPwd.setText(pwd);


        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 初始化openid和token
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        // access_token and expires_in are read only to confirm they are present:
        // JSONObject.getString throws when a key is missing, and the catch then skips the
        // hand-off. The open id is forwarded to WXEntryActivity under the extra key qqOpenid.
        try {
            jsonObject.getString("access_token");
            jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            String qqopenid = "qqOpenid";

            Intent tencent = new Intent();
            tencent.putExtra(qqopenid, openId);


            tencent.setClass(LoginActivity.this, WXEntryActivity.class);


            startActivity(tencent);

        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_privacy_policy_id://隐私政策
                Intent mLoginIntent = new Intent(this, SdosXieYiNewActivity.class);
                mLoginIntent.putExtra("urlIndex", 3);
                startActivity(mLoginIntent);
                break;
            case R.id.inner_header_back:
                finish();
                break;
            case R.id.activity_common_login_pwd_login:
                showPwdLayout();
                break;
            case R.id.activity_common_login_captcha_login:
                showCaptchaLayout();
                break;
            case R.id.activity_common_login_get_captcha:
                // Only the length is checked: any 11 characters pass, while 10 or 12 are rejected
                // with a toast.
                phone = mActivityCommonLoginPhone.getText().toString().trim();
                if (phone.length() != 11) {
                    SystemUtil.showToast("请输入正确的手机号");
                } else {

                    //时间戳签名
                    timeSignByte = HMACSHA256.hmacSha256Byte("YOUR_HMAC_KEY", nowtime = String.valueOf(System.currentTimeMillis()));
                    // nowtime was assigned inside the argument of the call above, so the string
                    // that was signed and the one sent with the request are the same.
                    Log.i("timeSignByte", timeSignByte.toString());

                    //将字节数组编码为Base64字符串
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // java.util.Base64 exists only from API 26 (Android O), so older devices
                        // skip this encoding and isPreview is set to false.
                        timeSign = Base64.getEncoder().encodeToString(timeSignByte);
                        isPreview = true;
                    }else {
                        isPreview = false;
                    }

                    // A single timer is reused; cancelling it before start means every restart
                    // counts a fresh 60 seconds in 1-second steps.
                    if (countDownTimer == null) {
                        countDownTimer = new MyCount(60000, 1000);
                    } else {
                        countDownTimer.cancel();
                    }
                    countDownTimer.start();
                    // Request id 4 selects the getNewCode branch in getData, and onSuccess ignores
                    // the result for that id.
                    new QueryData(4, this).getData();
                }
                break;
            case R.id.activity_common_login_login:
                if (doCheck()) {
                    // type 0 gives request id 2 (password) and type 1 gives id 3 (code), matching
                    // the two VerifyLogin branches in getData.
                    new QueryData(type + 2, this).getData();
                }
                break;
            case R.id.activity_common_login_regist:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.activity_common_login_we_chat:
                // Sends a user-info authorization request through the api registered in
                // initBaseData, so that method must have run before this tap.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
                SystemUtil.showToast("正在登录，请稍后");
                break;
            case R.id.activity_common_login_qq:
                SystemUtil.showToast("正在登录，请稍后");

                break;
        }
    }

    /**
     * Switches to password mode: type 0 makes doCheck require the password and makes the login tap
     * send id 2. The blue strip and dark text mark the active tab.
     */
    private void showPwdLayout() {
        type = 0;
        mActivityCommonLoginPwdLayout.setVisibility(View.VISIBLE);
        mActivityCommonLoginCaptchaLayout.setVisibility(View.GONE);
        mActivityCommonLoginPwdLoginSelect.setBackgroundColor(Color.parseColor("#00C0F3"));
        mActivityCommonLoginCaptchaLoginSelect.setBackgroundColor(Color.parseColor("#ffffff"));
        mActivityCommonLoginPwdLogin.setTextColor(Color.parseColor("#323232"));
        mActivityCommonLoginCaptchaLogin.setTextColor(Color.parseColor("#919191"));

    }

    /**
     * Switches to code mode: type 1 makes doCheck require the code and makes the login tap send id
     * 3. The tab colours are swapped to match.
     */
    private void showCaptchaLayout() {
        type = 1;
        mActivityCommonLoginPwdLayout.setVisibility(View.GONE);
        mActivityCommonLoginCaptchaLayout.setVisibility(View.VISIBLE);
        mActivityCommonLoginPwdLoginSelect.setBackgroundColor(Color.parseColor("#ffffff"));
        mActivityCommonLoginCaptchaLoginSelect.setBackgroundColor(Color.parseColor("#00C0F3"));
        mActivityCommonLoginPwdLogin.setTextColor(Color.parseColor("#919191"));
        mActivityCommonLoginCaptchaLogin.setTextColor(Color.parseColor("#323232"));

    }

    /**
     * Reads and trims all three fields, so input made only of spaces counts as empty. It requires
     * the phone plus only the field of the active mode; for example, in code mode an empty
     * password still passes. It also stores the values that getData later sends.
     */
    private boolean doCheck() {
        phone = mActivityCommonLoginPhone.getText().toString().trim();
        pwd = mActivityCommonLoginPwd.getText().toString().trim();
        captcha = mActivityCommonLoginCaptcha.getText().toString().trim();


        if ((phone == null) || ("".equals(phone))) {
            SystemUtil.showToast("请输入手机号");
            return false;
        } else {
            if (type == 0) {
                if ((pwd == null) || ("".equals(pwd))) {
                    SystemUtil.showToast("请输入密码");
                    return false;
                }
            } else {
                if ((captcha == null) || ("".equals(captcha))) {
                    SystemUtil.showToast("请输入验证码");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Ids 2 and 3 both call VerifyLogin with type as the last argument and differ only in the
     * secret passed, pwd or captcha. Any other id returns null.
     */
    @Override
    public Object getData(int requestId) {
        if (requestId == 1) {
            return DataLogic.getInstance().getToken();
        } else if (requestId == 2) {
            return DataLogic.getInstance().VerifyLogin(this.token, this.phone, this.pwd, this.type);
        } else if (requestId == 3) {
            return DataLogic.getInstance().VerifyLogin(this.token, this.phone, this.captcha, this.type);
        } else if (requestId == 4){
            return DataLogic.getInstance().getNewCode(this.token, this.phone, this.nowtime, this.timeSign,this.isPreview);
        }
        return null;
    }

    /**
     * Id 1 stores a non-empty token in the field, in sdosCache and in LoginHelper. Id 4 is
     * dropped, and every other id is treated as a login reply and cast to JsonVOM.
     */
    @Override
    public void onSuccess(int requestId, Object result) {
        if (requestId == 1) {
            if (result.toString().length() > 0) {
                SharedPreferences sp = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
                this.token = result.toString();
                sp.edit().putString("token", result.toString()).commit();
                LoginHelper.getInstance().saveToken(result.toString());

            } else {
                SystemUtil.showToast("获取token失败");
            }
        } else if (requestId != 4) {
            JsonVOM jsonVOM = (JsonVOM) result;

            if (jsonVOM.getResult()) {
                // Each flag is committed synchronously before the next screen is started.
                SharedPreferences sp = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
                sp.edit().putBoolean("islogin", true).commit();
                LoginHelper.getInstance().saveIsLogin(true);
                sp.edit().putString("phone", phone).commit();
                sp.edit().putString("pwd", pwd).commit();
                DBHelper.getDBHelper(this).restDBHelper();

                Intent intent = new Intent();
                // Data equal to the string 1 marks a doctor account; any other value, including
                // null data, takes the patient route.
                if (jsonVOM.getData() != null && "1".equals(jsonVOM.getData().toString())) {//医生账号
                    sp.edit().putBoolean("isdoctor", true).commit();
                    isdoctor = true;
                    LoginHelper.getInstance().saveIsDoctor(true);
                    intent.setClass(LoginActivity.this, ExpertMainActivity.class);
                } else {
                    sp.edit().putBoolean("isdoctor", false).commit();
                    isdoctor = false;
                    LoginHelper.getInstance().saveIsDoctor(false);
                    LoginHelper.getInstance().saveIsVisiter(false);
                    if ("tinnitus".equals(LoginHelper.KEY_SELECTED_SYMPTOM)) {
                        intent.setClass(LoginActivity.this, TinnitusMainActivity.class);

                    } else {// "vertigo", or no module chosen yet: the vertigo home is the default
                        // These two broadcasts are sent only on the vertigo route, just before its
                        // home screen opens.
                        sendBroadcast(new Intent("getMyTakenNum"));
                        sendBroadcast(new Intent("ACTION_GETUNCLOCKINVIDEO"));

                        intent.setClass(LoginActivity.this, VertigoMainActivity.class);
                    }

                }

                // This check runs after the branch above, so for a patient it replaces a tinnitus
                // target with the vertigo home whenever LoginHelper reports that a symptom still
                // needs choosing.
                if (!isdoctor && LoginHelper.getInstance().isNeedSelectSymptom()) {
                    intent.setClass(LoginActivity.this, VertigoMainActivity.class);//去眩晕主页面
                }

                startActivity(intent);
                // finish removes the login screen, so pressing back on the home screen does not
                // return here.
                finish();

            } else {
                SystemUtil.showToast(jsonVOM.getMsg());
            }
        }
    }

    /**
     * Drives the code button. onTick disables it and shows the whole seconds left; for example,
     * 59,400 ms left shows 59 because of integer division. onFinish enables it again with the send
     * label.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mActivityCommonLoginGetCaptcha.setEnabled(false);
            mActivityCommonLoginGetCaptcha.setText(getString(R.string.register_verify_captcha, String.valueOf(millisUntilFinished / 1000)));

        }

        @Override
        public void onFinish() {
            mActivityCommonLoginGetCaptcha.setEnabled(true);
            mActivityCommonLoginGetCaptcha.setText(R.string.sendVerifyCaptcha);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating the button of an activity that is being
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Only delegates to the parent; no request or result codes are handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
