/*
 * Shows the service agreement, stored as an HTML string resource and rendered into a TextView
 * through Html.fromHtml, under a header with a back button.
 */
package com.xy.sdosxy.common.activity;

import android.text.Html;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;

/**
 * 服务协议
 */

public class RegisterProtocolActivity extends BaseActivity {
    private TextView mActivityCommonRegisterProtocolContent;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_register_protocol);
        showHeaderBack(true);
        showHeaderTitle(R.string.string_common_register_protocol);
        mActivityCommonRegisterProtocolContent = findViewById(R.id.activity_common_register_protocol_content);
        // The text comes from a string resource, so changing the agreement means changing that
        // resource.
        String content = getString(R.string.string_common_register_protocol_content);
        mActivityCommonRegisterProtocolContent.setText(Html.fromHtml(content));
    }

    @Override
    protected void initBaseData() {

    }
}
