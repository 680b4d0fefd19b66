/*
 * Minimal BaseActivity screen that shows the common function-select layout with an app-name title
 * and back and settings header buttons, loads no data and ignores clicks.
 */
package com.xy.sdosxy.common.utils;

import android.view.View;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;

public class TestActivity extends BaseActivity {
    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_function_select);
        showHeaderTitle(R.string.app_name);
        showHeaderBack(true);
        showHeaderSettings(true);
    }

    @Override
    public void onClick(View v) {

    }
}
