/*
 * Shows the vertigo disclaimer as a fixed layout with a back button and a resource title;
 * initBaseData has nothing to load.
 */
package com.xy.sdosxy.vertigo.activity;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;

/**
 * 眩晕免责声明
 */

public class VertigoDisclaimerActivity extends BaseActivity{
    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_disclaimer);
        showHeaderBack(true);
        showHeaderTitle(R.string.string_activity_vertigo_disclaimer_title);

    }

    @Override
    protected void initBaseData() {

    }
}
