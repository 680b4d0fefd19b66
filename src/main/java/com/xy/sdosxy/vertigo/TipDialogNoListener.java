/*
 * Handles the reminder dialog's ignore button by cancelling the dialog held in the activity's
 * tipDialog field, and does nothing else.
 */
package com.xy.sdosxy.vertigo;

import com.xy.sdosxy.common.view.dialog.CommonTipDialog;

/**
 * 不做的监听
 */
class TipDialogNoListener implements CommonTipDialog.onNoOnclickListener {
    final VertigoMainActivity activity;

    TipDialogNoListener(VertigoMainActivity activity) {

        this.activity=activity;

    }

    @Override
    public void onNoClick() {
        activity.tipDialog.cancel();
    }
}
