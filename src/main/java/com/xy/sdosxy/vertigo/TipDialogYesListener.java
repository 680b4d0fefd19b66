/*
 * Handles the reminder dialog's confirm button by cancelling the activity's tipDialog and then
 * opening VertigoWillDoSelActivity from that activity.
 */
package com.xy.sdosxy.vertigo;

import android.content.Intent;

import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.vertigo.activity.VertigoWillDoSelActivity;

/**
 * 继续做的监听
 */
class TipDialogYesListener implements CommonTipDialog.onYesOnclickListener {
    final VertigoMainActivity activity;

    TipDialogYesListener(VertigoMainActivity activity) {

        this.activity=activity;

    }

    @Override
    public void onYesOnclick() {
        // The dialog is closed before navigating, so it is already gone when the user comes back.
        activity.tipDialog.cancel();
        Intent intent = new Intent();
        intent.setClass(activity, VertigoWillDoSelActivity.class);
        activity.startActivity(intent);
    }
}
