/*
 * Changes the bound phone number in two steps: request a code, then submit the number with the
 * code. Tapping getCode checks the number, starts a 60-second countdown on the button and requests
 * the code (flag 1); onSuccess ignores that flag. Tapping next sends updateMobile (flag 2). On
 * success it saves the new number to "sdosCache", renames the per-number cache file and notifies
 * the host activity. onPause stops the countdown and resets the button.
 */
package com.xy.sdosxy.tinnitus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.myinfo.SdosSettingInfoMainActivity;

import java.io.File;

/**
 * 用户信息设置中修改绑定手机号码
 *
 */
public class SdosResetPhoneFragment extends Fragment implements HttpTask.HttpTaskListener, View.OnClickListener{
	private Activity activity;

	private String token,oldphone,phoneno,volicode;
	private EditText phone;
	private EditText code;
	private TextView btnCode;
	private MyCount mc;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sdos_getcode, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		activity.findViewById(R.id.next).setOnClickListener(this);
		activity.findViewById(R.id.getCode).setOnClickListener(this);
		phone = (EditText) activity.findViewById(R.id.phone);
		code = (EditText) activity.findViewById(R.id.code);
		btnCode = (TextView) activity.findViewById(R.id.getCode);
		SharedPreferences sp = activity.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
		token = sp.getString("token", "");
		// The old number is read once here, so it still names the cache file that gets renamed
		// after the update succeeds.
		oldphone = sp.getString("phone", "");
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mc!=null){
			mc.cancel();
			// cancel does not run onFinish, so it is called directly to re-enable the button and
			// restore its label.
			mc.onFinish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.getCode:{
				phoneno = phone.getText().toString().trim();
				// Only the length is checked here. For example, a 10-digit entry is rejected.
				if(phoneno.length()!=11){
					SystemUtil.showToast("请输入正确的手机号");
					return;
				}
				if(mc==null)
					mc = new MyCount(60*1000, 1000);
				mc.start();
				new QueryData(1, this).getData();
				break;
			}
			case R.id.next:{
				phoneno = phone.getText().toString().trim();
				volicode = code.getText().toString().trim();
				// next does not repeat the 11-digit check. It only rejects empty fields.
				if("".equals(phoneno)){
					SystemUtil.showToast("请输入手机号");
					return;
				}
				if("".equals(volicode)){
					SystemUtil.showToast("请输入验证码");
					return;
				}
				new QueryData(2, this).getData();
				break;
			}
		}
	}
	
	@Override
	public Object getData(int flag) {
		switch(flag){
			case 1: {
				return DataLogic.getInstance().getCode(token,phoneno);
			}
			case 2: {
				return DataLogic.getInstance().updateMobile(token,phoneno,volicode);
			}
		}
		return null;
	}
	
	@Override
	public void onSuccess(int flag, Object data) {
		switch(flag){
			case 2: {
				try {
					JsonVOM vom = (JsonVOM) data;
					if(vom.getResult()){
						if(mc!=null)
							mc.cancel();
						SharedPreferences.Editor editor = activity.getSharedPreferences("sdosCache", Context.MODE_PRIVATE).edit();
						editor.putString("phone", phoneno);
						editor.apply();
						//改名
						File file = new File(Const.CACHE+oldphone+".db");
						File file2 = new File(Const.CACHE+phoneno+".db");
						file.renameTo(file2);
						((SdosSettingInfoMainActivity) getActivity()).changeCPhoneSc();
					}else{
						SystemUtil.showToast(vom.getMsg());
					}
				} catch (Exception e) {
					
				}
				break;
			}
		}
	}
	
	class MyCount extends CountDownTimer {  
        public MyCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
        }  
        @Override  
        public void onFinish() {
        	btnCode.setEnabled(true);  
    		btnCode.setText(R.string.sendVerifyCaptcha);
        }  
        @Override  
        public void onTick(long millisUntilFinished) { 
        	try {
        		btnCode.setEnabled(false);  
        		// The seconds shown are rounded down, so 59500 ms displays 59. getString throws if
        		// the fragment is detached, and that exception is swallowed here.
        		btnCode.setText(getString(R.string.register_verify_captcha, millisUntilFinished / 1000));
			} catch (Exception e) {

            }
        }  
    }  
}
