/*
 * Binds a phone number to an account. The user requests an SMS code, enters it, picks at least one
 * symptom and submits. Each request runs through QueryData with flag 1 (send code) or flag 2
 * (bind). getData builds the request for that flag, and onSuccess handles its result. Both read
 * the phone and captcha fields that onClick fills in beforehand. A successful bind marks the user
 * logged in, both in the "sdosCache" preferences and in LoginHelper, then opens a home activity
 * chosen from the symptom state. A MyCount countdown keeps the code button disabled while it runs.
 */
package com.xy.sdosxy.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.TinnitusMainActivity;
import com.xy.sdosxy.tinnitus.database.DBHelper;
import com.xy.sdosxy.vertigo.VertigoMainActivity;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener,HttpTask.HttpTaskListener {

    private EditText mActivityCommonBindPhoneEtPhoneId;
    private EditText mActivityCommonBindPhoneEtCaptchaId;
    private TextView mActivityCommonBindPhoneTvGetCaptchaId;
    private TextView mActivityCommonBindPhoneTvSubmitId;
    /**
     * onClick sets this before each request and getData reads it, so it must be set before
     * QueryData.getData runs.
     */
    private String phone;
    /**
     * The timer is created once and reused. Calling start() again restarts the 60-second count.
     */
    private MyCount mc;
    private String captcha;
    private CheckBox mActivityCommonBindRbSymptomTinnitus;
    private CheckBox mActivityCommonBindRbSymptomVertigo;

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_bind_phone);
        showHeaderTitle(getString(R.string.string_common_bind_phone));
        showHeaderBack(true);
        mActivityCommonBindPhoneEtPhoneId = findViewById(R.id.activity_common_bind_phone_et_phone_id);
        clearEditText(R.id.activity_common_bind_phone_et_phone_id,R.id.activity_common_bind_phone_phone_clear_id);

        mActivityCommonBindPhoneEtCaptchaId = findViewById(R.id.activity_common_bind_phone_et_captcha_id);
        clearEditText(R.id.activity_common_bind_phone_et_captcha_id,R.id.activity_common_bind_phone_captcha_clear_id);

        mActivityCommonBindPhoneTvGetCaptchaId = findViewById(R.id.activity_common_bind_phone_tv_get_captcha_id);
        mActivityCommonBindPhoneTvGetCaptchaId.setOnClickListener(this);
        mActivityCommonBindPhoneTvSubmitId = findViewById(R.id.activity_common_bind_phone_tv_submit_id);
        mActivityCommonBindPhoneTvSubmitId.setOnClickListener(this);

        // 症状选择
        mActivityCommonBindRbSymptomTinnitus = findViewById(R.id.activity_common_bind_rb_symptom_tinnitus);
        mActivityCommonBindRbSymptomVertigo = findViewById(R.id.activity_common_bind_rb_symptom_vertigo);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_common_bind_phone_tv_get_captcha_id:
                phone = mActivityCommonBindPhoneEtPhoneId.getText().toString().trim();
                // Only the trimmed length is checked; the characters are not, so any 11 characters
                // pass.
                if(phone.length()!=11){
                    SystemUtil.showToast("请输入正确的手机号");
                }else{
                    if(mc==null){
                        // This gives 60000 ms in total with a tick every 1000 ms, so the button
                        // shows about 60 one-second updates.
                        mc = new com.xy.sdosxy.common.activity.BindPhoneActivity.MyCount(60000, 1000);
                    }
                    // The countdown starts before the request is sent and runs whatever the
                    // request's outcome.
                    mc.start();
                    // getData and onSuccess branch on this flag; 1 selects the code request.
                    QueryData queryData = new QueryData(1,this);
                    queryData.getData();
                }
                break;
            case R.id.activity_common_bind_phone_tv_submit_id:
                phone = mActivityCommonBindPhoneEtPhoneId.getText().toString().trim();
                captcha = mActivityCommonBindPhoneEtCaptchaId.getText().toString().trim();
                // Here the phone is only checked for being empty. The 11-digit rule applies only
                // to the code button.
                if("".equals(phone)){
                    SystemUtil.showToast("请输入手机号");
                    return ;
                }
                if ("".equals(captcha)) {
                    SystemUtil.showToast("请输入验证码");
                    return;
                }

                // 获取症状
                if (!mActivityCommonBindRbSymptomTinnitus.isChecked()
                        && !mActivityCommonBindRbSymptomVertigo.isChecked()) {
                    // The controls are CheckBoxes, so the user may tick both symptoms; only
                    // ticking neither is rejected.
                    SystemUtil.showToast("请选择症状");
                    return;
                }

                QueryData queryData2 = new QueryData(2,this);
                queryData2.getData();
                break;
        }
    }

    @Override
    public Object getData(int flag) {
        // Flag 1 builds the code request. Any other flag falls through to the bind request.
        if(flag==1){
            return DataLogic.getInstance().getCode(token,phone);
        }
        // type and sid come from the launching intent's extras and are null if the caller did not
        // supply them.
        String type = getIntent().getStringExtra("type");
        String sid = getIntent().getStringExtra("sid");

        // 判断症状
        boolean isTinnitus = mActivityCommonBindRbSymptomTinnitus.isChecked();
        boolean isVertigo = mActivityCommonBindRbSymptomVertigo.isChecked();

        return DataLogic.getInstance().bindingForMobile(token,sid,type,phone,captcha,isTinnitus,isVertigo);
    }

    @Override
    public void onSuccess(int flag, Object data) {
        // A successful code request needs no handling here; the countdown keeps running.
        if(flag==1){
        }else{
            // The cast assumes the bind request returns a JsonVOM.
            JsonVOM jsonVOM = (JsonVOM) data;
            if(jsonVOM.getResult()){
                SharedPreferences sp= getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
                // The login flag is written to two stores: the "sdosCache" preferences and
                // LoginHelper's SPUtils storage. commit() writes synchronously.
                sp.edit().putBoolean("islogin", true).commit();
                LoginHelper.getInstance().saveIsLogin(true);
                sp.edit().putString("phone", phone).commit();
                DBHelper.getDBHelper(this).restDBHelper();
                Intent intent = new Intent();

                // The target screen comes from the static KEY_SELECTED_SYMPTOM, not from the
                // checkboxes on this screen. The tinnitus match is case-sensitive, and the vertigo
                // match ignores case. Anything else opens the vertigo home.
                if (LoginHelper.SYMPTOM_TINNITUS.equals(LoginHelper.KEY_SELECTED_SYMPTOM)) {
                    intent.setClass(this, TinnitusMainActivity.class);
                } else {// "vertigo", or no module chosen yet: the vertigo home is the default
                    intent.setClass(this, VertigoMainActivity.class);
                }

                // When the one-shot flag is set, this overrides the choice above and opens the
                // vertigo home even if tinnitus was selected. The call also clears the flag.
                if (LoginHelper.getInstance().isNeedSelectSymptom()) {
                    intent.setClass(this, VertigoMainActivity.class);
                }

                startActivity(intent);
                // finish() removes the bind screen, so Back from the home screen does not return
                // here.
                finish();
            }else{
                // On failure the server's message is shown and the user stays on this screen to
                // retry.
                SystemUtil.showToast(jsonVOM.getMsg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick calls from updating the views of a destroyed activity.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * This is an inner (non-static) class because its callbacks update the activity's captcha
     * button.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // Re-enables the button and restores its original label once the countdown ends.
            mActivityCommonBindPhoneTvGetCaptchaId.setEnabled(true);
            mActivityCommonBindPhoneTvGetCaptchaId.setText(R.string.sendVerifyCaptcha);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mActivityCommonBindPhoneTvGetCaptchaId.setEnabled(false);
            // Integer division gives whole seconds left: 59400 ms shows as "59".
            mActivityCommonBindPhoneTvGetCaptchaId.setText(getString(R.string.register_verify_captcha, millisUntilFinished / 1000 + ""));
        }
    }
}
