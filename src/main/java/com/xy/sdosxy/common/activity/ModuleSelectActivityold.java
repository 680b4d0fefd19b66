/*
 * Lets the user pick the tinnitus or vertigo module, sends that choice through DataLogic, and
 * opens the matching main screen once the reply reports code 0. On API 23 and up the two buttons
 * get their click listener only after every listed permission is granted. A "hasPermissions" flag
 * in the application's "sdosCache" preferences skips that check on later launches. A reply with
 * the invalid-token message triggers a token request, and isTinnitus/isVertigo tell the token
 * reply which module request to resend. Pressing back twice within two seconds exits the whole
 * application.
 */
package com.xy.sdosxy.common.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.TinnitusMainActivity;
import com.xy.sdosxy.vertigo.VertigoMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for both buttons and as the HttpTaskListener handed to each
 * QueryData, so getData and onSuccess see the request codes used below.
 */
public class ModuleSelectActivityold extends BaseActivity implements HttpTask.HttpTaskListener {

    private static final String TAG = "ModuleSelectActivity";

    /**
     * Only entries not yet granted are requested; denying any one of them exits the app.
     */
    private static final String[] RUNTIME_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    private boolean mReload;
    private static final int REQUEST_CODE = 0;

    private Button mTinnitusButton = null;//点击进行耳鸣

    private Button mVertigoButton = null;//点击进行眩晕

    private boolean isExit;
    /**
     * Request codes for QueryData; TINNITUS and VERTIGO are also passed to postModuleSelect as the
     * chosen module, so their values are what gets sent.
     */
    private final static int TINNITUS = 0x00;
    private final static int VERTIGO = 0x01;
    private final static int GETTOKEN = 0x02;
    /**
     * Remember the last tapped module so a token refresh can resend that request; with both false,
     * a token reply resends nothing.
     */
    private boolean isTinnitus;
    private boolean isVertigo;

    /**
     * Built on the main thread; the delayed message clears isExit two seconds after the first back
     * press, ending the double-press window.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_function_select);
        showHeaderTitle(R.string.string_activity_common_function_select_title);

        // Read from the application context's preferences, the same store
        // onRequestPermissionsResult writes; once true, the permissions are not checked again on
        // later launches.
        SharedPreferences sp = SystemUtil.getAppApplication().getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        boolean hasPermissions = sp.getBoolean("hasPermissions", false);

        // Each branch that makes no permission request wires the buttons at once; until they are
        // wired, taps on them do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            if (hasPermissions) {
                mTinnitusButton = findViewById(R.id.activity_common_function_select_tinnitus_id);
                mVertigoButton = findViewById(R.id.activity_common_function_select_vertigo_id);

                mTinnitusButton.setOnClickListener(this);
                mVertigoButton.setOnClickListener(this);
            } else {
                List<String> permissionList = new ArrayList<>();
                for (String p : RUNTIME_PERMISSIONS) {
                    if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(p);
                    }
                }
                if (permissionList.size() > 0) {
                    // mReload marks that this screen made the request and gates the button wiring
                    // in onRequestPermissionsResult.
                    requestPermissions(permissionList.toArray(new String[0]), REQUEST_CODE);
                    mReload = true;
                } else {
                    mTinnitusButton = findViewById(R.id.activity_common_function_select_tinnitus_id);
                    mVertigoButton = findViewById(R.id.activity_common_function_select_vertigo_id);

                    mTinnitusButton.setOnClickListener(this);
                    mVertigoButton.setOnClickListener(this);
                }
            }
        } else {
            // Below API 23 permissions come with the install, so the buttons are wired directly.
            mTinnitusButton = findViewById(R.id.activity_common_function_select_tinnitus_id);
            mVertigoButton = findViewById(R.id.activity_common_function_select_vertigo_id);

            mTinnitusButton.setOnClickListener(this);
            mVertigoButton.setOnClickListener(this);
        }
    }

    @Override
    protected void initBaseData() {

    }
    /**
     * Returning false without calling super skips Activity's default key-up handling, where a back
     * press normally closes the screen, so back acts only through onKeyDown and exit().
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {
//        判断是否按下返回键和是否连续按下两次
        if (keyCode== KeyEvent.KEYCODE_BACK){
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A second press within 2000 ms of the first ends the whole application through SystemUtil,
     * not just this screen.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            SystemUtil.exitApplication();
        }
    }

    /**
     * A single denied entry exits the app at once, before anything is saved or wired.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            for (int x : grantResults) {
                if (x != PackageManager.PERMISSION_GRANTED) {
                    SystemUtil.exitApplication();
                    return;
                }
            }
            // The flag is saved only after a real grant from this screen's own request; an empty
            // grantResults, which the platform delivers when the request is interrupted, leaves
            // the buttons unwired and the flag unset.
            if (mReload && grantResults.length > 0) {
                SystemUtil.getAppApplication().getSharedPreferences("sdosCache", Context.MODE_PRIVATE).edit()
                        .putBoolean("hasPermissions", true).apply();

                mTinnitusButton = findViewById(R.id.activity_common_function_select_tinnitus_id);
                mVertigoButton = findViewById(R.id.activity_common_function_select_vertigo_id);

                mTinnitusButton.setOnClickListener(this);
                mVertigoButton.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_common_function_select_tinnitus_id:
                {
                    new QueryData(TINNITUS, ModuleSelectActivityold.this).getData();
                    isTinnitus = true;
                    isVertigo = false;
                    break;
                }
            case R.id.activity_common_function_select_vertigo_id:
                {
                    new QueryData(VERTIGO, ModuleSelectActivityold.this).getData();
                    isTinnitus = false;
                    isVertigo = true;
                    break;
                }
        }
    }

    /**
     * Supplies the result for a request code: both module codes post the choice with the current
     * token, GETTOKEN fetches a new token, and any other code yields null.
     */
    @Override
    public Object getData(int requestCode) {
        if (requestCode == TINNITUS || requestCode == VERTIGO){
            return DataLogic.getInstance().postModuleSelect(requestCode, token);
        }
        if(requestCode == GETTOKEN){
            return DataLogic.getInstance().getToken();
        }
        return null;
    }

    /**
     * Example: the user taps vertigo and the reply message is the invalid-token text, so GETTOKEN
     * is sent; a non-empty token is stored, and because isVertigo is true VERTIGO is sent again
     * with it, so a code of 0 then opens VertigoMainActivity.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == TINNITUS) {
            JsonVOM vom = (JsonVOM) result;
            // This exact message marks a rejected token; the module request is retried from the
            // GETTOKEN branch once a new token arrives.
            if(vom.getMsg().equals("无效的Token")){
                new QueryData(GETTOKEN,ModuleSelectActivityold.this).getData();
                Log.d(TAG, "onSuccess: 无效token");
                return;
            }else{
                // Any non-zero code is a refusal: only a toast is shown and the screen stays open
                // for another tap.
                if (vom.getCode() != 0) {
                    SystemUtil.showToast(getString(R.string.string_activity_common_module_select_request_fail));
                } else {
                    SystemUtil.showToast(getString(R.string.string_activity_common_change_tinnitus_success));
                    // Stores the chosen module in LoginHelper's static field before the tinnitus
                    // main screen replaces this one.
                    LoginHelper.KEY_SELECTED_SYMPTOM = "tinnitus";
                    startActivity(new Intent(ModuleSelectActivityold.this, TinnitusMainActivity.class));
                    finish();
                }
            }
        }
        else if(requestCode == VERTIGO) {
            JsonVOM vom = (JsonVOM) result;
            if(vom.getMsg().equals("无效的Token")){
                new QueryData(GETTOKEN,ModuleSelectActivityold.this).getData();
                Log.d(TAG, "onSuccess: 无效token");
                return;
            }else{
                if (vom.getCode() != 0) {
                    SystemUtil.showToast(getString(R.string.string_activity_common_module_select_request_fail));
                } else {
                    SystemUtil.showToast(getString(R.string.string_activity_common_change_to_vertigo_success));
                    LoginHelper.KEY_SELECTED_SYMPTOM = "vertigo";
                    startActivity(new Intent(ModuleSelectActivityold.this, VertigoMainActivity.class));
                    finish();
                }
            }
        }else if(requestCode == GETTOKEN) {
            // An empty result asks for a token again and waits for that reply; otherwise the
            // pending module request is resent below.
            if (result.toString().length()>0) {
                // commit writes synchronously, so the token is saved before the resend below; it
                // is also kept in LoginHelper and in the token field that getData sends.
                getSharedPreferences("sdosCache", MODE_PRIVATE).edit().putString("token", result.toString()).commit();
                LoginHelper.getInstance().saveToken(result.toString());
                token = result.toString();
            } else {
                // Asks again at once, with no delay or count, until a non-empty token comes back.
                new QueryData(GETTOKEN, ModuleSelectActivityold.this).getData();
                SystemUtil.showToast("获取token失败");
                return;
            }
            if(isTinnitus){
                new QueryData(TINNITUS,ModuleSelectActivityold.this).getData();
            }else if(isVertigo){
                new QueryData(VERTIGO,ModuleSelectActivityold.this).getData();
            }
        }
    }
}
