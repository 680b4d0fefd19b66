/*
 * Lets a signed-in user move the account to a new phone number using two requests. Requesting a
 * captcha first checks for an 11-character number. It then signs the current time with
 * HMAC-SHA256, starts a 60-second countdown that disables the button, and runs request type 1,
 * DataLogic.getNewCode. Submitting runs request type 2, DataLogic.updateMobile, with the phone and
 * captcha. When type 2 succeeds, the new phone is stored in sdosCache, the cached database file
 * named after the old phone is renamed, and UserInfoActivity is asked to show its success page.
 */
package com.xy.sdosxy.common.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.activity.UserInfoActivity;
import com.xy.sdosxy.common.base.BaseFragment;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.HMACSHA256;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;

import java.io.File;
import java.util.Base64;

public class ModifyPhoneFragment extends BaseFragment implements View.OnClickListener, HttpTask.HttpTaskListener {

    /**
     * Captured in onCreateView before initData reads preferences through it, so it is null until
     * the view has been created.
     */
    private Activity activity;
    private View view;
    private EditText mFragmentCommonModifyPhoneEtPhoneId;
    private ImageView mFragmentCommonModifyPhoneIvPhoneClearId;
    private EditText mFragmentCommonModifyPhoneEtCaptchaId;
    private ImageView mFragmentCommonModifyPhoneIvCaptchaClearId;
    private TextView mFragmentCommonModifyPhoneTvGetCaptchaId;
    private TextView mFragmentCommonModifyPhoneTvSubmitId;
    /**
     * Created on the first valid captcha tap and reused for every later tap.
     */
    private MyCount mc;
    private String token; // 用户登录令牌
    private String phone; // 手机号码
    private String captcha; // 验证码
    /**
     * The number held before this change; it names the cache database file that is renamed on
     * success.
     */
    private String oldphone;
    /**
     * Each captcha tap sets nowtime and timeSign, and getData reads them for request type 1; both
     * start empty.
     */
    private String nowtime = "";
    private String timeSign="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_common_modify_phone,container,false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mFragmentCommonModifyPhoneEtPhoneId = (EditText) view.findViewById(R.id.fragment_common_modify_phone_et_phone_id);
        mFragmentCommonModifyPhoneEtPhoneId.addTextChangedListener(new MyTextWatcher1());
        mFragmentCommonModifyPhoneIvPhoneClearId = (ImageView) view.findViewById(R.id.fragment_common_modify_phone_iv_phone_clear_id);
        mFragmentCommonModifyPhoneIvPhoneClearId.setOnClickListener(this);
        mFragmentCommonModifyPhoneEtCaptchaId = (EditText) view.findViewById(R.id.fragment_common_modify_phone_et_captcha_id);
        mFragmentCommonModifyPhoneEtCaptchaId.addTextChangedListener(new MyTextWatcher2());
        mFragmentCommonModifyPhoneIvCaptchaClearId = (ImageView) view.findViewById(R.id.fragment_common_modify_phone_iv_captcha_clear_id);
        mFragmentCommonModifyPhoneIvCaptchaClearId.setOnClickListener(this);
        mFragmentCommonModifyPhoneTvGetCaptchaId = (TextView) view.findViewById(R.id.fragment_common_modify_phone_tv_get_captcha_id);
        mFragmentCommonModifyPhoneTvGetCaptchaId.setOnClickListener(this);
        mFragmentCommonModifyPhoneTvSubmitId = (TextView) view.findViewById(R.id.fragment_common_modify_phone_tv_submit_id);
        mFragmentCommonModifyPhoneTvSubmitId.setOnClickListener(this);
    }

    private void initData() {
        SharedPreferences sp = activity.getSharedPreferences("sdosCache", 0);
        token = sp.getString("token", "");
        oldphone = sp.getString("phone","");
    }

    @Override
    public void onPause() {
        super.onPause();
        // This stops ticks while the fragment is paused. cancel does not call onFinish, so it is
        // called here to enable the button again.
        if(mc != null){
            mc.cancel();
            mc.onFinish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_common_modify_phone_iv_captcha_clear_id:
                mFragmentCommonModifyPhoneEtCaptchaId.setText("");
                mFragmentCommonModifyPhoneEtCaptchaId.setSelection(0);
                break;
            //手机号后的清除按钮
            case R.id.fragment_common_modify_phone_iv_phone_clear_id:
                mFragmentCommonModifyPhoneEtPhoneId.setText("");
                mFragmentCommonModifyPhoneEtPhoneId.setSelection(0);
                break;
            //点击获取验证码
            case R.id.fragment_common_modify_phone_tv_get_captcha_id:
                phone = mFragmentCommonModifyPhoneEtPhoneId.getText().toString().trim();
                // Only the length is checked: exactly 11 characters after trimming, so a 10- or
                // 12-character entry is rejected.
                if(phone.length() != 11){
                    SystemUtil.showToast("请输入正确的手机号");
                }else{
                    // nowtime is set inside the call to the current epoch milliseconds as decimal
                    // text. That same string is both the signed message and the nowtime sent
                    // later, so the two always match.
                    timeSignByte = HMACSHA256.hmacSha256Byte("TIMESIGN_KEY_PLACEHOLDER", nowtime = System.currentTimeMillis() + "");
                    Log.i("timeSignByte",timeSignByte.toString());
                    // java.util.Base64 exists only from API 26 (Android O). On older devices
                    // timeSign keeps its earlier value, which is empty on the first tap, and
                    // isPreview false is sent with it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        timeSign = Base64.getEncoder().encodeToString(timeSignByte);
                        isPreview = true;
                    } else {
                        isPreview = false;
                    }
                    // 60000 ms in 1000 ms steps gives about 60 per-second updates. Each tick
                    // disables the button, so start is not reached again until onFinish or onPause
                    // re-enables it.
                    if (mc == null) {
                        mc = new MyCount(60000, 1000);
                    }
                    mc.start();
                    // The countdown starts before the request is sent, so the button stays
                    // disabled even if sending the code fails.
                    QueryData data = new QueryData(1,this);
                    data.getData();
                }
                break;
            case R.id.fragment_common_modify_phone_tv_submit_id:
                phone = mFragmentCommonModifyPhoneEtPhoneId.getText().toString().trim();
                captcha = mFragmentCommonModifyPhoneEtCaptchaId.getText().toString().trim();
                // Submit requires only a non-empty phone and captcha; the 11-character rule
                // applies only when requesting the code.
                if("".equals(phone)){
                    SystemUtil.showToast("请输入手机号");
                    return;
                }
                if("".equals(captcha)){
                    SystemUtil.showToast("请输入验证码");
                    return;
                }
                QueryData data = new QueryData(2,this);
                data.getData();
                break;
        }
    }

    @Override
    public Object getData(int type) {
        // Type 1 sends the phone with nowtime, timeSign and isPreview to request a code; any other
        // type is treated as the phone update.
        if(type == 1){
            return DataLogic.getInstance().getNewCode(token,phone,nowtime,timeSign,isPreview);
        }else {
            return DataLogic.getInstance().updateMobile(token,phone,captcha);
        }
    }

    /**
     * isPreview records whether timeSign was encoded on this device; timeSignByte holds the raw
     * HMAC bytes from the latest captcha tap.
     */
    private boolean isPreview;
    private byte[] timeSignByte;
    @Override
    public void onSuccess(int type, Object object) {
        if(type == 1){
            // 不需要处理
        }else {
            try {
                JsonVOM vom = (JsonVOM) object;
                if(vom.getResult()){
                    if (mc != null) {
                        // cancel does not call onFinish, so the captcha button stays disabled with
                        // the label from its last tick.
                        mc.cancel();
                    }
                    // The new number is saved before the file rename and screen change; apply
                    // writes it to disk in the background.
                    activity.getSharedPreferences("sdosCache", 0).edit().putString("phone",phone).apply();
                    // The per-user cache database is named after the phone number, so changing
                    // from A to B renames A.db under Const.CACHE to B.db.
                    File file = new File(Const.CACHE + oldphone + ".db");
                    file.renameTo(new File(Const.CACHE + phone + ".db"));
                    ((UserInfoActivity) getActivity()).showModifyPhoneSuccess();
                }else{
                    SystemUtil.showToast(vom.getMsg());
                }
            } catch (Exception e) {

            }
        }
    }

    private class MyTextWatcher1 implements TextWatcher {

        public MyTextWatcher1() {
            super();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {//有内容才显示清除键
                mFragmentCommonModifyPhoneIvPhoneClearId.setVisibility(View.VISIBLE);
            } else
                mFragmentCommonModifyPhoneIvPhoneClearId.setVisibility(View.GONE);

        }
    }

    private class MyTextWatcher2 implements TextWatcher {

        public MyTextWatcher2() {
            super();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {//有内容才显示清除键
                mFragmentCommonModifyPhoneIvCaptchaClearId.setVisibility(View.VISIBLE);
            } else
                mFragmentCommonModifyPhoneIvCaptchaClearId.setVisibility(View.GONE);

        }
    }

    /**
     * 定义一个倒计时的内部类
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its original label; onPause also calls this
            // directly.
            mFragmentCommonModifyPhoneTvGetCaptchaId.setEnabled(true);
            mFragmentCommonModifyPhoneTvGetCaptchaId.setText(R.string.sendVerifyCaptcha);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished / 1000 drops the fraction, so 59400 ms shows 59. Exceptions,
            // such as getString failing once the fragment is detached, are ignored.
            try {
                mFragmentCommonModifyPhoneTvGetCaptchaId.setEnabled(false);
                mFragmentCommonModifyPhoneTvGetCaptchaId.setText
                        (getString(R.string.register_verify_captcha, String.valueOf(millisUntilFinished / 1000)));
            } catch (Exception e) {
            }
        }
    }
}
