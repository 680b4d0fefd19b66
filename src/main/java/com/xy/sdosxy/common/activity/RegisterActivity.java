/*
 * Runs the sign-up screen: the user enters a phone number, requests an SMS code, optionally fills
 * a promotion code by typing or by scanning a QR code, and then submits. Clicks in onClick start
 * numbered QueryData jobs, getData builds the request for action 1 (code) or 2 (register), and
 * onSuccess handles the reply, so the action numbers must match across all three. Code requests
 * are capped per day through a SharedPreferences file named after today's date, and a MyCount
 * timer locks the request button for 60 seconds. Scanning goes through a consent dialog, then the
 * camera permission request with code 1, then onActivityResult.
 */
package com.xy.sdosxy.common.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.HMACSHA256;
import com.xy.sdosxy.common.utils.StringUtils;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonCheckTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.TinnitusMainActivity;
import com.xy.sdosxy.tinnitus.database.DBHelper;
import com.xy.sdosxy.vertigo.VertigoMainActivity;
import com.xy.sdosxy.zbar.QRcodePageActivity;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * 注册的页面
 */

public class RegisterActivity extends BaseActivity implements HttpTask.HttpTaskListener {
    private EditText mActivityCommonRegisterPhone;
    private EditText mActivityCommonRegisterCaptcha;
    private TextView mActivityCommonRegisterGetCaptcha;

    private EditText mActivityCommonRegisterPromotionCode;
    private EditText mActivityCommonRegisterPwd;
    private CheckBox mActivityCommonRegisterProtocolCheck;
    private TextView mActivityCommonRegisterProtocol;
    private TextView mActivityCommonRegisterBtn;
    private CheckBox mActivityCommonRegisterRbSymptomTinnitus;
    private CheckBox mActivityCommonRegisterRbSymptomVertigo;
    private RadioGroup mActivityCommonRegisterRgSymptom;
    private String phone;
    private String captcha;
    private String pwd;
    private String promotionCode;
    /**
     * Created on the first code request and reused after that; calling start() again restarts the
     * 60-second countdown.
     */
    private MyCount countDownTimer;
    private static final int REQUEST_CODE_SCAN = 0;
    private TextView rv_scan;
    /**
     * Preferences file named by the date string built in initControlUI. It holds both the request
     * counter VERCOUNT and the camera-consent flag isShowCamareView, so both are kept only for
     * that calendar day.
     */
    private SharedPreferences mSp;
    private int VertifyCount;
    //每天定义一个key来保存点击的次数
    private String VERTIMEOFCLICLCOUNT = "";
    private String nowtime = "";
    private byte[] timeSignByte;
    /**
     * Base64 of timeSignByte, recomputed only on Android 8.0 and above; getData sends it with
     * nowtime to getNewCode.
     */
    private String timeSign = "";
    private boolean isPreview;//是否能使用vertify功能
    private SharedPreferences.Editor editor;
    /**
     * Promotion code cut from the last scanned doctor-binding QR code.
     */
    private String resultDoctorcode;
    /**
     * Last value read for the consent flag; the only value this class writes is "2", when the user
     * declines the explanation dialog.
     */
    private String isShowCamareView;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_register);
        showHeaderTitle(getString(R.string.string_common_register));
        showHeaderBack(true);

        mActivityCommonRegisterPhone = (EditText) findViewById(R.id.activity_common_register_phone);
        clearEditText(R.id.activity_common_register_phone, R.id.activity_common_register_phone_clear);

        mActivityCommonRegisterCaptcha = (EditText) findViewById(R.id.activity_common_register_captcha);
        clearEditText(R.id.activity_common_register_captcha, R.id.activity_common_register_captcha_clear);

        mActivityCommonRegisterGetCaptcha = (TextView) findViewById(R.id.activity_common_register_get_captcha);

        rv_scan = (TextView) findViewById(R.id.rv_scan);

        mActivityCommonRegisterGetCaptcha.setOnClickListener(this);
        rv_scan.setOnClickListener(this);

        mActivityCommonRegisterPwd = (EditText) findViewById(R.id.activity_common_register_pwd);
        clearEditText(R.id.activity_common_register_pwd, R.id.activity_common_register_pwd_clear);

        mActivityCommonRegisterPromotionCode = (EditText) findViewById(R.id.activity_common_register_promotion_code);

        mActivityCommonRegisterProtocolCheck = (CheckBox) findViewById(R.id.activity_common_register_protocol_check);
        mActivityCommonRegisterProtocol = (TextView) findViewById(R.id.activity_common_register_protocol);
        mActivityCommonRegisterProtocol.setOnClickListener(this);

        mActivityCommonRegisterBtn = (TextView) findViewById(R.id.activity_common_register_btn);
        mActivityCommonRegisterBtn.setOnClickListener(this);

        mActivityCommonRegisterRbSymptomTinnitus = (CheckBox) findViewById(R.id.activity_common_register_rb_symptom_tinnitus);
        mActivityCommonRegisterRbSymptomVertigo = (CheckBox) findViewById(R.id.activity_common_register_rb_symptom_vertigo);
        mActivityCommonRegisterRgSymptom = (RadioGroup) findViewById(R.id.activity_common_register_rg_symptom);
        // Vertigo is preselected. Registration sends both boxes, so an unchanged form registers as
        // vertigo and not tinnitus.
        mActivityCommonRegisterRbSymptomVertigo.setChecked(true);
        //存入的文件
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());
        VERTIMEOFCLICLCOUNT = simpleDateFormat.format(curDate);
        Log.i("Date获取当前日期时间", simpleDateFormat.format(curDate));
        // Opening the preferences by date is what resets the daily limit, because counts written
        // on an earlier day stay in that day's file. The date is fixed when the screen is built,
        // so a screen left open past midnight keeps counting into the earlier day's file.
        mSp = getSharedPreferences(VERTIMEOFCLICLCOUNT, MODE_PRIVATE);
        editor = mSp.edit();
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_common_register_get_captcha:
                //获取验证码
                phone = mActivityCommonRegisterPhone.getText().toString();
                //每天获取验证码的次数有限，超出后提示不能再获取
                if (!StringUtils.isPhone(phone)) {
                    SystemUtil.showToast("手机号格式错误");
                    return;
                }
                //进行次数的拦截处理
                VertifyCount = mSp.getInt("VERCOUNT", 0);
                if (VertifyCount > 8) {
                    Toast.makeText(RegisterActivity.this, "使用太多次了，请联系小助手", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    //次数未超过。验证次数加1
                    VertifyCount = VertifyCount + 1;
                    // The count is committed before the request is sent, so a failed or unanswered
                    // request still uses up one of the day's attempts.
                    editor.putInt("VERCOUNT", VertifyCount);
                    editor.commit();
                    //定义参数
                    nowtime = System.currentTimeMillis() + "";
                    String hmacsha1Key = "HMAC_KEY_PLACEHOLDER";
                    timeSignByte = HMACSHA256.hmacSha256Byte(hmacsha1Key, nowtime);
                    Log.i("timeSignByte", timeSignByte.toString());
                    //兼容Android8.0
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        timeSign = Base64.getEncoder().encodeToString(timeSignByte);
                        isPreview=true;
                    } else {
                        isPreview=false;
                    }

                    // 60秒倒计时
                    if (countDownTimer == null) {
                        countDownTimer = new MyCount(60000, 1000);
                    }
                    // The countdown starts at the click, before any reply. MyCount disables this
                    // button while it runs, which is what stops repeated taps.
                    countDownTimer.start();
                    // Action 1 goes to the code-request branch of getData; its reply is not
                    // inspected in onSuccess.
                    new QueryData(1, this).getData();
                }
                break;
            case R.id.activity_common_register_btn:
                //点击注册
                if (doCheck()) {
                    new QueryData(2, RegisterActivity.this).getData();
                }
                break;
            case R.id.activity_common_register_protocol:
                Intent intent = new Intent(this, SdosXieYiNewActivity.class);
                intent.putExtra("urlIndex", 2);
                startActivity(intent);
                break;
            case R.id.rv_scan:
                // No stored answer shows the explanation dialog. "2" (the user declined that
                // dialog earlier today) goes straight to the system permission request. Any other
                // stored value shows the dialog again.
                isShowCamareView = mSp.getString("isShowCamareView", "");
                if (TextUtils.isEmpty(isShowCamareView)) {
                    //第一次弹框
                    showPermissionTips();
                } else {
                    //二次弹框，读取到他拒绝弹框
                    if ("2".equals(isShowCamareView)) {
                        //判断相机权限
                        if (ContextCompat.checkSelfPermission(RegisterActivity.this,
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            //没有权限申请权限
                            ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                        } else {
                            //有权限直接使用
                            goScan();
                        }

                    } else {
                        showPermissionTips();
                    }
                }

                break;
        }
    }


    //检查用户注册信息
    private boolean doCheck() {
        // Fields are trimmed and written to the class fields used by getData action 2. Checks run
        // in order, and the first failure shows its toast and returns false. For example, a valid
        // phone with an empty code stops at the code check even if the password is also too short.
        phone = mActivityCommonRegisterPhone.getText().toString().trim();
        captcha = mActivityCommonRegisterCaptcha.getText().toString().trim();
        promotionCode = mActivityCommonRegisterPromotionCode.getText().toString().trim();
        pwd = mActivityCommonRegisterPwd.getText().toString().trim();

        if ("".equals(phone)) {
            SystemUtil.showToast("请输入手机号");
            return false;
        }

        if (!StringUtils.isPhone(phone)) {
            SystemUtil.showToast("手机号格式错误");
            return false;
        }

        if ("".equals(captcha)) {
            SystemUtil.showToast("请输入验证码");
            return false;
        }

        // Length is counted after trimming, so "  abc12  " counts as 5 and is refused.
        if (pwd.length() < 6 || pwd.length() > 18) {
            SystemUtil.showToast("密码6-18位之间");
            return false;
        }

        //注册推广码为可选项目
        if ("".equals(promotionCode) && promotionCode.length() <= 7) {
            promotionCode = "";
        }

        // The agreement box is checked last, so input errors are reported before a missing
        // agreement.
        if (!mActivityCommonRegisterProtocolCheck.isChecked()) {
            SystemUtil.showToast("请阅读并接受协议");
            return false;
        }
        return true;
    }

    /**
     * Action 1 rereads and trims the phone field rather than reusing the untrimmed phone from
     * onClick. Every other action number is treated as registration and sends the values doCheck
     * stored, the inherited token and both symptom boxes.
     */
    @Override
    public Object getData(int action) {
        if (action == 1) {
            String phoneNumber = mActivityCommonRegisterPhone.getText().toString().trim();
            return DataLogic.getInstance().getNewCode(token, phoneNumber, nowtime, timeSign, isPreview);
        } else {
            boolean isTinnitus = mActivityCommonRegisterRbSymptomTinnitus.isChecked();
            return DataLogic.getInstance().regist(token, phone, pwd, captcha, promotionCode, isTinnitus, mActivityCommonRegisterRbSymptomVertigo.isChecked());
        }

    }

    /**
     * Replies to action 1 are ignored. For registration the result must be a JsonVOM, and a false
     * result only shows its message, leaving the form as filled.
     */
    @Override
    public void onSuccess(final int action, Object result) {
        if (action == 1) {

        } else {
            JsonVOM resultData = (JsonVOM) result;
            if (resultData.getResult()) {
                // A successful sign-up is treated as logged in. The flag is written both to the
                // sdosCache file and to LoginHelper, and the phone is kept in the same file.
                SharedPreferences preferences = getSharedPreferences("sdosCache", MODE_PRIVATE);
                preferences.edit().putBoolean("islogin", true).commit();
                LoginHelper.getInstance().saveIsLogin(true);

                preferences.edit().putString("phone", phone).commit();
                // The local database helper is reset before any home screen opens.
                DBHelper.getDBHelper(this).restDBHelper();

                Intent intent = new Intent();
                if ("tinnitus".equals(LoginHelper.KEY_SELECTED_SYMPTOM)) {
                    intent.setClass(this, TinnitusMainActivity.class);
                } else {// "vertigo", or no module chosen yet: the vertigo home is the default
                    intent.setClass(this, VertigoMainActivity.class);
                }

                // This check runs after the symptom choice and overrides it. While LoginHelper
                // reports that a symptom choice is still needed (SettingActivity sets this on
                // logout), the vertigo home opens.
                if (LoginHelper.getInstance().isNeedSelectSymptom()) {
                    intent.setClass(this, VertigoMainActivity.class);
                }

                // This screen is not finished here, so it stays on the back stack under the home
                // screen.
                startActivity(intent);
            } else {
                SystemUtil.showToast(resultData.getMsg());
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from updating the button after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    //打开扫码页面
    private void goScan() {
        // The scan result comes back through onActivityResult under REQUEST_CODE_SCAN.
        Intent intent = new Intent(this, QRcodePageActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the one used by both camera permission requests in this class. A denial only
        // shows a toast and stores nothing.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goScan();
            } else {
                //拒绝了相机权限，提示无法扫码
                Toast.makeText(RegisterActivity.this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                // The scanner returns its text under "extra_string". Two shapes are accepted, and
                // both end up in the promotion code field.
                String DoctorCode = data.getExtras().getString("extra_string");
                if (DoctorCode != null) {
                    //医生绑定的二维码
                    if (DoctorCode.contains("/portal/bindingCode/")) {
                        // Splitting on "ode/" keeps the part after the first match. For example,
                        // ".../portal/bindingCode/AB12.shtml" gives "AB12.shtml", and the suffix
                        // is cut below to leave "AB12".
                        String doctorInfo[] = DoctorCode.split("ode/");
                        String resultDOctor = null;
                        if (doctorInfo != null && doctorInfo.length > 1) {
                            resultDOctor = doctorInfo[1];
                        }
                        if (resultDOctor != null) {
                            //去掉.shtml后缀
                            resultDoctorcode = resultDOctor.contains(".shtml") ? resultDOctor.substring(0, resultDOctor.indexOf(".shtml")) : resultDOctor;
                            if (resultDoctorcode != null) {
                                mActivityCommonRegisterPromotionCode.setText(resultDoctorcode);
                            }
                        }
                    } else if (DoctorCode.contains("sourceId=")) {
                        //经销商二维码
                        String jingxiaoshang[] = DoctorCode.split("sourceId=");
                        // Everything after the first "sourceId=" is used as it is. For example,
                        // "...?sourceId=77" gives "77", and any text that follows it in the string
                        // is kept too.
                        if (jingxiaoshang != null && jingxiaoshang.length > 1) {
                            String resultDOctor = jingxiaoshang[1];
                            if (resultDOctor != null) {
                                mActivityCommonRegisterPromotionCode.setText(resultDOctor);
                            }
                        }
                    } else {
                        //其他二维码的情况
                        Toast.makeText(RegisterActivity.this, "无法识别此二维码", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }

    //第一次弹框
    public void showPermissionTips() {
        // Only declining is remembered, as "2" written with apply. Accepting stores nothing, so
        // the next scan tap shows this dialog again before the permission step.
        final CommonCheckTipDialog commonPermissionTipDialog = new CommonCheckTipDialog(this, R.style.CustomDialog);
        commonPermissionTipDialog.setTitle("权限申请说明");
        commonPermissionTipDialog.setMessage("扫码需要申请相机等权限，用户如果同意可以继续使用该功能");
        commonPermissionTipDialog.setNoOnclickListener("不同意", new CommonCheckTipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                commonPermissionTipDialog.dismiss();
                mSp.edit().putString("isShowCamareView", "2").apply();
            }
        });
        commonPermissionTipDialog.setYesOnclickListener("同意", new CommonCheckTipDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                commonPermissionTipDialog.dismiss();
                showTips();
            }
        });
        commonPermissionTipDialog.show();
    }

    //第二次弹框
    public void showTips() {
        //判断相机权限
        if (ContextCompat.checkSelfPermission(RegisterActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //没有权限申请权限
            ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            //有权限直接使用
            goScan();
        }
    }

    /**
     * Inner, non-static timer, so its callbacks can reach the activity's request button. onFinish
     * restores the normal label and re-enables the button.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mActivityCommonRegisterGetCaptcha.setEnabled(false);
            // Shows whole seconds left: for example, 42300 ms remaining displays 42.
            mActivityCommonRegisterGetCaptcha.setText(getString(R.string.register_verify_captcha, String.valueOf(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            mActivityCommonRegisterGetCaptcha.setEnabled(true);
            mActivityCommonRegisterGetCaptcha.setText(R.string.sendVerifyCaptcha);
        }
    }
}
