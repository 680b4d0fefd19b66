/*
 * Settings menu with change password, notification settings and logout. Change password opens the
 * login screen instead when not logged in. Logout clears the login flags in preferences and in
 * LoginHelper, then requests a fresh token. onSuccess stores that token when it is non-empty and
 * opens the login screen either way.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;

public class SdosSettingActivity extends BaseActivity implements HttpTask.HttpTaskListener{
    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
        switch (view.getId()) {
            case R.id.item1:
                // islogin is inherited from BaseActivity.
                if(islogin){
                    intent.setClass(this, SdosChangePwdActivity.class);
                }else{
                    intent.setClass(this, LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.item2:
                intent.setClass(this, SdosSetting.class);
                startActivity(intent);
                break;
            case R.id.logout:
                SharedPreferences prefs = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
                // apply writes in the background, unlike the commit used for the token below.
                prefs.edit().putBoolean("islogin", false).apply();
                LoginHelper.getInstance().saveIsLogin(false);
                LoginHelper.getInstance().saveIsVisiter(false);
                new QueryData(1, this).getData();
                break;
            case R.id.barLeft_icon:
                finish();
                break;
        }
    }

    @Override
    public Object getData(int id) {
        // Every query id fetches a new token; only logout issues a query.
        return DataLogic.getInstance().getToken();
    }

    @Override
    public void onSuccess(int id, Object object) {
        // An empty token leaves the stored one unchanged, but the login screen still opens.
        if(object.toString().length()>0) {
            SharedPreferences prefs = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
            prefs.edit().putString("token", object.toString()).commit();
            LoginHelper.getInstance().saveToken(object.toString());
        }
        Intent intent=new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_zjsetting);
        setTitle("设置");
    }

    @Override
    protected void initBaseData() {
        findViewById(R.id.barLeft_icon).setOnClickListener(this);
        findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.item1).setOnClickListener(this);
        findViewById(R.id.item2).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        // Logout is offered only while logged in.
        if(islogin)
            findViewById(R.id.logout).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.logout).setVisibility(View.GONE);
    }
}
