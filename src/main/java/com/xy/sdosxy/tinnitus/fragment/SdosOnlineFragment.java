/*
 * Entry screen for online tinnitus diagnosis, gated by login state stored in "sdosCache". When
 * logged in, it lists unfinished orders (flag 1); each row's start button saves its id in orderid
 * and queries flag 2. A true result opens a dialog whose confirm button sends flag 3 and whose
 * cancel button opens diagnosis for that order; a false result opens diagnosis directly. The
 * start-test button leads logged-out users to login, and for logged-in users it fetches user info
 * (flag 4), sets BaseActivity.isHy and opens diagnosis with no order. onResume repeats the login
 * check and the list load on every return after the first.
 */
package com.xy.sdosxy.tinnitus.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.activity.SdosEmwcActivity;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;
import com.xy.sdosxy.tinnitus.bean.DdInfo;

import java.util.List;

/**
 * Function: 实时在线问诊Fragment
 *
 */
public class SdosOnlineFragment extends Fragment implements HttpTask.HttpTaskListener, View.OnClickListener{
	private TextView tvTitle;
	private Activity activity;
	/**
	 * isFirst skips the first onResume, because onActivityCreated has just done the same load.
	 */
	private boolean islogin,isFirst = true;
	private Button btnKscs;
	/**
	 * orderid is written by the last row tapped and read by flags 2 and 3 and by both dialog
	 * buttons.
	 */
	private String token,orderid;
	AlertDialog dialog;
	//  =========================dialog相关========================================
	private CommonTipDialog checkForTinnitusDialog;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sdos_tab_online, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tvTitle = (TextView) view.findViewById(R.id.title);
		btnKscs = (Button) view.findViewById(R.id.btn_kscs);
		btnKscs.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		tvTitle.setText("耳鸣在线诊断");
		SharedPreferences sp = activity.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
		token = sp.getString("token", "");
		// Login state is read here and read again in onResume, since login may happen elsewhere.
		islogin = sp.getBoolean("islogin", false);
		if(islogin){
			new QueryData(1, this).getData();
		}else{
			btnKscs.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
			case R.id.btn_kscs:{
				if(islogin){
					new QueryData(4, this).getData();
				}else{
					intent.setClass(activity, LoginActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
	}

	@Override
	public Object getData(int flag) {
		switch(flag){
			case 1: {
				return DataLogic.getInstance().unFinishOrderList(token);
			}
			case 2: {
				return DataLogic.getInstance().checkForTinnitus(token,orderid);
			}
			case 3: {
				return DataLogic.getInstance().copyTinnitus(token,orderid);
			}
			case 4: {
				return DataLogic.getInstance().getUserInfo(token);
			}
		}
		return null;
	}
	
	@Override
	public void onSuccess(int flag, Object data) {
		switch(flag){
			case 1: {
				try {
					List<DdInfo> ddList = (List<DdInfo>) data;
					LinearLayout ll = (LinearLayout) activity.findViewById(R.id.ll_dd);
					// Clearing the rows first stops reloads from onResume from adding duplicate
					// rows.
					ll.removeAllViews();
					// With no orders, the start-test button shows instead of the list.
					if(ddList.size() > 0){
						btnKscs.setVisibility(View.GONE);
						ll.setVisibility(View.VISIBLE);
						for (final DdInfo bean : ddList) {
							LinearLayout itemView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.sdos_emdddemo, null);
							((TextView) itemView.findViewById(R.id.tv_name)).setText(bean.getName());
							((TextView) itemView.findViewById(R.id.tv_time)).setText(BaseActivity.getStrTimeByS(bean.getCreateDate()));
							((TextView) itemView.findViewById(R.id.tv_id)).setText(bean.getId());
							// Status "1" shows green paid text. Any other status shows red unpaid
							// text, rendered from the font tag by Html.fromHtml.
							String zt = "1".equals(bean.getStatus()) ? "<font color='#6BA367'>已支付</font>" : "<font color='#F15050'>未支付</font>";
							((TextView) itemView.findViewById(R.id.tv_status)).setText(Html.fromHtml(zt));
							itemView.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									orderid = bean.getId();
									new QueryData(2, SdosOnlineFragment.this).getData();
								}
							});
							ll.addView(itemView);
						}
					}else{
						btnKscs.setVisibility(View.VISIBLE);
						ll.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
				break;
			}
			case 2: {
				try {
					if(data != null){
						// Null data does nothing here. Data that is not a Boolean fails the cast,
						// and the exception is swallowed.
						if((Boolean)data){
							checkForTinnitus();
						}else{
							Intent intent = new Intent();
							intent.putExtra("orderid",orderid);
							// Order launches send type as an empty string, as the no-order launch
							// in flag 4 does.
							intent.putExtra("type", "");
							intent.setClass(activity, SdosZhenDuanMainActivity.class);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					
				}
				
				break;
			}
			case 3: {
				try {
					// Null data shows the failure toast; non-Boolean data ends in the swallowed
					// exception.
					if(data != null && (Boolean)data){
						Intent intent = new Intent();
						intent.setClass(activity, SdosEmwcActivity.class);
						startActivity(intent);
					}else{
						SystemUtil.showToast("提交失败，请重试");
					}
				} catch (Exception e) {
					
				}
				break;
			}
			case 4: {
				try {
					UserBean userInfo = (UserBean) data;
					if(userInfo == null){
						SystemUtil.showToast("获取用户信息失败，请重试");
						break;
					}
					// isHy is a static field on BaseActivity, so this result carries into later
					// screens. Only "1" sets it true.
					if("1".equals(userInfo.getOverdue())){//会员
						BaseActivity.isHy=true;
					}else{//非会员
						BaseActivity.isHy=false;
					}
					Intent intent = new Intent();
					// An empty orderid opens diagnosis without linking it to any order.
					intent.putExtra("orderid","");
					intent.putExtra("type", "");
					intent.setClass(activity, SdosZhenDuanMainActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					
				}
				break;
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// For example, if the user goes to LoginActivity and comes back logged in, this second
		// resume reads the new token and loads that user's orders.
		if(!isFirst){
			SharedPreferences sp = activity.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
			token = sp.getString("token", "");
			islogin = sp.getBoolean("islogin", false);
			if(islogin){
				new QueryData(1, this).getData();
			}else{
				btnKscs.setVisibility(View.VISIBLE);
			}
		}else{
			isFirst = false;
		}
	}
	
	/**
	 * A new dialog is built on each call. Both buttons dismiss it first; cancel opens diagnosis
	 * for the current orderid, and confirm starts flag 3, whose success opens SdosEmwcActivity.
	 */
	public void checkForTinnitus(){
		checkForTinnitusDialog = new CommonTipDialog(getActivity(),
				R.style.CustomDialog);
		checkForTinnitusDialog
				.setMessage("是否将已经做过的“保存的测试数据”进行提交，作为本次订单提交的测试数据，提交后将不允许再修改，请您确认是否提交");
		checkForTinnitusDialog.setNoOnclickListener("取消",
				new CommonTipDialog.onNoOnclickListener() {
					@Override
					public void onNoClick() {
						checkForTinnitusDialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra("orderid",orderid);
						intent.putExtra("type", "");
						intent.setClass(activity, SdosZhenDuanMainActivity.class);
						startActivity(intent);	
					}
				});
		checkForTinnitusDialog.setYesOnclickListener("确定",
				new CommonTipDialog.onYesOnclickListener() {
					@Override
					public void onYesOnclick() {						 
						checkForTinnitusDialog.dismiss();
						new QueryData(3, SdosOnlineFragment.this).getData();
					}
				});
		checkForTinnitusDialog.show();
	}
}
