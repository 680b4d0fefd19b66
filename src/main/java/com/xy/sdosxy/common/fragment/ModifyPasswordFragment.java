/*
 * Lets a signed-in user set a new password by typing it into two fields, each with a clear icon
 * shown only while the field holds text. Tapping submit validates both entries and then starts a
 * QueryData request. That request's data step calls DataLogic.changePwd with the cached token and
 * doctor flag, which are read from the sdosCache preferences when the view is created. onSuccess
 * reads the JsonVOM reply. If the change succeeded it asks the host activity to switch to its
 * success page; otherwise it shows the server's message.
 */
package com.xy.sdosxy.common.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.activity.UserInfoActivity;
import com.xy.sdosxy.common.base.BaseFragment;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.myinfo.SdosChangePwdActivity;

public class ModifyPasswordFragment extends BaseFragment implements View.OnClickListener, HttpTask.HttpTaskListener {

    private View view;
    private EditText mFragmentCommonModifyPasswordEtNewPassword;
    private ImageView mFragmentCommonModifyPasswordIvNewPasswordClearId;
    private EditText mFragmentCommonModifyPasswordEtNewPasswordTwice;
    private ImageView mFragmentCommonModifyPasswordIvNewPasswordTwiceClearId;
    private TextView mFragmentCommonModifyPasswordTvSubmitId;
    /**
     * token is filled in initData and the two passwords in doCheck, and getData reads all three
     * later, so both steps must have run before a request starts.
     */
    private String token;
    private String newpwd;
    private String newpwd2;
    private boolean isdoctor;//是否是医生端用户
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_common_modify_password,container,false);
        // initView must run first, because the click handlers and text watchers it attaches are
        // what drive the rest of this fragment.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mFragmentCommonModifyPasswordEtNewPassword = (EditText) view.findViewById(R.id.fragment_common_modify_password_et_new_password_id);
        mFragmentCommonModifyPasswordEtNewPassword.addTextChangedListener(new MyTextWatcher1());
        mFragmentCommonModifyPasswordIvNewPasswordClearId = (ImageView) view.findViewById(R.id.fragment_common_modify_password_iv_new_password_clear_id);
        mFragmentCommonModifyPasswordIvNewPasswordClearId.setOnClickListener(this);
        mFragmentCommonModifyPasswordEtNewPasswordTwice = (EditText) view.findViewById(R.id.fragment_common_modify_password_et_new_password_twice_id);
        mFragmentCommonModifyPasswordEtNewPasswordTwice.addTextChangedListener(new MyTextWatcher2());
        mFragmentCommonModifyPasswordIvNewPasswordTwiceClearId = (ImageView) view.findViewById(R.id.fragment_common_modify_password_iv_new_password_twice_clear_id);
        mFragmentCommonModifyPasswordIvNewPasswordTwiceClearId.setOnClickListener(this);
        mFragmentCommonModifyPasswordTvSubmitId = (TextView) view.findViewById(R.id.fragment_common_modify_password_tv_submit_id);
        mFragmentCommonModifyPasswordTvSubmitId.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Mode 0 is MODE_PRIVATE; missing keys give an empty token and a non-doctor user.
        SharedPreferences sp = getActivity().getSharedPreferences("sdosCache",0);
        token = sp.getString("token","");
        isdoctor = sp.getBoolean("isdoctor",false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_common_modify_password_iv_new_password_clear_id:
                mFragmentCommonModifyPasswordEtNewPassword.setText("");
                // Clearing the text makes the watcher hide the clear icon again, since the field
                // is now empty.
                mFragmentCommonModifyPasswordEtNewPassword.setSelection(0);
                break;
            case R.id.fragment_common_modify_password_iv_new_password_twice_clear_id:
                mFragmentCommonModifyPasswordEtNewPasswordTwice.setText("");
                mFragmentCommonModifyPasswordEtNewPasswordTwice.setSelection(0);
                break;
            case R.id.fragment_common_modify_password_tv_submit_id:
                // doCheck also stores the trimmed passwords that getData sends, so it must run
                // before the request is created.
                if(doCheck()){
                    // Type 1 is the only request type used here, and getData ignores its type
                    // argument.
                    QueryData data = new QueryData(1,this);
                    data.getData();
                }
                break;

        }
    }

    /**
     * 验证输入数据
     */
    private boolean doCheck() {
        newpwd = mFragmentCommonModifyPasswordEtNewPassword.getText().toString().trim();
        newpwd2 = mFragmentCommonModifyPasswordEtNewPasswordTwice.getText().toString().trim();
        // Length is counted after trimming, so " abc12 " counts as 5 and is rejected, while any 6
        // to 18 characters pass.
        if(newpwd.length() < 6 || newpwd.length() > 18){
            SystemUtil.showToast("请输入6-18位新密码");
            return false;
        }
        // The match test runs only after the length test, so two different short entries get the
        // length message, not the mismatch message.
        if(!newpwd.equals(newpwd2)){
            SystemUtil.showToast("新密码两次输入不一致");
            return false;
        }
        return true;
    }

    @Override
    public Object getData(int type) {
        // Sends the trimmed new password together with the cached token and isdoctor flag;
        // onSuccess then casts the reply to JsonVOM.
        return DataLogic.getInstance().changePwd(token,newpwd,isdoctor);
    }

    @Override
    public void onSuccess(int type, Object object) {
        // Any exception here, including a null or non-JsonVOM result, is shown as a generic failure message.
        try{
            JsonVOM vom = (JsonVOM) object;
            if(vom.getResult()){
                // A doctor may change the password in either host; each shows its own success page.
                if(isdoctor && getActivity() instanceof SdosChangePwdActivity){
                    try {
                        ((SdosChangePwdActivity) getActivity()).changeFragment();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    try {
                        ((UserInfoActivity) getActivity()).changeFragment();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }else{
                // On a false result the form stays in place, so the user can correct the entries
                // and submit again.
                SystemUtil.showToast(vom.getMsg());
            }
        }catch (Exception e){
            e.printStackTrace();
            SystemUtil.showToast("修改密码失败，请重试");
        }
    }


    /**
     * Typing "a" into the first field shows its clear icon, and deleting the last character hides
     * it again.
     */
    private class MyTextWatcher1 implements TextWatcher {
        public MyTextWatcher1() {
            super();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {//有内容才显示清除键
                mFragmentCommonModifyPasswordIvNewPasswordClearId.setVisibility(View.VISIBLE);
            } else
                mFragmentCommonModifyPasswordIvNewPasswordClearId.setVisibility(View.GONE);

        }
    }

    /**
     * Applies the same rule as MyTextWatcher1 to the confirmation field and its own clear icon.
     */
    private class MyTextWatcher2 implements TextWatcher {
        public MyTextWatcher2() {
            super();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {//有内容才显示清除键
                mFragmentCommonModifyPasswordIvNewPasswordTwiceClearId.setVisibility(View.VISIBLE);
            } else
                mFragmentCommonModifyPasswordIvNewPasswordTwiceClearId.setVisibility(View.GONE);

        }
    }
}
