/*
 * Lets the user pick the tinnitus or vertigo module, sends that choice through DataLogic, and
 * opens the matching main screen once the reply reports code 0. On first use it opens
 * MainTipsActivity for a result and then asks for the runtime permissions. The "isShowTipsView"
 * entry in the "sdosCache" preferences records that this step is done, so later launches go
 * straight to the permission check. A reply carrying the invalid-token message triggers a token
 * request, and the isTinnitus/isVertigo flags tell the token reply which module request to resend.
 * Back must be pressed twice within two seconds to close the screen.
 */
package com.xy.sdosxy.common.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
public class ModuleSelectActivity extends BaseActivity implements HttpTask.HttpTaskListener {

    private static final String TAG = "ModuleSelectActivity";

    /**
     * Only the entries not yet granted are requested, and only on API 23 and up; denying any one
     * of them ends the app in onRequestPermissionsResult.
     */
    private static final String[] RUNTIME_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
    };

    private boolean mReload;
    private static final int REQUEST_CODE = 0;

    private Button mTinnitusButton = null;//点击进行耳鸣

    private Button mVertigoButton = null;//点击进行眩晕

    private boolean isExit;
    /**
     * Request codes for QueryData; TINNITUS and VERTIGO are also passed to postModuleSelect as the
     * chosen module, so changing their values changes what is sent.
     */
    private final static int TINNITUS = 0x00;
    private final static int VERTIGO = 0x01;
    private final static int GETTOKEN = 0x02;
    /**
     * Remember the last tapped module so a token refresh can resend that request; both stay false
     * until a button is tapped, and then a token reply resends nothing.
     */
    private boolean isTinnitus;
    private boolean isVertigo;

    /**
     * Built on the main thread, so the delayed message runs there; it clears isExit two seconds
     * after the first back press, closing the double-press window.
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

        mTinnitusButton = findViewById(R.id.activity_common_function_select_tinnitus_id);
        mVertigoButton = findViewById(R.id.activity_common_function_select_vertigo_id);

        mTinnitusButton.setOnClickListener(this);
        mVertigoButton.setOnClickListener(this);

        // An absent or empty "isShowTipsView" means the tips step was never completed; request
        // code 1 is matched again in onActivityResult.
        SharedPreferences sp = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        String showTips = sp.getString("isShowTipsView","");
        if (TextUtils.isEmpty(showTips)){
            Intent intent = new Intent(ModuleSelectActivity.this, MainTipsActivity.class);
            startActivityForResult(intent,1);
        }else{
            showTips();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initBaseData() {

    }

    /**
     * Returning false without calling super skips Activity's default key-up handling, which is
     * where a back press normally closes the screen, so back is handled only through onKeyDown and
     * exit().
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
     * The first press sets isExit and shows a toast; a second press before mHandler clears the
     * flag 2000 ms later finishes this activity.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }

    /**
     * Code 4 is the request made in showTips. A single denied entry exits the app; when all are
     * granted, or grantResults is empty, the tips flag is stored so the tips screen is skipped on
     * the next launch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (4 == requestCode) {
            for (int x : grantResults) {
                if (x != PackageManager.PERMISSION_GRANTED) {
                    SystemUtil.exitApplication();
                    return;
                }
            }
            SharedPreferences sp = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
            sp.edit().putString("isShowTipsView", "1").apply();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_common_function_select_tinnitus_id:
                {
                    // The flags are set after the request starts; they are read only when a
                    // GETTOKEN reply arrives.
                    new QueryData(TINNITUS, ModuleSelectActivity.this).getData();
                    isTinnitus = true;
                    isVertigo = false;
                    break;
                }
            case R.id.activity_common_function_select_vertigo_id:
                {
                    new QueryData(VERTIGO, ModuleSelectActivity.this).getData();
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
     * Example: the user taps tinnitus and the reply message is the invalid-token text, so GETTOKEN
     * is sent; a non-empty token is stored, and because isTinnitus is true TINNITUS is sent again
     * with it, so a code of 0 then opens TinnitusMainActivity.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == TINNITUS) {
            JsonVOM vom = (JsonVOM) result;
            // This exact message marks a rejected token; the module request is not retried here
            // but from the GETTOKEN branch once a token arrives.
            if(vom.getMsg().equals("无效的Token")){
                new QueryData(GETTOKEN,ModuleSelectActivity.this).getData();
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
                    startActivity(new Intent(ModuleSelectActivity.this, TinnitusMainActivity.class));
                    finish();
                }
            }
        }
        else if(requestCode == VERTIGO) {
            JsonVOM vom = (JsonVOM) result;
            if(vom.getMsg().equals("无效的Token")){
                new QueryData(GETTOKEN,ModuleSelectActivity.this).getData();
                Log.d(TAG, "onSuccess: 无效token");
                return;
            }else{
                if (vom.getCode() != 0) {
                    SystemUtil.showToast(getString(R.string.string_activity_common_module_select_request_fail));
                } else {
                    SystemUtil.showToast(getString(R.string.string_activity_common_change_to_vertigo_success));
                    LoginHelper.KEY_SELECTED_SYMPTOM = "vertigo";
                    startActivity(new Intent(ModuleSelectActivity.this, VertigoMainActivity.class));
                    finish();
                }
            }
        }else if(requestCode == GETTOKEN) {
            // An empty token is requested again; once a token is stored the pending module request
            // is resent.
            if (result.toString().length()>0) {
                // commit writes synchronously, so the token is saved before the resend below; it
                // is also kept in LoginHelper and in the token field that getData sends.
                getSharedPreferences("sdosCache", MODE_PRIVATE).edit().putString("token", result.toString()).commit();
                LoginHelper.getInstance().saveToken(result.toString());
                token = result.toString();
            } else {
                // Asks again at once, with no delay or count, until a non-empty token comes back.
                new QueryData(GETTOKEN, ModuleSelectActivity.this).getData();
                SystemUtil.showToast("获取token失败");
                return;
            }
            if(isTinnitus){
                new QueryData(TINNITUS,ModuleSelectActivity.this).getData();
            }else if(isVertigo){
                new QueryData(VERTIGO,ModuleSelectActivity.this).getData();
            }
        }
    }
    /**
     * Request 1 is the tips screen. Result 2 closes this screen, and result 3 marks the tips as
     * seen and moves on to the permission check. Any other result leaves the flag unset, so the
     * tips screen opens again on the next launch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode) {
            if (2 == resultCode) {
                finish();
            } else if (3 == resultCode) {
                SharedPreferences sp = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
                sp.edit().putString("isShowTipsView", "1").apply();
                showTips();
            }
        }
    }

    /**
     * Below API 23 it does nothing, since permissions come with the install there; otherwise it
     * requests only the missing permissions with code 4, or marks the tips step done when none are
     * missing.
     */
    @TargetApi(23)
    public void showTips() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            List<String> permissionList = new ArrayList<>();
            for (String p : RUNTIME_PERMISSIONS) {
                if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(p);
                }
            }
            if (permissionList.size() > 0) {
                requestPermissions(permissionList.toArray(new String[0]), 4);
            } else {
                SharedPreferences sp = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
                sp.edit().putString("isShowTipsView", "1").apply();
            }
        }
    }
}
