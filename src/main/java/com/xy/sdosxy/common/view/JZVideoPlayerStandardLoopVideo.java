/*
 * Extends the JZ standard video player so that, when playback finishes, it can offer a reminder
 * dialog. The dialog's confirm button broadcasts a page switch, and its "do not show again"
 * checkbox is saved in default SharedPreferences. onAutoCompletion first lets the base player
 * finish and then asks isShowDialogTip whether to build the dialog. Either button saves the
 * opt-out before dismissing when the box is checked. Leaving fullscreen is overridden to do
 * nothing.
 */
package com.xy.sdosxy.common.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.view.dialog.CommonCheckTipDialog;

public class JZVideoPlayerStandardLoopVideo extends JzvdStd {
    private static final String PAGE_FRAGMENT = "page.fragment";
    private static final String ACTION_CHANGED_PAGE_FRAGMENT = "change.to.training";

    /**
     * Integer value put under the PAGE_FRAGMENT extra of the broadcast sent by the confirm button.
     */
    private static final int FRAGMENT_REHABILITATION_BUY = 1;

    public JZVideoPlayerStandardLoopVideo(Context context) {
        super(context);
    }

    public JZVideoPlayerStandardLoopVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private CommonCheckTipDialog commonCheckTipDialog;

    private static final String KEY_IS_SHOW_DIALOG_TIP = "KISPT";

    /**
     * Static, so one preferences instance is shared by every player in the process; it is filled
     * lazily by the first closeShowDialogTip call.
     */
    private static SharedPreferences sharedPreferences;

    @Override
    public void gotoScreenFullscreen() {
        super.gotoScreenFullscreen();
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // A new dialog is built on every completion; isShowDialogTip here returns a fixed false,
        // so this branch runs only in a subclass that overrides it.
        if (isShowDialogTip()) {
            commonCheckTipDialog = new CommonCheckTipDialog(getContext(), R.style.CustomDialog);
            commonCheckTipDialog.setTitle("提醒");
            commonCheckTipDialog.setNoOnclickListener("忽略", new CommonCheckTipDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    // The checkbox view exists by now, because show() ran the dialog's onCreate
                    // before any button could be clicked.
                    if (commonCheckTipDialog.getCheckBox()) {
                        closeShowDialogTip();
                    }
                    commonCheckTipDialog.dismiss();
                }
            });
            commonCheckTipDialog.setYesOnclickListener("立即前往", new CommonCheckTipDialog.onYesOnclickListener() {
                @Override
                public void onYesOnclick() {
                    if (commonCheckTipDialog.getCheckBox()) {
                        closeShowDialogTip();
                    }
                    // An implicit broadcast, so any receiver registered for this action gets it.
                    Intent intent = new Intent(ACTION_CHANGED_PAGE_FRAGMENT);
                    intent.putExtra(PAGE_FRAGMENT, FRAGMENT_REHABILITATION_BUY);
                    getContext().sendBroadcast(intent);
                    commonCheckTipDialog.dismiss();
                }
            });
            commonCheckTipDialog.show();
        }
    }

    /**
     * An empty override, so the base player's return-from-fullscreen handling never runs.
     */
    @Override
    public void gotoScreenNormal() {
    }
    /**
     * 是否存有弹窗提示
     */
    public boolean isShowDialogTip() {
        return false;
    }

    public boolean closeShowDialogTip() {
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        }
        // commit writes synchronously and returns whether the write succeeded; false is stored
        // under KEY_IS_SHOW_DIALOG_TIP.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_IS_SHOW_DIALOG_TIP, false);
        return editor.commit();
    }
}
