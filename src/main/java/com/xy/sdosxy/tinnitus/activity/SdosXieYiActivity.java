/*
 * Shows the static disclaimer agreement page with a back button and title; it loads no data.
 */
package com.xy.sdosxy.tinnitus.activity;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;

/**
 * 免责声明协议页面
 *
 */
public class SdosXieYiActivity extends BaseActivity {

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_xieyi);
        showHeaderBack(true);
        showHeaderTitle(R.string.string_activity_tinnitus_disclaimer_title);
    }

    @Override
    protected void initBaseData() {
    }
}
