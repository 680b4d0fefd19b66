/*
 * A two-button dialog with a title, a message and a checkbox, inflated from
 * activity_new_dialog_tips. Callers set the texts and the yes/no callbacks before show(). The
 * first show triggers onCreate, which finds the views, copies any non-empty stored texts onto them
 * and wires the buttons to the callbacks. The text setters only store strings, so calls made after
 * onCreate has run never reach the views. The buttons do not dismiss the dialog themselves; the
 * callback must do that, and it can read the checkbox state through getCheckBox.
 */
package com.xy.sdosxy.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.xy.sdosxy.R;

public class CommonCheckTipDialog extends Dialog {

    private Button yes;//确定按钮
    private Button no;//取消按钮

    private TextView titleTV;//消息标题文本
    private String titleStr;//从外界设置的title文本
    private String messageStr;//消息提示文本
    private TextView message;//消息提示文本
    private CheckBox cb_no_tip;//是否不再提示

    private String yesStr;//确定文本
    private String noStr;//取消文本
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器
    private onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
    private onCheckboxOnclickListener onCheckboxOnclickListener;

    /**
     * 设置取消按钮的显示内容和监听
     *
     * @param str
     * @param onNoOnclickListener
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        // A null or empty label keeps any earlier label (or the layout's own if none was set). The
        // listener is replaced unconditionally, so passing null removes it.
        if (!TextUtils.isEmpty(str)) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    /**
     * 设置确定按钮的显示内容和监听
     *
     * @param str
     * @param onYesOnclickListener
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (!TextUtils.isEmpty(str)) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public void setCheckBoxOnclickListener(onCheckboxOnclickListener onCheckBoxListener) {
        this.onCheckboxOnclickListener = onCheckBoxListener;
    }

    /**
     * The theme resource goes straight to Dialog; the video player passes R.style.CustomDialog
     * here.
     */
    public CommonCheckTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dialog_tips);
        setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
        // initView must come first, because initData and initEvent call methods on the views it
        // assigns.
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        yes = (Button) findViewById(R.id.btn_comfirm);
        no = (Button) findViewById(R.id.btn_cancel);
        cb_no_tip = (CheckBox) findViewById(R.id.cb_no_tip);
        titleTV = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.info);
    }

    /**
     * 初始化界面的确定和取消按钮
     */
    private void initData() {
        //如果用户自定了title和message
        if (!TextUtils.isEmpty(titleStr)) {
            // Each empty check leaves the layout's default text in place, for example when
            // setTitle was never called and titleStr is still null.
            titleTV.setText(titleStr);
        }
        if (!TextUtils.isEmpty(messageStr)) {
            message.setText(messageStr);
        }
        //如果设置按钮的文字
        if (!TextUtils.isEmpty(yesStr)) {
            yes.setText(yesStr);
        }
        if (!TextUtils.isEmpty(noStr)) {
            no.setText(noStr);
        }

    }

    /**
     * 初始化界面的确定和取消监听
     */
    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener is registered, the click does nothing and the dialog stays open.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesOnclick();
                }
            }
        });
        //设置取消按钮被点击后，向外界提供监听
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * 从外界Activity为Dialog设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // This overloads Dialog.setTitle(CharSequence); a String argument binds here, so the text
        // is only stored for initData and the window title is not touched.
        titleStr = title;
    }

    /**
     * 从外界Activity为Dialog设置message
     *
     * @param message
     */
    public void setMessage(String message) {
        this.messageStr = message;
    }

    public boolean getCheckBox() {
        // Valid only after the dialog has been shown: cb_no_tip is assigned in initView during
        // onCreate and is null before that.
        return cb_no_tip.isChecked();
    }

    /**
     * 设置确定按钮和取消被点击的接口
     */
    public interface onYesOnclickListener {
        public void onYesOnclick();
    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }

    public interface onCheckboxOnclickListener {
        public void onCheckboxOnclick();
    }

}
