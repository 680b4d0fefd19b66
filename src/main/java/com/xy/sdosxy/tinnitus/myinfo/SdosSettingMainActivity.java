/*
 * Shows the settings menu: the logout row is shown or hidden from islogin, and each row click
 * opens another screen. item1 opens the personal-info screen when logged in, otherwise the login
 * screen. Logout takes two steps. First the login flag is cleared at once. Then a tag-1 request
 * goes out: getData fetches a token, and onSuccess stores a non-empty token in the "sdosCache"
 * preferences and in LoginHelper before opening the login screen.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.ContactUsActivity;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.activity.SdosXieYiNewActivity;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;

public class SdosSettingMainActivity extends BaseActivity implements HttpTask.HttpTaskListener {

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_setting_main);
        setTitle("设置");
        // Only a logged-in user is offered logout; the row's visibility follows islogin at the
        // time this runs.
        if (islogin) {
            findViewById(R.id.logout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.logout).setVisibility(View.GONE);
        }

    }

    @Override
    protected void initBaseData() {
        findViewById(R.id.barLeft_icon).setOnClickListener(this);
        findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.item1).setOnClickListener(this);
        findViewById(R.id.item2).setOnClickListener(this);
        findViewById(R.id.item3).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.tv_mz).setOnClickListener(this);
        findViewById(R.id.tv_ys).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.barLeft_icon:
                finish();
                break;
            // Both text links open the same activity and differ only in urlIndex: 0 here, 3 for
            // tv_ys.
            case R.id.tv_mz:
                intent.setClass(SdosSettingMainActivity.this, SdosXieYiNewActivity.class);
                intent.putExtra("urlIndex", 0);
                startActivity(intent);
                break;
            case R.id.tv_ys:
                intent.setClass(SdosSettingMainActivity.this, SdosXieYiNewActivity.class);
                intent.putExtra("urlIndex", 3);
                startActivity(intent);
                break;
            case R.id.item1:
                // The target is chosen from islogin at click time, so a logged-out user lands on
                // LoginActivity instead.
                intent.setClass(SdosSettingMainActivity.this, islogin ? SdosSettingInfoMainActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.item2:
                intent.setClass(SdosSettingMainActivity.this, SdosSetting.class);
                startActivity(intent);
                break;
            case R.id.item3:
                intent.setClass(SdosSettingMainActivity.this, ContactUsActivity.class);
                startActivity(intent);
                break;
            // commit writes synchronously, so the false flag is stored in "sdosCache" before the
            // token request is sent. This screen stays open while the request runs.
            case R.id.logout:
                SharedPreferences sp = getSharedPreferences("sdosCache",
                        SdosSettingMainActivity.this.MODE_PRIVATE);
                sp.edit().putBoolean("islogin", false).commit();
                LoginHelper.getInstance().saveIsLogin(false);
                new QueryData(1, SdosSettingMainActivity.this).getData();
                break;

            default:
                break;
        }
    }

    /**
     * The tag is ignored, so every request sent from this screen fetches the token.
     */
    @Override
    public Object getData(int tag) {
        return DataLogic.getInstance().getToken();
    }

    /**
     * The tag is not checked here. An empty result skips both writes and leaves the stored token
     * as it was, but the login screen still opens. Example: "" gives no writes and then
     * LoginActivity; "abc" writes "abc" to both stores first.
     */
    @Override
    public void onSuccess(int tag, Object data) {
        if (data.toString().length() > 0) {
            SharedPreferences sp = getSharedPreferences("sdosCache",
                    SdosSettingMainActivity.this.MODE_PRIVATE);
            sp.edit().putString("token", data.toString()).commit();
            LoginHelper.getInstance().saveToken(data.toString());
        }
        Intent login = new Intent();
        login.setClass(SdosSettingMainActivity.this, LoginActivity.class);
        startActivity(login);
    }
}
