/*
 * Shows whether storage, phone-state, camera and push notifications are enabled, and lets the user
 * change them. The first three rows only open the system app-details screen. Their labels are
 * recomputed with ContextCompat.checkSelfPermission in initPermission on every onResume, so they
 * reflect what the user changed there. The push row switches JPush directly and keeps its state in
 * pushStopped, which is read from JPush once in onCreate and then flipped locally with each tap.
 */
package com.xy.sdosxy.doctor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;

public class PermissionSetActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl1, rl2, rl3, rl4;
    private TextView tvOpen1, tvOpen2, tvOpen3, tvOpen4, tvTitle;
    private ImageView ivBack;
    /**
     * Each flag is true when at least one permission in its group is denied.
     */
    private boolean islockread, phone_tip, camera_tip;
    private boolean pushStopped;

    /**
     * The storage row reads "已开启" only when both of these permissions are granted.
     */
    public static String[] permissionsREAD = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_set);
        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        ivBack = (ImageView) findViewById(R.id.iv_common_back);
        tvOpen1 = (TextView) findViewById(R.id.tv_open1);
        tvOpen2 = (TextView) findViewById(R.id.tv_open2);
        tvOpen3 = (TextView) findViewById(R.id.tv_open3);
        tvOpen4 = (TextView) findViewById(R.id.tv_open4);
        rl1 = (RelativeLayout) findViewById(R.id.ll_permission1);
        rl2 = (RelativeLayout) findViewById(R.id.ll_permission2);
        rl3 = (RelativeLayout) findViewById(R.id.ll_permission3);
        rl4 = (RelativeLayout) findViewById(R.id.ll_permission4);

        tvTitle.setText("权限设置");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        // Read once here; onResume refreshes the permission labels but does not read the push
        // state again.
        pushStopped = JPushInterface.isPushStopped(getApplicationContext());
        if (pushStopped) {
            tvOpen4.setText("已关闭");
        } else {
            tvOpen4.setText("已开启");
        }
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the permissions each time the screen returns to the foreground, for example
        // after the settings screen opened from a row.
        initPermission();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_permission1:
                // The three permission rows all open the same app-details screen, where the user
                // changes permissions themselves.
                openAppDetailSetting(this);
                break;
            case R.id.ll_permission2:
                openAppDetailSetting(this);
                break;
            case R.id.ll_permission3:
                openAppDetailSetting(this);
                break;
            case R.id.ll_permission4:
                // Flips the local flag, calls the matching JPush method and updates the label, so
                // the label follows the flag rather than a fresh read.
                if (pushStopped) {
                    pushStopped = false;
                    JPushInterface.resumePush(getApplicationContext());
                    tvOpen4.setText("已开启");
                } else {
                    pushStopped = true;
                    JPushInterface.stopPush(getApplicationContext());
                    tvOpen4.setText("已关闭");
                }
                break;
            case R.id.iv_common_back:
                finish();
                break;
        }
    }

    /**
     * 启动应用的设置
     *
     * @param mActivity
     */
    private static Intent getAppDetailSettingIntent(Activity mActivity) {
        // The new-task flag is always added. API 9 and later use the application-details action
        // with a "package" URI, and older versions name the settings component directly and pass
        // the package as an extra; together the two branches cover every SDK level.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", mActivity.getPackageName());
        }
        return localIntent;
    }

    public static void openAppDetailSetting(Activity mActivity) {
        // Uses request code 2; the labels refresh through onResume when the user comes back.
        mActivity.startActivityForResult(getAppDetailSettingIntent(mActivity),2);
    }

    /**
     * 判断申请的权限是否被允许
     *
     * @param context     上下文
     * @param permissions 要检测的权限
     * @return true 存在未允许的权限 false 允许所有权限
     */
    public static boolean lacksPermissions(Context context, String[] permissions) {
        // Stops at the first denied permission and returns true; an empty array returns false.
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断申请的权限是否被允许
     *
     * @param context    上下文
     * @param permission 要检测的权限
     * @return true 权限未被允许
     */
    private static boolean lacksPermission(Context context, String permission) {
        // Only PERMISSION_DENIED counts as lacking.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    public void initPermission() {
        phone_tip = lacksPermission(this, Manifest.permission.READ_PHONE_STATE);
        camera_tip = lacksPermission(this, Manifest.permission.CAMERA);
        islockread = lacksPermissions(this, permissionsREAD);
        // Each row reads "去设置" while its permission is lacking and "已开启" once it is granted.
        if (phone_tip) {
            tvOpen2.setText("去设置");
        } else {
            tvOpen2.setText("已开启");
        }
        if (camera_tip) {
            tvOpen3.setText("去设置");
        } else {
            tvOpen3.setText("已开启");
        }
        if (islockread) {
            tvOpen1.setText("去设置");
        } else {
            tvOpen1.setText("已开启");
        }
    }

}
