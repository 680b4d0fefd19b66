/*
 * Shows the user's orders as a paged pull-to-refresh list. The "isAll" extra chooses between all
 * orders and unpaid orders only, for both the title and the query. Request 1 fetches a page and
 * onSuccess appends it. Tapping a row opens SdosDdActivity with that order and its id. delMyOrder
 * saves a position and asks for confirmation; confirming issues request 2, which deletes
 * orderlist[position]. After a successful delete, onRefresh reloads the list from page 1.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.view.pulldownlist.PullDownListView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.adapter.SdosDdAdapter;
import com.xy.sdosxy.tinnitus.bean.DdInfo;

import java.util.ArrayList;

public class SdosDdListActivity extends BaseActivity implements PullDownListView.OnRefreshListioner, HttpTask.HttpTaskListener {
	AlertDialog dialog;
	private PullDownListView mPullDownView;
	ListView listview = null;
	SdosDdAdapter adapter = null;
	ArrayList<DdInfo> orderlist = new ArrayList<DdInfo>();
	private CommonTipDialog delMyOrderDialog;
	private int page = 1;
	private int rows = 10;
	private boolean isAll;
	/**
	 * Index into orderlist saved by delMyOrder and read by getData(2); unlike the row click, it is
	 * used without the one-row shift.
	 */
	private int position;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.barLeft_icon:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.basepulllist);
		// isAll is read here, before initBaseData issues the first request, because getData uses
		// it to pick the endpoint.
		isAll = getIntent().getBooleanExtra("isAll", false);
		if (isAll) {
			((TextView) findViewById(R.id.title)).setText("我的订单");
		} else {
			((TextView) findViewById(R.id.title)).setText("未支付的订单");
		}
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
	}

	@Override
	protected void initBaseData() {
		mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListioner(this);
		listview = (ListView) findViewById(R.id.list);
		adapter = new SdosDdAdapter(this, orderlist);
		listview.setAdapter(adapter);
		new QueryData(1, this).getData();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bd = new Bundle();
				// The position is shifted by one, so position 1 opens orderlist element 0; the
				// order goes both as a serializable "info" extra and as its id.
				bd.putSerializable("info", orderlist.get(position - 1));
				intent.putExtras(bd);
				intent.putExtra("orderid", orderlist.get(position - 1).getId());
				intent.setClass(SdosDdListActivity.this, SdosDdActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public Object getData(int msgid) {
		if (msgid == 1) {
			if (isAll) {
				return DataLogic.getInstance().getMyOrderList(token, page, rows);
			} else {
				return DataLogic.getInstance().getOrderListForUnpay(token, page, rows);
			}

		} else if (msgid == 2) {
			// The delete runs against whatever order sits at position when the request executes,
			// so orderlist must not change between confirmation and this call.
			return DataLogic.getInstance().delMyOrder(BaseActivity.token, orderlist.get(position).getId());
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int t, Object object) {
		if (t == 1) {
			// Pages are appended, so load-more accumulates rows; onRefresh empties the list first.
			ArrayList<DdInfo> lists = (ArrayList<DdInfo>) object;
			for (DdInfo orderBean : lists) {
				orderlist.add(orderBean);
			}
			mPullDownView.onRefreshComplete();
			mPullDownView.onLoadMoreComplete();
			
			adapter.notifyDataSetChanged();
			// With rows 10, a page of fewer than 10 orders turns load-more off; a full page leaves
			// it on.
			if (lists.size() < rows) {
				mPullDownView.setMore(false);
			} else {
				mPullDownView.setMore(true);
			}
			if (orderlist.size() == 0) {
				findViewById(R.id.sreach_list).setVisibility(View.GONE);
				findViewById(R.id.notext).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.notext).setVisibility(View.GONE);
				findViewById(R.id.sreach_list).setVisibility(View.VISIBLE);
			}
		} else if (t == 2) {
			// A successful delete reloads from page 1 so the list matches the server; a failure
			// only shows a toast and keeps the current rows.
			if (((JsonVOM) object).getResult()) {
				SystemUtil.showToast("删除成功");
				onRefresh();
			} else {
				SystemUtil.showToast("删除失败，请重试");
			}
		}
	}

	@Override
	public void onRefresh() {
		// page is reset and the rows are cleared before requesting, so the fresh page 1 is not
		// appended to stale orders.
		page = 1;
		orderlist.clear();
		adapter.notifyDataSetChanged();
		new QueryData(1, this).getData();
	}

	@Override
	public void onLoadMore() {
		// page is incremented before the request because getData reads it.
		page++;
		new QueryData(1, this).getData();
	}

	/**
	 * 删除提醒
	 */
	public void delMyOrder(int position) {
		// The position is stored before the dialog opens because request 2 reads it only after the
		// user confirms.
		this.position = position;
		delMyOrderDialog = new CommonTipDialog(this, R.style.CustomDialog);
		delMyOrderDialog.setMessage("确定删除该订单吗?");
		delMyOrderDialog.setNoOnclickListener("取消", new CommonTipDialog.onNoOnclickListener() {
			@Override
			public void onNoClick() {
				delMyOrderDialog.dismiss();
			}
		});
		delMyOrderDialog.setYesOnclickListener("确定", new CommonTipDialog.onYesOnclickListener() {

			@Override
			public void onYesOnclick() {
				// The dialog is dismissed first, then request 2 deletes the saved position.
				delMyOrderDialog.dismiss();
				new QueryData(2, SdosDdListActivity.this).getData();
			}
		});
		delMyOrderDialog.show();
	}
}
