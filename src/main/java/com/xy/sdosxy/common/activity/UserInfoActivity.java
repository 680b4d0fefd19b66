/*
 * Hosts three editing fragments (user info, phone and password) in a single container and switches
 * between them through three header TextViews. The selected tab's underline view is coloured
 * #84ECFE and the other two are set to white. Fragments call the public show methods to replace
 * themselves with the matching success fragment. The Back key never closes the screen directly: a
 * first press sets isExit and shows a toast, and a Handler message sent 2000 ms later clears the
 * flag. A second press within that window exits the application. initBaseData must run before any
 * back press, because exit() uses mHandler.
 */
package com.xy.sdosxy.common.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.fragment.ModifyPasswordFragment;
import com.xy.sdosxy.common.fragment.ModifyPasswordSuccessFragment;
import com.xy.sdosxy.common.fragment.ModifyPhoneFragment;
import com.xy.sdosxy.common.fragment.ModifyPhoneSuccessFragment;
import com.xy.sdosxy.common.fragment.ModifyUserInfoFragment;
import com.xy.sdosxy.common.fragment.ModifyUserInfoSuccessFragment;
import com.xy.sdosxy.common.utils.SystemUtil;

/**
 * 描述：个人信息修改界面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_user_info_setting);
        showHeaderTitle(R.string.string_common_setting_user_info);

        // 设置左侧按钮可见，监听事件返回上一级
        showHeaderBack(true);
        // Each tab view gets this activity as its click listener, so onClick below handles all
        // three.
        mActivityCommonUserInfoSettingTvInfoId = (TextView)findViewById(R.id.activity_common_user_info_setting_tv_info_id);
        mActivityCommonUserInfoSettingTvInfoId.setOnClickListener(this);
        mActivityCommonUserInfoSettingTvPhoneId = (TextView) findViewById(R.id.activity_common_user_info_setting_tv_phone_id);
        mActivityCommonUserInfoSettingTvPhoneId.setOnClickListener(this);
        mActivityCommonUserInfoSettingTvPasswordId = (TextView) findViewById(R.id.activity_common_user_info_setting_tv_password_id);
        mActivityCommonUserInfoSettingTvPasswordId.setOnClickListener(this);

        // The underline views are only recoloured, never clicked.
        mActivityCommonUserInfoSettingTvInfoUnderlineId = (TextView) findViewById(R.id.activity_common_user_info_setting_tv_info_underline_id);
        mActivityCommonUserInfoSettingTvPhoneUnderlineId = (TextView) findViewById(R.id.activity_common_user_info_setting_tv_phone_underline_id);
        mActivityCommonUserInfoSettingTvPasswordUnderlineId = (TextView) findViewById(R.id.activity_common_user_info_setting_tv_password_underline_id);
    }

    @Override
    protected void initBaseData() {
        // Any message delivered to this Handler clears isExit, which ends the double-press window.
        mHandler = new Handler(Looper.myLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                isExit = false;
            }
        };
        // The user-info form is shown first.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_common_user_info_setting_ll_main_id
                , new ModifyUserInfoFragment()).commit();
    }

    /**
     * Despite its name, this always shows the password-changed success fragment.
     */
    public void changeFragment(){
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_common_user_info_setting_ll_main_id
                , new ModifyPasswordSuccessFragment()).commit();
    }
    public void showModifyUserInfoSuccess(){
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_common_user_info_setting_ll_main_id
                , new ModifyUserInfoSuccessFragment()).commit();
    }
    public void showModifyPhoneSuccess(){
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_common_user_info_setting_ll_main_id
                , new ModifyPhoneSuccessFragment()).commit();
    }

    private TextView mActivityCommonUserInfoSettingTvInfoId;
    private TextView mActivityCommonUserInfoSettingTvPhoneId;
    private TextView mActivityCommonUserInfoSettingTvPasswordId;
    private TextView mActivityCommonUserInfoSettingTvInfoUnderlineId;
    private TextView mActivityCommonUserInfoSettingTvPhoneUnderlineId;
    private TextView mActivityCommonUserInfoSettingTvPasswordUnderlineId;

    @Override
    public void onClick(View v) {
        // Each case highlights its own underline, whites out the other two and replaces the
        // container with a fresh fragment, so re-tapping the same tab recreates that fragment.
        switch (v.getId()) {
            case R.id.activity_common_user_info_setting_tv_info_id:

                mActivityCommonUserInfoSettingTvInfoUnderlineId.setBackgroundColor(Color.parseColor("#84ECFE"));
                mActivityCommonUserInfoSettingTvPhoneUnderlineId.setBackgroundColor(Color.parseColor("#ffffff"));
                mActivityCommonUserInfoSettingTvPasswordUnderlineId.setBackgroundColor(Color.parseColor("#ffffff"));
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_common_user_info_setting_ll_main_id
                        , new ModifyUserInfoFragment()).commit();

                break;
            case R.id.activity_common_user_info_setting_tv_phone_id:
                mActivityCommonUserInfoSettingTvInfoUnderlineId.setBackgroundColor(Color.parseColor("#ffffff"));
                mActivityCommonUserInfoSettingTvPhoneUnderlineId.setBackgroundColor(Color.parseColor("#84ECFE"));
                mActivityCommonUserInfoSettingTvPasswordUnderlineId.setBackgroundColor(Color.parseColor("#ffffff"));
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_common_user_info_setting_ll_main_id
                        , new ModifyPhoneFragment()).commit();
                break;
            case R.id.activity_common_user_info_setting_tv_password_id:
                mActivityCommonUserInfoSettingTvInfoUnderlineId.setBackgroundColor(Color.parseColor("#ffffff"));
                mActivityCommonUserInfoSettingTvPhoneUnderlineId.setBackgroundColor(Color.parseColor("#ffffff"));
                mActivityCommonUserInfoSettingTvPasswordUnderlineId.setBackgroundColor(Color.parseColor("#84ECFE"));
                // The last case has no break and simply reaches the end of the switch.
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_common_user_info_setting_ll_main_id
                        , new ModifyPasswordFragment()).commit();
        }
    }


    /**
     * True only between the first back press and the delayed Handler message.
     */
    boolean isExit;

    private Handler mHandler;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Back presses never reach super.onKeyDown, so only exit() decides whether the app
            // closes.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // With a press at 0 s, a second press at 1.5 s exits, but a press at 2.5 s shows the
            // toast again.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            SystemUtil.exitApplication();
        }
    }
}
