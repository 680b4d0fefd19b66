/*
 * Lets the user set a new password. Submit validates both fields and runs QueryData task 1, which
 * sends the cached token, the new password and the isdoctor flag. A successful reply tells the
 * host activity to switch fragment, casting it by isdoctor, so the fragment must sit in the
 * matching activity.
 */
package com.xy.sdosxy.tinnitus.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.myinfo.SdosChangePwdActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosSettingInfoMainActivity;

public class SdosChangePwdFragment  extends Fragment  implements
        HttpTask.HttpTaskListener, View.OnClickListener {
    private String token;
    private String newpwd;
    private String newpwd2;
    private boolean isdoctor;

    private EditText npwd;
    private EditText npwd2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sdos_changepwd, container, false);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().findViewById(R.id.submit).setOnClickListener(this);

        npwd = (EditText)getActivity().findViewById(R.id.npwd);
        npwd2 = (EditText)getActivity().findViewById(R.id.npwd2);

        // Reads token and isdoctor from the private "sdosCache" preferences, which default to
        // empty and false when absent.
        SharedPreferences spf = getActivity().getSharedPreferences("sdosCache",Activity.MODE_PRIVATE);
        token = spf.getString("token","");
        isdoctor = spf.getBoolean("isdoctor",false);


    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.submit){//提交
            if (doCheck()) {
                new QueryData(1, this).getData();
            }
        }
    }
    /**
     * Trims both fields, then requires 6 to 18 characters and an exact match. For example, "abc12"
     * fails the length check before the match is tested. The trimmed values are kept for getData.
     */
    private boolean doCheck() {
        newpwd = npwd.getText().toString().trim();
        newpwd2 = npwd2.getText().toString().trim();
        if(newpwd.length()<6||newpwd.length()>18){
            SystemUtil.showToast("请输入6-18位新密码");
            return false;
        }
        if(!newpwd.equals(newpwd2)){
            SystemUtil.showToast("新密码两次输入不一致");
            return false;
        }
        return true;
    }
    @Override
    public Object getData(int taskId) {

        // The task id is ignored, so every task runs the password change.
        return DataLogic.getInstance().changePwd(token, newpwd,isdoctor);
    }

    @Override
    public void onSuccess(int taskId, Object obj) {
        try{
            JsonVOM jsonVOM = (JsonVOM) obj;
            // A false result shows the server message. A null or non-JsonVOM reply, or a host of
            // the other activity type, ends silently in the catch.
            if(jsonVOM.getResult()){
                if(isdoctor){
                    ((SdosChangePwdActivity) getActivity()).changeFragment();
                }else{
                    ((SdosSettingInfoMainActivity) getActivity()).changeFragment();
                }


            }else{
                SystemUtil.showToast(jsonVOM.getMsg());
            }
        }catch (Exception e){

        }

    }
}
