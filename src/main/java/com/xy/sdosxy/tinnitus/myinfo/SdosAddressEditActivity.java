/*
 * Form for adding or editing a shipping address. initControlUI reads the "addflag" and "info"
 * extras and, in edit mode, fills the fields and sid from info. The area field opens
 * SdosSelectLocationActivity and takes its "seladdress" result. Pressing add runs doCheck, which
 * validates the fields and stores their trimmed values. QueryData task 1 then sends those values
 * through getData. On success the screen finishes with result 10001.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask.HttpTaskListener;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.activity.SdosSelectLocationActivity;
import com.xy.sdosxy.tinnitus.bean.ShAddress;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdosAddressEditActivity extends BaseActivity implements HttpTaskListener{
	private String name, phone, area, address, code;
	private boolean addflag;
	private ShAddress info;
	/**
	 * Set only in edit mode; when adding it stays null and is passed as is to editShAddress.
	 */
	private Long sid;
	/**
	 * 1 shows the selected icon and 0 the unselected one, so a new address starts out as default.
	 */
	private int isDefault = 1; 
	/**
	 * Accepts exactly 11 digits: 13x, 15x except 154, 17x or 18x, then 8 more digits. For example,
	 * 13812345678 matches, but 15412345678 and 12345678901 do not.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.barLeft_icon:
			finish();
			break;
		case R.id.area:
			Intent intent = new Intent();
			intent.setClass(this, SdosSelectLocationActivity.class);
			this.startActivityForResult(intent, 10001);
			break;
		case R.id.add:
			if(doCheck()){
				new QueryData(1, this).getData();
			}
			break;
		case R.id.mr:
			// Flips between 0 and 1 and redraws the icon; the value is only sent on the next save.
			isDefault = isDefault==0?1:0;
			initDefault();
			break;
		}
	}
	/**
	 * Checks run in order and stop at the first failure, which shows a toast. The trimmed values
	 * stay in the fields that getData sends.
	 */
	private boolean doCheck(){
		name = ((EditText)findViewById(R.id.name)).getText().toString().trim();
		phone = ((EditText)findViewById(R.id.phone)).getText().toString().trim();
		area = ((TextView)findViewById(R.id.area)).getText().toString().trim();
		address = ((EditText)findViewById(R.id.address)).getText().toString().trim();
		code = ((EditText)findViewById(R.id.code)).getText().toString().trim();
		if("".equals(name)){
			SystemUtil.showToast("请输入收货人");
			return false;
		}else if(phone.length()!=11 || !isMobileNO(phone)){
			SystemUtil.showToast("请输入正确的手机号码");
			return false;
		}else if("选择所在地区".equals(area)){
			SystemUtil.showToast("请选择区域");
			return false;
		}else if("".equals(address)){
			SystemUtil.showToast("请输入详细地址");
			return false;
		}else if(code.length()!=6){
			SystemUtil.showToast("请输入正确的邮编");
			return false;
		}else{
			return true;
		}
	}
	@Override
	protected void initControlUI(){
		this.setContentView(R.layout.sdos_addressedit);
		addflag = getIntent().getBooleanExtra("addflag", false);
		info = (ShAddress)getIntent().getSerializableExtra("info");
		if(addflag){
			((TextView)findViewById(R.id.title)).setText("新增收货地址");
		}else{
			((TextView)findViewById(R.id.title)).setText("编辑收货地址");
			// In edit mode the "info" extra must be present, because its fields are read without a
			// null check.
			sid = info.getAddrId();
			((EditText)findViewById(R.id.name)).setText(info.getName());
			((EditText)findViewById(R.id.phone)).setText(info.getMobile());
			((TextView)findViewById(R.id.area)).setText(info.getArea());
			((TextView)findViewById(R.id.area)).setTextColor(Color.parseColor("#323232"));
			((EditText)findViewById(R.id.address)).setText(info.getDetailAddr());
			((EditText)findViewById(R.id.code)).setText(info.getZipCode());
			isDefault = info.getIsDefault();
		}
		initDefault();
	}
	private void initDefault(){
		Drawable drawable= getResources().getDrawable(isDefault==0 ?  R.drawable.unselected : R.drawable.selected); 
		// setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
		// size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		((TextView)findViewById(R.id.mr)).setCompoundDrawables(drawable, null, null, null); 
	}
	@Override
	protected void initBaseData(){
		findViewById(R.id.add).setOnClickListener(this);
		findViewById(R.id.area).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.mr).setOnClickListener(this);
	}
	@Override
	public Object getData(int taskId) {
		// The token is an inherited field. The other arguments are the values doCheck stored just
		// before the query started.
		return DataLogic.getInstance().editShAddress(token, sid, name, phone, area, address, code, isDefault, addflag);
	}
	@Override
	public void onSuccess(int taskId, Object result) {
		JsonVOM vom = (JsonVOM)result;
		if(vom.getResult()){
			SystemUtil.showToast("操作成功");
			// Result code 10001 is what SdosAdressListActivity checks to reload its list.
			setResult(10001, null);
			finish();
		}else{
			SystemUtil.showToast(vom.getMsg());
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not the request code; the picked text replaces the
		// placeholder and switches to the dark text colour.
		if(resultCode==10001){
			((TextView)findViewById(R.id.area)).setText(data.getStringExtra("seladdress"));
			((TextView)findViewById(R.id.area)).setTextColor(Color.parseColor("#323232"));
		}
		super.onActivityResult(requestCode, resultCode, data); 
	}
}
