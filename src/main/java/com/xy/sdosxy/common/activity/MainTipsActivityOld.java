/*
 * Shows a simpler consent screen on the same layout. Agree returns result 3 and cancel returns
 * result 2 with no checkbox check, and the screen runs full screen without a title bar.
 */
package com.xy.sdosxy.common.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xy.sdosxy.R;

public class MainTipsActivityOld extends Activity {
    //定义所有需要的权限
    private static final String[] RUNTIME_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private TextView tvNext;
    private TextView tvCancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise the platform
        // throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_tips);
        //同意
        tvNext = (TextView) findViewById(R.id.tv_next);
        //取消
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        //同意
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(3);//同意协议
                finish();
            }
        });
        //不同意
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(2);
                finish();
            }
        });

    }

    //按键不交给父类处理，返回键不会关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only back, skips the default Activity handling because super is never
        // called.
        return false;
    }
}
