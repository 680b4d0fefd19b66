/*
 * Lists the user's shipping addresses in a pull-down list. The same QueryData listener serves
 * three tasks: 1 loads the list, 2 deletes and 3 makes an address the default. Tasks 2 and 3 act
 * on the row index saved in position by deleteAddress or changeDefultAddress after a confirm
 * dialog. When opened with "selflag" true, tapping a row returns its addrId with result 10001.
 * Edit screens are opened for a result, and a 10001 result reloads the list.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog.onNoOnclickListener;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog.onYesOnclickListener;
import com.xy.sdosxy.common.view.pulldownlist.PullDownListView;
import com.xy.sdosxy.common.view.pulldownlist.PullDownListView.OnRefreshListioner;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask.HttpTaskListener;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.adapter.SdosAddressAdapter;
import com.xy.sdosxy.tinnitus.bean.ShAddress;

import java.util.ArrayList;

public class SdosAdressListActivity extends BaseActivity implements OnRefreshListioner, HttpTaskListener{
	ListView listview = null;
	SdosAddressAdapter adapter = null;
	ArrayList<ShAddress> orderlist = new ArrayList<ShAddress>();
	private CommonTipDialog showdeleteAddressDialog,changeDefultAddressDialog;
	/**
	 * rows is the threshold for load-more: a response shorter than it turns load-more off. page
	 * only decides whether onSuccess clears the rows.
	 */
	private int page = 1, rows = 100;
	private PullDownListView mPullDownView;
	AlertDialog dialog;
	/**
	 * Saved before task 2 or 3 starts, so getData can read the chosen row when the request runs.
	 */
	private int position;
	private boolean flag = false;
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.barLeft_icon:
			finish();
			break;
		case R.id.add:
			intent.putExtra("addflag", true);
			intent.setClass(this, SdosAddressEditActivity.class);
			startActivityForResult(intent, 10001);
			break;
		}
	}
	@Override
	protected void initControlUI(){
		this.setContentView(R.layout.sdos_addresslist);
		((TextView)findViewById(R.id.title)).setText("我的收货地址");
		flag = getIntent().getBooleanExtra("selflag", false);
	}
	@Override
	protected void initBaseData(){
		findViewById(R.id.add).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		mPullDownView = (PullDownListView)findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListioner(this);
		listview = (ListView)findViewById(R.id.list);
		adapter = new SdosAddressAdapter(this, orderlist);
		listview.setAdapter(adapter);
		// First load; the adapter is already attached to the empty orderlist so the rows fill in
		// when the task ends.
		new QueryData(1, this).getData();
		if(flag){
			listview.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					Intent intent = new Intent();
					// The orderlist index is the clicked position minus one; for example, position
					// 3 returns the addrId of orderlist.get(2).
					intent.putExtra("addrId", orderlist.get(arg2-1).getAddrId());
					setResult(10001, intent);
					finish();
				}
			});
		}
	}
	/**
	 * No "addflag" extra is put here, so the edit screen reads it as false and fills its form from
	 * "info".
	 */
	public void goEditAddress(int position){
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();   
		mBundle.putSerializable("info", orderlist.get(position));  
      	intent.putExtras(mBundle);
		intent.setClass(this, SdosAddressEditActivity.class);
		startActivityForResult(intent, 10001);
	}
	@Override
	public Object getData(int taskId) {
		// Task 1 loads the list, task 2 deletes and any other id changes the default. Tasks 2 and
		// 3 use the saved position.
		if(taskId==1)
			return DataLogic.getInstance().getAddressList(token);
		else if(taskId==2)
			return DataLogic.getInstance().deleteAddress(token, orderlist.get(position).getAddrId());
		else
			return DataLogic.getInstance().changeDefultAddress(token, orderlist.get(position).getAddrId());
	}
	@Override
	public void onSuccess(int taskId, Object result) {
		if(taskId==1){
			// Task 1 returns a plain list, not a JsonVOM. On page 1 the items are appended to the
			// list onRefresh has cleared; a later page replaces the rows.
			ArrayList<ShAddress> plist = (ArrayList<ShAddress>)result;
			if(page>1){
				// The address query returns the whole list whatever the page, so it replaces the rows.
				orderlist.clear();
			}
			for(ShAddress info:plist){
				orderlist.add(info);
			}
			mPullDownView.onRefreshComplete();
			mPullDownView.onLoadMoreComplete();
			adapter.notifyDataSetChanged();
			// With rows at 100, a reply of 7 addresses turns load-more off, and a reply of 100 or
			// more leaves it on.
			if(plist.size()<rows){
				mPullDownView.setMore(false);
			}else{
				mPullDownView.setMore(true);
			}
		}else{
			JsonVOM vom = (JsonVOM)result;
			if(vom.getResult()){
				SystemUtil.showToast("操作成功");
				// After a delete or a default change succeeds, the whole list is reloaded from
				// page 1.
				onRefresh();
			}else{
				SystemUtil.showToast("操作失败，请重试");
			}
		}
	}
	@Override
	public void onRefresh() {
		// page goes back to 1 and the rows are cleared at once, so task 1's results are appended
		// to an empty list.
		page = 1;
		orderlist.clear();
		adapter.notifyDataSetChanged();
		new QueryData(1, this).getData();
	}
	@Override
	public void onLoadMore() {
		// The page number is not passed to the query; it only makes onSuccess clear the rows
		// before adding the reply.
		page++;
		new QueryData(1, this).getData();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the add and edit screens return 10001 after a successful save, so either one
		// triggers a reload.
		if(resultCode==10001){
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data); 
	}
	public void deleteAddress(int position) {
		this.position = position;
		showdeleteAddressDialog = new CommonTipDialog(SdosAdressListActivity.this, R.style.CustomDialog);
		showdeleteAddressDialog.setMessage("确定删除该地址吗");
		showdeleteAddressDialog.setNoOnclickListener("取消", new onNoOnclickListener() {
			@Override
			public void onNoClick() {
				showdeleteAddressDialog.dismiss();
			}
		});
		showdeleteAddressDialog.setYesOnclickListener("确定", new onYesOnclickListener() {
			@Override
			public void onYesOnclick() {
				showdeleteAddressDialog.dismiss();
				// Task 2 deletes orderlist.get(position) using the position saved above.
				new QueryData(2, SdosAdressListActivity.this).getData();
			}
		});
		showdeleteAddressDialog.show();
	}
	public void changeDefultAddress(int position) {
		this.position = position;
		changeDefultAddressDialog = new CommonTipDialog(SdosAdressListActivity.this, R.style.CustomDialog);
		changeDefultAddressDialog.setMessage("确定将该地址设为默认地址吗");
		changeDefultAddressDialog.setNoOnclickListener("取消", new onNoOnclickListener() {
			@Override
			public void onNoClick() {
				changeDefultAddressDialog.dismiss();
			}
		});
		changeDefultAddressDialog.setYesOnclickListener("确定", new onYesOnclickListener() {
			@Override
			public void onYesOnclick() {
				changeDefultAddressDialog.dismiss();
				// Task 3 makes orderlist.get(position) the default address.
				new QueryData(3, SdosAdressListActivity.this).getData();
			}
		});
		changeDefultAddressDialog.show();
		
	}
}
