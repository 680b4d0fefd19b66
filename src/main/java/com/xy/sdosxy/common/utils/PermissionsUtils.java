/*
 * A lazily created singleton asks for runtime permissions. chekPermissions stores the callback and
 * either reports success at once or requests the missing permissions under one request code. The
 * host Activity must forward its onRequestPermissionsResult here so that the stored callback gets
 * passPermissons or forbitPermissons. Only one callback is kept, so a new check replaces one still
 * waiting for an answer.
 */
package com.xy.sdosxy.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限：检查、申请，并把结果交给 IPermissionsResult
 */
public class PermissionsUtils {

    /**
     * Lets onRequestPermissionsResult ignore results of other requests made by the same Activity.
     */
    private static final int REQUEST_CODE = 100;
    private static PermissionsUtils permissionsUtils;
    private IPermissionsResult mPermissionsResult;

    public static PermissionsUtils getInstance() {
        if (permissionsUtils == null) {
            permissionsUtils = new PermissionsUtils();
        }
        return permissionsUtils;
    }

    /**
     * 全部已授权时直接 passPermissons，否则申请未授权的，结果由 onRequestPermissionsResult 回调
     */
    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        mPermissionsResult = permissionsResult;
        List<String> need = new ArrayList<String>();
        // Below Android M the loop is skipped, so the list stays empty and the callback passes at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    need.add(permission);
                }
            }
        }
        if (need.isEmpty()) {
            permissionsResult.passPermissons();
        } else {
            ActivityCompat.requestPermissions(context, need.toArray(new String[need.size()]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
            return;
        }
        // An empty result array counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        IPermissionsResult result = mPermissionsResult;
        // Cleared before the callback runs, so a repeated result is ignored and a callback that
        // starts a new check keeps its own listener.
        mPermissionsResult = null;
        if (granted) {
            result.passPermissons();
        } else {
            result.forbitPermissons();
        }
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
