/*
 * A dialog in the CustomDialog style that shows the dialog_loading layout, with a message that can
 * be changed while it is open.
 */
package com.xy.sdosxy.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.xy.sdosxy.R;

/**
 * A waiting dialog: a spinner and a message.
 */
public class LoadingDialog extends Dialog {

    private TextView mMessage;

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_loading);
        // The layout must contain dialog_loading_msg, or setLoadingMsg fails on a null view.
        mMessage = (TextView) findViewById(R.id.dialog_loading_msg);
        setLoadingMsg(msg);
    }

    public void setLoadingMsg(String msg) {
        mMessage.setText(msg);
    }
}
