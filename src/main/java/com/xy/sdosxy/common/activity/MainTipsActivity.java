/*
 * Shows a consent screen that returns result 3 when the user agrees with the box ticked and result
 * 2 when they decline. Agreeing without the tick shakes the box and shows a long toast instead of
 * closing. Two text links open SdosXieYiNewActivity with urlIndex 2 or 3, and key presses are
 * swallowed, so the screen closes only through the two buttons.
 */
package com.xy.sdosxy.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.sdosxy.R;

public class MainTipsActivity extends Activity {
    private TextView tvNext;
    private TextView tvCancle;
    private TextView tvTips1;
    private TextView tvTips2;
    private CheckBox agreeCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tips);
        //同意
        tvNext = (TextView) findViewById(R.id.tv_next);
        //checkbox
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_argee);
        //取消
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        //两个文字
        tvTips1 = (TextView) findViewById(R.id.login_privacy_policy_id);
        tvTips2 = (TextView) findViewById(R.id.login_privacy_policy_id4);
        //抖动
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.transla_checkbox);//加载动画资源文件
        //同意
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (agreeCheckBox.isChecked()){
                    setResult(3);//同意协议
                    finish();
                }else {
                    //抖动
                    agreeCheckBox.startAnimation(shake);
                    Toast.makeText(MainTipsActivity.this, "如果您同意app的用户协议，请勾选旁边的方框", Toast.LENGTH_LONG).show();
                }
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

        // Uses urlIndex 2 here and 3 for tvTips1; 3 is the same index the login screen uses for
        // its privacy link.
        tvTips2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSHow=new Intent(MainTipsActivity.this, SdosXieYiNewActivity.class);
                intentSHow.putExtra("urlIndex",2);
                startActivity(intentSHow);
            }
        });
        tvTips1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSHow=new Intent(MainTipsActivity.this, SdosXieYiNewActivity.class);
                intentSHow.putExtra("urlIndex",3);
                startActivity(intentSHow);
            }
        });

    }


    /**
     * 按键不交给父类处理，返回键不会关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is never called, so no key, not only back, gets the default Activity handling.
        return false;
    }
}
