/*
 * A single-button notice dialog inflated from sdos_dialog2, showing a message and one button.
 * setOnBtnOnclickListener stores the button text and callback, and setMessage stores the message.
 * onCreate, run on the first show, finds the two views, applies any non-empty stored text and
 * routes button clicks to the callback. The callback is responsible for dismissing the dialog.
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

public class CommonTipTwoDialog extends Dialog {

    /**
     * Looked up by the id btn_cancel in initView.
     */
    private Button knowBtn;//确定按钮

    private String messageStr;//消息提示文本
    private TextView message;//消息提示文本

    private String yesStr;//确定文本
    private onBtnOnclickListener onBtnOnclickListener;


    /**
     * 设置确定按钮的显示内容和监听
     *
     * @param str
     * @param onBtnOnclickListener
     */
    public void setOnBtnOnclickListener(String str, onBtnOnclickListener onBtnOnclickListener) {
        // Empty or null text keeps the previous label; the listener is replaced regardless, so
        // null clears it.
        if (!TextUtils.isEmpty(str)) {
            yesStr = str;
        }
        this.onBtnOnclickListener = onBtnOnclickListener;
    }


    public CommonTipTwoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdos_dialog2);
        setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
        // initView must come first, because initData and initEvent use the views it assigns.
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        knowBtn = (Button) findViewById(R.id.btn_cancel);
        message = (TextView) findViewById(R.id.info);
    }

    /**
     * 初始化界面的确定和取消按钮
     */
    private void initData() {
        //如果用户自定了message
        if (!TextUtils.isEmpty(messageStr)) {
            message.setText(messageStr);
        }
        //如果设置按钮的文字
        if (!TextUtils.isEmpty(yesStr)) {
            knowBtn.setText(yesStr);
        }
    }

    /**
     * 初始化界面的确定监听
     */
    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        knowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the click has no effect and the dialog remains shown.
                if (onBtnOnclickListener != null) {
                    onBtnOnclickListener.onBtnClick();
                }
            }
        });
    }

    /**
     * 从外界Activity为Dialog设置message
     *
     * @param message
     */
    public void setMessage(String message) {
        this.messageStr = message;
    }

    /**
     * 设置确定按钮被点击的接口
     */
    public interface onBtnOnclickListener {
        public void onBtnClick();
    }

}
