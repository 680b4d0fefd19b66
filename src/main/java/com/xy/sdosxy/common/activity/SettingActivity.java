/*
 * Settings menu that opens the user info, message reminder, contact, permission and agreement
 * screens, and performs logout. Rows that need an account are shown only if the inherited islogin
 * flag is set when the screen is built. Logout clears the stored login flags, cancels pending OkGo
 * requests and then runs QueryData action 1, whose getData fetches a new token. onSuccess stores
 * that token and moves to the login screen.
 */
package com.xy.sdosxy.common.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.doctor.PermissionSetActivity;

/**
 * 设置的页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener, HttpTask.HttpTaskListener {
    private TextView mActivityCommonSettingTvUserInfoId;
    private TextView mActivityCommonSettingTvNewMessageId;
    private TextView mActivityCommonSettingTvContactUs;
    private TextView mActivityCommonSettingTvLogout;
    private TextView activity_common_setting_tv_set;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_setting);
        showHeaderTitle(R.string.string_common_setting);
        showHeaderBack(true);
        mActivityCommonSettingTvUserInfoId = (TextView) findViewById(R.id.activity_common_setting_tv_user_info_id);
        mActivityCommonSettingTvUserInfoId.setOnClickListener(this);
        mActivityCommonSettingTvNewMessageId = (TextView) findViewById(R.id.activity_common_setting_tv_new_message_id);
        mActivityCommonSettingTvNewMessageId.setOnClickListener(this);
        mActivityCommonSettingTvContactUs = (TextView) findViewById(R.id.activity_common_setting_tv_contact_us);
        mActivityCommonSettingTvContactUs.setOnClickListener(this);
        mActivityCommonSettingTvLogout = (TextView) findViewById(R.id.activity_common_setting_tv_logout);
        activity_common_setting_tv_set = (TextView) findViewById(R.id.activity_common_setting_tv_set);
        mActivityCommonSettingTvLogout.setOnClickListener(this);
        activity_common_setting_tv_set.setOnClickListener(this);
        findViewById(R.id.tv_mz).setOnClickListener(this);
        findViewById(R.id.tv_ys).setOnClickListener(this);
        // Visibility is decided once here; a login change while the screen is open does not update
        // these rows.
        if (islogin) {
            mActivityCommonSettingTvUserInfoId.setVisibility(View.VISIBLE);
            mActivityCommonSettingTvNewMessageId.setVisibility(View.VISIBLE);
            mActivityCommonSettingTvLogout.setVisibility(View.VISIBLE);

        } else {
            mActivityCommonSettingTvUserInfoId.setVisibility(View.GONE);
            mActivityCommonSettingTvNewMessageId.setVisibility(View.GONE);
            mActivityCommonSettingTvLogout.setVisibility(View.GONE);

        }

    }

    @Override
    protected void initBaseData() {

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.activity_common_setting_tv_user_info_id:
                //个人信息
                intent.setClass(this, UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_common_setting_tv_new_message_id:
                //消息提醒设置
                intent.setClass(this, MessageRemindSetting.class);
                startActivity(intent);
                break;
            case R.id.activity_common_setting_tv_contact_us:
                //联系我们
                intent.setClass(this, ContactUsActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_common_setting_tv_set:
                //去设置页面
                intent.setClass(this, PermissionSetActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_common_setting_tv_logout:
                //退出登录
                SharedPreferences preferences = getSharedPreferences("sdosCache", MODE_PRIVATE);
                // The login flag is cleared both in the sdosCache file and in LoginHelper, the
                // same two places RegisterActivity sets it, and the visitor flag is reset too.
                preferences.edit().putBoolean("islogin", false).commit();
                LoginHelper.getInstance().saveIsLogin(false);
                LoginHelper.getInstance().saveIsVisiter(false);

                // Cancelling all requests comes before the token request below, so that request is
                // not cancelled along with the rest.
                OkGo.getInstance().cancelAll();
                new QueryData(1, this).getData();
                break;
            case R.id.tv_mz:
                intent.setClass(this, SdosXieYiNewActivity.class);
                intent.putExtra("urlIndex", 0);
                startActivity(intent);
                break;
            case R.id.tv_ys:
                // Index 3 sets its own header title, while index 0 above keeps the default one.
                intent.setClass(this, SdosXieYiNewActivity.class);
                intent.putExtra("urlIndex", 3);
                startActivity(intent);
                break;
        }
    }

    /**
     * Ignores the action number: logout is the only path that starts a QueryData here, and it
     * always fetches a new token.
     */
    @Override
    public Object getData(int action) {
        return DataLogic.getInstance().getToken();
    }

    @Override
    public void onSuccess(int action, Object resul) {
        // An empty reply keeps the token stored earlier; a non-empty one is written to sdosCache
        // and to LoginHelper.
        if (resul.toString().length() > 0) {
            SharedPreferences preferences = getSharedPreferences("sdosCache", MODE_PRIVATE);
            preferences.edit().putString("token", resul.toString()).commit();
            LoginHelper.getInstance().saveToken(resul.toString());
        }
        // Marks that a symptom must be chosen; RegisterActivity checks this flag and sends a new
        // registration to the vertigo home.
        LoginHelper.getInstance().setNeedSelectSymptom(true);
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        // Finishing removes settings from the back stack, so Back from the login screen does not
        // return here.
        finish();
    }
}
