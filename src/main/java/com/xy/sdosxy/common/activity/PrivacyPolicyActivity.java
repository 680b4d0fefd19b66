/*
 * Shows the privacy policy layout under a titled header with a back control; it loads no data, so
 * initBaseData stays empty.
 */
package com.xy.sdosxy.common.activity;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_login_privacy_policy);
        showHeaderBack(true);
        showHeaderTitle(R.string.string_activity_login_privacy_policy_title);
    }

    @Override
    protected void initBaseData() {

    }
}
