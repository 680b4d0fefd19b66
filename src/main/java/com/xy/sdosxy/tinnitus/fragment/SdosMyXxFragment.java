/*
 * Loads the signed-in user's profile into an edit form, checks the edits and sends them back as an
 * update. onActivityCreated reads the token from the "sdosCache" preferences, wires the clicks,
 * builds the date picker and starts request flag 1. getData and onSuccess both switch on the same
 * flag: 1 fetches and fills the form, and 2 sends the update. onClick copies the form into the
 * name, birth and tinnitusAge fields before it starts flag 2, because getData reads them from
 * there. The tinnitus and dizziness values come from the load and are sent back unchanged.
 */
package com.xy.sdosxy.tinnitus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.pick.TimePickerView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.myinfo.SdosSettingInfoMainActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Function: 用户信息完善Fragment
 */
public class SdosMyXxFragment extends Fragment implements View.OnClickListener, HttpTask.HttpTaskListener{

	private Activity activity;
	/**
	 * sex stays "-1" until a sex button is tapped or the load returns "0" or "1"; if neither
	 * happens, "-1" is what the update sends.
	 */
	private String sex = "-1",token,name,birth,tinnitusAge;
	/**
	 * isMan only decides which sex button upDateChecked shows as selected; sex holds the value
	 * that is sent.
	 */
	private boolean isMan = true;
	private boolean tinnitus, dizziness;
	private String dizzinessMonths = "";
	/**
	 * Built once in onActivityCreated, shown on each tap of tv_rq, and preset from the loaded
	 * birth date.
	 */
	private TimePickerView pvTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sdos_tab_myxx, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		TextView tvTitle = (TextView) activity.findViewById(R.id.title);
		tvTitle.setText("个人信息完善");
		activity.findViewById(R.id.tv_rq).setOnClickListener(this);
		activity.findViewById(R.id.tv_sub).setOnClickListener(this);
		activity.findViewById(R.id.tv_sex_b).setOnClickListener(this);
		activity.findViewById(R.id.tv_sex_g).setOnClickListener(this);
		SharedPreferences sp = activity.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
		// With no stored token this is the empty string, and both requests send it as is.
		token = sp.getString("token", "");
		//时间选择器  
		pvTime = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
		pvTime.setCyclic(false);//设置是否循环滚动  
		pvTime.setCancelable(true);//设置是否可点击空白处关闭  
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, String clickText) {//选中事件回调
				// This uses the same "yyyy-MM-dd" pattern that submit parses with, so a picked
				// date always parses.
				SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
				((TextView)activity.findViewById(R.id.tv_rq)).setText(sdf.format(date));
			}
		});
		//获取个人信息
		new QueryData(1, this).getData();
	}
	
	@Override  
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_rq:{ 
				//点击时间按钮后弹出时间选择器  
				pvTime.show(); 
				break;
			}
			case R.id.tv_sex_b:{
				isMan = true;
				// "1" for male and "0" for female are the same codes onSuccess matches when
				// loading.
				this.sex = "1";
				upDateChecked();
				break;
			}
			case R.id.tv_sex_g:{
				isMan = false;
				this.sex = "0";
				upDateChecked();
				break;
			}
			case R.id.tv_sub:{
				// These values are stored in fields, not locals, because getData(2) reads them
				// later to build the update.
				name = ((EditText)activity.findViewById(R.id.et_name)).getText().toString().trim();
				birth = ((TextView)activity.findViewById(R.id.tv_rq)).getText().toString().trim();
				tinnitusAge = ((EditText)activity.findViewById(R.id.et_ml)).getText().toString().trim();
				
				Pattern p = Pattern.compile("^[\u4e00-\u9fa5]*$");
	            Matcher m = p.matcher(name);
				if(name.isEmpty() || name.length() < 2 || !m.matches()){
					SystemUtil.showToast("请输入姓名(2-30个汉字)");
					return;
				}
				if(birth.isEmpty()){
					SystemUtil.showToast("请输入出生日期！");
					return;
				}
				
				// tv_rq holds either a picked date or the formatted loaded birth date, and both
				// are parsed here as yyyy-MM-dd.
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
				Date birthDate = null;
				try {
					birthDate = format.parse(birth);
				} catch (ParseException e) {
					e.printStackTrace();
				} 
				//判断出生日期是否大于当前系统时间
				if(birthDate.getTime() >= new Date().getTime()){
			    	SystemUtil.showToast("出生日期不能大于当前时间！");
			    	return;
			    }
				
				if(tinnitusAge.isEmpty()){
					SystemUtil.showToast("请输入鸣龄！");
					return;
				}
				//判断鸣龄是否大于实际年龄
				if(getAge(birthDate)<Integer.parseInt(tinnitusAge)){
					SystemUtil.showToast("鸣龄不能大于年龄！");
			    	return;
				}
				
		    	// The update goes out only after every check above has passed.
		    	new QueryData(2, this).getData();
				break;
			}
		}
	}
	

	/**
	 * 计算年龄
	 */
	public static int getAge(Date birthDay) {
        // Returns 0 for null. Otherwise it takes the difference in calendar years and subtracts
        // one if today's month and day are still before the birth month and day. Example: born on
        // 10 April of year Y and today is 9 April of Y+24, so 24 - 1 = 23.
        Calendar cal = Calendar.getInstance();

        int age = 0;
        if (birthDay != null) {
			cal.setTime(new Date());
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(birthDay);
			if (cal2.after(cal)) {
				// This future-date guard cannot fire from onClick, because onClick already rejects
				// birth dates at or after now.
				throw new IllegalArgumentException("年龄不能超过当前日期");
			}
			int monthNow = cal.get(Calendar.YEAR);
			int monthBirth = cal2.get(Calendar.YEAR);
			// Calendar.MONTH starts at zero, so month*100+day builds a month-day key that sorts
			// correctly. For example, 10 April gives 3*100+10 = 310.
			int dayNow = cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
			int dayBirth = cal2.get(Calendar.MONTH) * 100 + cal2.get(Calendar.DAY_OF_MONTH);

			System.out.println("nowDayOfYear:"+dayNow+" bornDayOfYear:"+dayBirth);
			
			age = monthNow - monthBirth;

			// Equal keys mean the birthday is today, so the year is counted.
			if (dayNow < dayBirth) age--;
		}
        return age;
    }
	
	/**
	 * Exactly one of the two sex buttons gets the selected drawable, chosen by isMan.
	 */
	private void upDateChecked() {
		((TextView)activity.findViewById(R.id.tv_sex_b)).setCompoundDrawablesWithIntrinsicBounds((isMan ? R.drawable.btn_selo: R.drawable.btn_unselo), 0, 0, 0);
		((TextView)activity.findViewById(R.id.tv_sex_g)).setCompoundDrawablesWithIntrinsicBounds((isMan ? R.drawable.btn_unselo: R.drawable.btn_selo), 0, 0, 0);
	}
	
	@Override
	public Object getData(int flag) {
		switch(flag){
			case 1: {
				return DataLogic.getInstance().getUserInfo(token);
			}
			case 2: {
				return DataLogic.getInstance().updateUserInfo(token, name, sex, BaseActivity.getStrDate(birth), tinnitusAge, tinnitus, dizziness, dizzinessMonths);
			}
		}
		return null;
	}

	@Override
	public void onSuccess(int flag, Object data) {
		switch(flag){
			case 1:{
				try{
					// Any exception stops the filling at that point and is swallowed, so any later
					// fields keep their previous values.
					UserBean userInfo = (UserBean) data;
					((EditText)activity.findViewById(R.id.et_name)).setText(userInfo.getName());
					if(userInfo.getBirth()!=null&&!"".equals(userInfo.getBirth())){
						((TextView)activity.findViewById(R.id.tv_rq)).setText(BaseActivity.getStrTime(userInfo.getBirth()));
					}
					((EditText)activity.findViewById(R.id.et_ml)).setText(userInfo.getTinnitusAge());
					((TextView)activity.findViewById(R.id.tv_phone)).setText(userInfo.getMobile());
					// The symptoms are not on this page: they are sent back as loaded.
					tinnitus = Boolean.TRUE.equals(userInfo.getTinnitus());
					dizziness = Boolean.TRUE.equals(userInfo.getDizziness());
					dizzinessMonths = userInfo.getDizzinessMonths();
					pvTime.setTime(BaseActivity.getStrTime(userInfo.getBirth()));
					// A sex value other than "0" or "1" leaves isMan and sex at what they were
					// before.
					if("0".equals(userInfo.getSex())){
						isMan = false;
						this.sex = "0";
						upDateChecked();
					}else if("1".equals(userInfo.getSex())){
						isMan = true;
						this.sex = "1";
						upDateChecked();
					}
				}catch(Exception e){
					
				}
				break;
			}
			case 2: {
				try {
					JsonVOM vom = (JsonVOM) data;
					// A true result is handed to the host activity, so this fragment must run
					// inside SdosSettingInfoMainActivity. A false result shows the server's
					// message.
					if(vom.getResult()){
						((SdosSettingInfoMainActivity) getActivity()).changeMyxxSc();
					}else{
						SystemUtil.showToast(vom.getMsg());
					}
				} catch (Exception e) {
					
				}
				break;
			}
		}
	}

}
