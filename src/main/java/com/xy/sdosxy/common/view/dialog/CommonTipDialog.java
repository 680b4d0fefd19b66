/*
 * A two-button dialog with a title and a message, inflated from sdos_dialog; it is the
 * checkbox-free counterpart of CommonCheckTipDialog. Setters store the texts and the yes/no
 * callbacks, and these are applied only when the first show() runs onCreate. onCreate looks up the
 * views, replaces layout text with any non-empty stored strings and attaches the click handlers. A
 * click only forwards to the registered callback, so closing the dialog is the callback's job,
 * though touching outside also cancels it.
 */
package com.xy.sdosxy.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xy.sdosxy.R;

public class CommonTipDialog extends Dialog {

    private Button yes;//确定按钮
    private Button no;//取消按钮

    private TextView titleTV;//消息标题文本
    private String titleStr;//从外界设置的title文本
    private String messageStr;//消息提示文本
    private TextView message;//消息提示文本

    private String yesStr;//确定按钮的文字
    private String noStr;//取消按钮的文字
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器
    private onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器

    /**
     * 设置取消按钮的显示内容和监听
     *
     * @param str
     * @param onNoOnclickListener
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        // An empty or null label is ignored and the previous one kept. The listener is always
        // overwritten, so passing null removes it.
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

    public CommonTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdos_dialog);
        setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
        // initView must run before initData and initEvent, which call methods on the views it
        // assigns; any other order would throw NullPointerException.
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
        titleTV = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.info);
    }

    /**
     * 初始化界面的确定和取消按钮
     */
    private void initData() {
        //如果用户自定了title和message
        if (!TextUtils.isEmpty(titleStr)) {
            // Only non-empty strings replace the text from sdos_dialog; for example,
            // setMessage("") leaves the layout's message as it is.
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
                // With no listener the click is swallowed and the dialog stays visible.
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
        // A String argument selects this overload over Dialog.setTitle(CharSequence), so the text
        // reaches titleTV only through initData and never the window title.
        titleStr = title;
    }

    /**
     * 从外界Activity为Dialog设置message
     *
     * @param message
     */
    public void setMessage(String message) {
        // The message is only stored: setting it after the first show does not change what is
        // displayed, because initData runs from onCreate.
        this.messageStr = message;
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
}
