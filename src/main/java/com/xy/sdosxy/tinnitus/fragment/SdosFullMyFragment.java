/*
 * Shows and edits the user's personal profile (name, birth date, sex, symptoms, music preferences)
 * and sends it to the server. onActivityCreated wires the views and starts a profile load with
 * flag 2; onSuccess then fills the form, fetches music labels with flag 3 when ids are stored, and
 * builds the music spinner. Pressing the submit button validates the form in onClick and sends it
 * with flag 1. The same flag numbers choose the request in getData and the result handler in
 * onSuccess. Fields such as sex, typeids, tinnitusAge and vertigoMonth are shared between the
 * click handler, the request builder and the result handler.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.pick.TimePickerView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;
import com.xy.sdosxy.tinnitus.base.AutoSpinner;
import com.xy.sdosxy.tinnitus.bean.SystemInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdosFullMyFragment extends Fragment implements View.OnClickListener, AutoSpinner.SpinnerSelectListener, HttpTask.HttpTaskListener {
	private Activity activity;
	private String token, name;
	// 出生日期
	private TimePickerView pvTime;
	private String birth;
	private EditText mEtSdosMyFragmentVertigoMonth;
	private LinearLayout mLlSdosMyFragmentVertigo;
	private CheckBox mCbSdosMyFragmentTinnitus;
	private CheckBox mCbSdosMyFragmentVertigo;
	private LinearLayout mLlSdosMyFragmentTinnitus;
	// 症状
	private String tinnitusAge, vertigoMonth;
	ArrayList<String> typeName = new ArrayList<String>();
	ArrayList<String> typeId = new ArrayList<String>();
	private TextView mTvMictype;
	/**
	 * Holds "1" for male and "0" for female; "-1" means no sex is chosen yet, and onClick refuses
	 * to submit while it stays "-1".
	 */
	private String sex = "-1";
	/**
	 * Tells upDateChecked which of the two sex views gets the selected drawable; it is always set
	 * together with sex.
	 */
	private boolean isMan = true;
	// 音乐爱好
	private AutoSpinner typeSpinner;
	/**
	 * Holds the comma-separated music ids: the stored value from the profile load, replaced by
	 * each selectId call, and sent with the flag 1 request.
	 */
	private String typeids;
	/**
	 * Whole years between birthDay and now, or 0 for null. Throws if birthDay is later than now.
	 * Born on 20 July and checked on 30 May thirty years later gives 30 - 1 = 29.
	 */
	public static int getAge(Date birthDay) {
		Calendar cal = Calendar.getInstance();
		Calendar born = Calendar.getInstance();
		int age =0;
		if(birthDay!=null) {
			cal.setTime(new Date());
			born.setTime(birthDay);
			if (born.after(cal)) {
				throw new IllegalArgumentException("年龄不能超过当前日期");
			}
			age = cal.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			// Encodes month and day as one comparable number. Calendar.MONTH is zero-based, so 20
			// July gives 6*100+20 = 620 and 30 May gives 4*100+30 = 430; since 430 < 620 the
			// birthday has not come yet this year.
			int nowMonthDay = cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
			int bornMonthDay = born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH);
			System.out.println("nowDayOfYear:"+nowMonthDay +" bornDayOfYear:"+bornMonthDay);
			if (nowMonthDay < bornMonthDay) {
				age -= 1;
			}
		}
		return age;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sdos_tab_my, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = this.getActivity();
		((TextView) activity.findViewById(R.id.title)).setText("未完善的个人信息");
		activity.findViewById(R.id.tv_rq).setOnClickListener(this);
		activity.findViewById(R.id.btn_sub).setOnClickListener(this);
		activity.findViewById(R.id.tv_sex_b).setOnClickListener(this);
		activity.findViewById(R.id.tv_sex_g).setOnClickListener(this);
		mCbSdosMyFragmentTinnitus = (CheckBox) activity.findViewById(R.id.cb_sdos_my_fragment_tinnitus);
		mCbSdosMyFragmentVertigo = (CheckBox) activity.findViewById(R.id.cb_sdos_my_fragment_vertigo);
		mLlSdosMyFragmentTinnitus = (LinearLayout) activity.findViewById(R.id.ll_sdos_my_fragment_tinnitus);
		mEtSdosMyFragmentVertigoMonth = (EditText) activity.findViewById(R.id.et_sdos_my_fragment_vertigo_month);
		mLlSdosMyFragmentVertigo = (LinearLayout) activity.findViewById(R.id.ll_sdos_my_fragment_vertigo);
		mCbSdosMyFragmentVertigo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					mLlSdosMyFragmentVertigo.setVisibility(View.VISIBLE);
				}else {
					mLlSdosMyFragmentVertigo.setVisibility(View.GONE);
				}
			}
		});
		mCbSdosMyFragmentTinnitus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					mLlSdosMyFragmentTinnitus.setVisibility(View.VISIBLE);
				}else {
					mLlSdosMyFragmentTinnitus.setVisibility(View.GONE);
				}
			}
		});

		//判断是否是提交 还是保存
		if(SdosZhenDuanMainActivity.orderid!=null&&!"".equals(SdosZhenDuanMainActivity.orderid)||!BaseActivity.isHy){
			((TextView) activity.findViewById(R.id.btn_sub)).setText("提交");
		}else{
			((TextView) activity.findViewById(R.id.btn_sub)).setText("保存");
		}
		// Supplies the token from this cache, which is passed to every request built in getData.
		SharedPreferences sp = activity.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
		mTvMictype = (TextView) activity.findViewById(R.id.tv_mictype);
		mTvMictype.setOnClickListener(this);
		token = sp.getString("token", "");
		((TextView) activity.findViewById(R.id.tv_phone)).setText(sp.getString("phone", ""));
		pvTime = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
		pvTime.setCyclic(false);
		// 按下其他地方是否取消
		pvTime.setCancelable(true);
		// 时间选择后回调
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, String selTime) {
				// Writes the date as yyyy-MM-dd, the same pattern onClick parses back from tv_rq,
				// so the two formats must change together.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				((TextView) activity.findViewById(R.id.tv_rq)).setText(sdf.format(date));
			}
		});
		// Starts the profile load; its result arrives in onSuccess under flag 2.
		new QueryData(2, this).getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sub:
			name = ((EditText)activity.findViewById(R.id.et_name)).getText().toString().trim();
			birth = ((TextView) activity.findViewById(R.id.tv_rq)).getText().toString().trim();
			tinnitusAge = ((EditText)activity.findViewById(R.id.et_ml)).getText().toString().trim();
			vertigoMonth = mEtSdosMyFragmentVertigoMonth.getText().toString().trim();
			Pattern p = Pattern.compile("^[\u4e00-\u9fa5]*$");   
	        Matcher m = p.matcher(name);  
			if(name==null||"".equals(name)||name.length()<2||!m.matches()){
				SystemUtil.showToast("请输入姓名(2-30个汉字)");
				return;
			}
			if(birth==null||"".equals(birth)){
				SystemUtil.showToast("请输入出生日期！");
				return;
			}
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");//小写的mm表示的是分钟
			Date date= null;
			try {
				date = simpleDateFormat.parse(birth);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Rejects a birth date that is not strictly before now, which also keeps getAge at the
			// age check below from throwing.
			if(date.getTime()>=new Date().getTime()){
				SystemUtil.showToast("出生日期不能大于当前时间！");
				return;
			}
			if("-1".equals(sex)){
				SystemUtil.showToast("请选择性别！");
				return;
			}
			if(!mCbSdosMyFragmentTinnitus.isChecked() && !mCbSdosMyFragmentVertigo.isChecked()) {
				SystemUtil.showToast("请选择症状!");
				return;
			}
			if(mCbSdosMyFragmentTinnitus.isChecked() && (tinnitusAge==null||"".equals(tinnitusAge))) {
				SystemUtil.showToast("请输入鸣龄！");
				return;
			}
			// With a birth date 29 years ago and a tinnitus age of 30, the check below rejects the
			// form.
			int age=getAge(date);
			if(mCbSdosMyFragmentTinnitus.isChecked() && age<Integer.parseInt(tinnitusAge)){
				SystemUtil.showToast("鸣龄不能大于年龄！");
				return;
			}
			if(mCbSdosMyFragmentVertigo.isChecked() && (vertigoMonth==null||"".equals(vertigoMonth))) {
				SystemUtil.showToast("请输入眩晕时间");
				return;
			}
			// Sends the profile only after every check above has passed; getData builds the
			// request under flag 1.
			new QueryData(1, this).getData();
			break;
		case R.id.tv_sex_b:
			isMan = true;
			sex = "1";
			upDateChecked();
			break;
		case R.id.tv_sex_g:
			isMan = false;
			sex = "0";
			upDateChecked();
			break;
		case R.id.tv_rq:
			pvTime.show();
			break;
		case R.id.tv_mictype:
			if (typeSpinner != null) {
				typeSpinner.showSelDialog();
			}
			break;
		}
	}

	/**
	 * Marks exactly one of the two sex views as selected, chosen by isMan.
	 */
	private void upDateChecked() {
		((TextView) activity.findViewById(R.id.tv_sex_b)).setCompoundDrawablesWithIntrinsicBounds(
				isMan ? R.drawable.btn_selo : R.drawable.btn_unselo, 0, 0, 0);
		((TextView) activity.findViewById(R.id.tv_sex_g)).setCompoundDrawablesWithIntrinsicBounds(
				isMan ? R.drawable.btn_unselo : R.drawable.btn_selo, 0, 0, 0);
	}
	@Override
	public void selectId(int flag, String s, String sName) {
		if (!"".equals(s)) {
			mTvMictype.setText(sName.substring(0, sName.length() - 1));
			typeids = s.substring(0, s.length() - 1);
		} else {
			mTvMictype.setText("");
			typeids = "";
		}
	}
	@Override
	public Object getData(int flag) {
		switch (flag) {
		case 1: // 修改个人信息
			boolean tinnitus = mCbSdosMyFragmentTinnitus.isChecked();
			boolean dizziness = mCbSdosMyFragmentVertigo.isChecked();
			// Empty durations are sent as "0" so that an unchecked symptom still has a value. This
			// overwrites the fields themselves, so they stay "0" until the next submit reads the
			// inputs again.
			if(vertigoMonth == null || "".equals(vertigoMonth)) {
				vertigoMonth = "0";
			}
			if(tinnitusAge == null || "".equals(tinnitusAge)) {
				tinnitusAge = "0";
			}
			// Converts birth from the yyyy-MM-dd text to the server format just before sending.
			return DataLogic.getInstance().form(token, "", name, sex, BaseActivity.getStrDate(birth),
					tinnitusAge, typeids,tinnitus,dizziness,vertigoMonth);
		case 2: // 获取个人信息
			return DataLogic.getInstance().getUserInfo(token);
		case 3: // 音乐爱好
			return DataLogic.getInstance().dictList(token, "music_love");
		default:
			return null;
		}
	}

	@Override
	public void onSuccess(int flag, Object data) {
		try {
			switch (flag) {
			case 1:
				JsonVOM dm = (JsonVOM) data;
				// Shows the server's own message when the result is false.
				if (dm.getResult()) {
					SystemUtil.showToast("提交成功");
				} else {
					SystemUtil.showToast(dm.getMsg());
				}
				break;
			case 2:
				UserBean bean = (UserBean) data;
				((EditText)activity.findViewById(R.id.et_name)).setText(bean.getName());
				if(bean.getBirth()!=null&&!"".equals(bean.getBirth())){
					((TextView) activity.findViewById(R.id.tv_rq)).setText(BaseActivity.getStrTime(bean.getBirth()));
				}
				((EditText)activity.findViewById(R.id.et_ml)).setText(bean.getTinnitusAge());
				// Presets the date picker to the stored birth date so it opens on that day.
				pvTime.setTime(BaseActivity.getStrTime(bean.getBirth()));
				// Changing the checked state fires the listeners set in onActivityCreated, which
				// show or hide the matching symptom panel.
				mCbSdosMyFragmentTinnitus.setChecked(bean.getTinnitus());
				// Guarded separately so a failure here does not stop the form from being filled
				// with the duration, sex and music values below.
				try {
					mCbSdosMyFragmentVertigo.setChecked(bean.getDizziness());
				} catch (Exception e) {
					e.printStackTrace();
				}
				mEtSdosMyFragmentVertigoMonth.setText(bean.getDizzinessMonths());
				if("0".equals(bean.getSex())){
					isMan = false;
					sex = "0";
					upDateChecked();
				}else if("1".equals(bean.getSex())){
					isMan = true;
					sex = "1";
					upDateChecked();
				}
				typeids = bean.getMusicLove();
				// Fetches the label list only when stored ids exist; the flag 3 handler turns
				// those ids into the visible text.
				if(typeids!=null&&typeids.length()>0){
					new QueryData(3, this).getData();
				}
			
				// 更新spinner
				typeSpinner = new AutoSpinner(1, null, "{'key':'value','value':'label','dflag':'true',url:'"
						+ Const.SERVERIP + "/portal/dictList.shtml?token=" + token
						+ "&type=music_love'}", activity, this, typeids != null ? typeids : "");
				typeSpinner.execute();
				
				break;
			case 3: // 音乐爱好
				List<SystemInfo> list = (List<SystemInfo>) data;
				// Collects the labels of matching items, each followed by a comma; the last comma
				// is cut before display.
				String tr = "";
				for (SystemInfo m : list) {
					// A comma is added to both sides so the last id also matches. With typeids
					// "3,5", value "5" is found as ",5," in ",3,5,".
					if (("," + typeids + ",").contains("," + m.getValue() + ",")) {
						tr += m.getLabel() + ",";
					}
				}
				// Leaves the label unchanged when no stored id matches any item.
				if(tr.length()>0){
					((TextView) activity.findViewById(R.id.tv_mictype)).setText(tr.substring(0, tr.length() - 1));
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// If handling any result throws, the spinner is still built from the current typeids,
			// so the music picker stays usable.
			typeSpinner = new AutoSpinner(1, null, "{'key':'value','value':'label','dflag':'true',url:'"
					+ Const.SERVERIP + "/portal/dictList.shtml?token=" + token
					+ "&type=music_love'}", activity, this, typeids);
			typeSpinner.execute();
		}
	}
}
