/*
 * Shows the customer service screen: initControlUI sets the layout, a back button and a title from
 * resources, there is no data to load, and clicks go to BaseActivity's handler.
 */
package com.xy.sdosxy.vertigo.activity;

import android.view.View;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;

/**
 * 在线客服
 */

public class VertigoCustomServiceActivity extends BaseActivity {


    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_custom_service);
        showHeaderBack(true);
        showHeaderTitle(R.string.string_fragment_vertigo_custom_service);
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
