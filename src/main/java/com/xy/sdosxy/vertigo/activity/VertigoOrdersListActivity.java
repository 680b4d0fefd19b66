/*
 * Shows a paged, pull-to-refresh list of the user's orders, either all orders or only unpaid ones
 * depending on the isAll extra, and lets an order be deleted after confirmation. Request 1 loads a
 * page of orders into orderlist, which the adapter shares, and request 2 deletes the order at the
 * stored position. onRefresh and onLoadMore change page before issuing request 1 again, and a
 * successful delete runs onRefresh so the list reloads from the first page.
 */
package com.xy.sdosxy.vertigo.activity;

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
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.tinnitus.myinfo.SdosDdActivity;
import com.xy.sdosxy.vertigo.adapter.VertigoOrdersAdapter;

import java.util.ArrayList;

public class VertigoOrdersListActivity extends BaseActivity implements
		PullDownListView.OnRefreshListioner, HttpTask.HttpTaskListener {

	private PullDownListView mPullDownView;
	/**
	 * Read once in initControlUI; it picks both the header title and which order list getData
	 * fetches.
	 */
	private boolean isAll;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inner_header_back:
			finish();
			break;
		}
	}

	ListView listview = null;
	VertigoOrdersAdapter adapter = null;
	/**
	 * Shared with the adapter, so the adapter must be notified after each change to redraw.
	 */
	ArrayList<DdInfo> orderlist = new ArrayList<DdInfo>();

	@Override
	protected void initControlUI() {
		setContentView(R.layout.activity_vertigo_mine_orders_list);
		isAll = getIntent().getBooleanExtra("isAll", false);
		if (isAll) {
			TextView title = (TextView) findViewById(R.id.inner_header_title);
			title.setText("我的订单");
		} else {
			TextView title = (TextView) findViewById(R.id.inner_header_title);
			title.setText("未支付的订单");
		}
		findViewById(R.id.inner_header_back).setVisibility(View.VISIBLE);
		findViewById(R.id.inner_header_back).setOnClickListener(this);
	}

	@Override
	protected void initBaseData() {
		mPullDownView = (PullDownListView) findViewById(R.id.activity_vertigo_sreach_list_id);
		mPullDownView.setRefreshListioner(this);
		listview = (ListView) findViewById(R.id.activity_vertigo_mine_orders_list);
		adapter = new VertigoOrdersAdapter(this, orderlist);
		listview.setAdapter(adapter);
		QueryData query = new QueryData(1, this);
		query.getData();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
					long itemId) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// the list has a header row, so item positions start at 1
				bundle.putSerializable("info", orderlist.get(itemPosition - 1));
				intent.putExtras(bundle);
				intent.putExtra("orderid", orderlist.get(itemPosition - 1).getId());
				intent.setClass(VertigoOrdersListActivity.this,
						SdosDdActivity.class);
				VertigoOrdersListActivity.this.startActivity(intent);
			}
		});
	}

	private int page = 1;
	/**
	 * Page size; a page that returns fewer than this many orders turns load-more off.
	 */
	private int rows = 10;

	@Override
	public void onRefresh() {
		page = 1;
		// Clearing before the reload keeps page 1 from being appended after the old rows.
		orderlist.clear();
		adapter.notifyDataSetChanged();
		QueryData query = new QueryData(1, this);
		query.getData();
	}

	@Override
	public void onLoadMore() {
		// The next page's orders are appended in onSuccess without clearing the list.
		page += 1;
		QueryData query = new QueryData(1, this);
		query.getData();
	}

	/**
	 * Index into orderlist of the order to delete, set by delMyOrder before request 2 runs.
	 */
	private int position;

	@Override
	public Object getData(int id) {
		switch (id) {
		case 1:
			if (isAll) {
				return DataLogic.getInstance().getMyOrderList(token, page, rows);
			} else {
				return DataLogic.getInstance().getOrderListForUnpay(token,
						page, rows);
			}
		case 2:
			return DataLogic.getInstance().delMyOrder(token,
					orderlist.get(position).getId());
		}
		// Any other request id yields null.
		return null;
	}

	@Override
	public void onSuccess(int id, Object obj) {
		switch (id) {
		case 1:
			ArrayList<DdInfo> dataList = (ArrayList<DdInfo>) obj;
			for (DdInfo dd : dataList) {
				orderlist.add(dd);
			}
			mPullDownView.onRefreshComplete();
			mPullDownView.onLoadMoreComplete();
			adapter.notifyDataSetChanged();
			// With rows at 10, a page of 7 orders turns load-more off, while a full page of 10
			// keeps it on.
			if (dataList.size() < rows) {
				mPullDownView.setMore(false);
			} else {
				mPullDownView.setMore(true);
			}
			// An empty list swaps the pull-down list for the no-orders view.
			if (orderlist.size() == 0) {
				findViewById(R.id.activity_vertigo_sreach_list_id)
						.setVisibility(View.GONE);
				findViewById(R.id.activity_vertigo_ll_no_text).setVisibility(
						View.VISIBLE);
			} else {
				findViewById(R.id.activity_vertigo_ll_no_text).setVisibility(
						View.GONE);
				findViewById(R.id.activity_vertigo_sreach_list_id)
						.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			JsonVOM obj2 = (JsonVOM) obj;
			if (obj2.getResult()) {
				SystemUtil.showToast("删除成功");
				// Reloads from page 1 so the deleted order drops out of the list.
				onRefresh();
			} else {
				SystemUtil.showToast("删除失败，请重试");
			}
			break;
		}
	}

	private CommonTipDialog delMyOrderDialog;

	public void delMyOrder(int position) {
		// Kept so that getData case 2 can read the order id once the user confirms.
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
				delMyOrderDialog.dismiss();
				QueryData query = new QueryData(2,
						VertigoOrdersListActivity.this);
				query.getData();
			}
		});
		delMyOrderDialog.show();
	}
}
