/*
 * Lists the tinnitus impact assessments for an order and offers a button that goes on to the
 * diagnosis screen with type "3". initControlUI reads the order id and sends the case 1 list
 * request; onSuccess handles case 1 by rebuilding the list and adapter, and case 2 by acting on
 * the server's answer on whether the diagnosis may still be changed. onResume clears the list and
 * asks again on every return after the first, so changes made on another screen appear. getData
 * and the case 2 intents read the order id from the Intent again, while onClick tests the field.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;
import com.xy.sdosxy.tinnitus.adapter.ErPGAdapter;
import com.xy.sdosxy.tinnitus.bean.MySurvey;

import java.util.ArrayList;

public class SdosErPgListActivity extends BaseActivity implements HttpTask.HttpTaskListener,View.OnClickListener {
	ListView listview = null;
	ErPGAdapter adapter = null;
	/**
	 * Replaced by the server's list on each successful result; onResume clears whichever list is
	 * current before fetching again.
	 */
	ArrayList<MySurvey> mlist = new ArrayList<MySurvey>();
	private boolean isFirst=true;
	@Override
	public void onResume() {
		super.onResume();
		// The first resume follows initControlUI, which has already sent the request, so only
		// later resumes fetch.
		if (isFirst) {
			isFirst = false;
		}else {
			mlist.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			new QueryData(1, this).getData();
		}
	}
	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_zzwqlist);
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_cs).setOnClickListener(this);
		findViewById(R.id.btn_cs).setVisibility(View.VISIBLE);
		setTitle("耳鸣影响评估");
		orderid=getIntent().getStringExtra("orderid");
		// Sent here because initBaseData is left empty.
		new QueryData(1, this).getData();
		listview = (ListView) findViewById(R.id.list);
	}

	private String orderid;
	@Override
	protected void initBaseData() {

	}

	@Override
	public Object getData(int caseType) {
		if (caseType ==1) {
			return DataLogic.getInstance().getTinnitusAssessList(token,getIntent().getStringExtra("orderid"));}
		else if (caseType==2) {
			return DataLogic.getInstance().checkForReport(token, getIntent().getStringExtra("orderid"));
		}
		return null;
	}

	@Override
	public void onSuccess(int caseType, Object data) {
		if (caseType == 1) {
			JsonVOM vom = (JsonVOM) data;
			if (vom.getResult()) {
				// The list and its adapter are rebuilt on each successful result rather than
				// updated in place.
				mlist = (ArrayList<MySurvey>) vom.getData();
				adapter = new ErPGAdapter(this, mlist);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// On the first empty result, a hidden "no data" view is added next to the list and
				// registered as its empty view. The ListView then shows it itself.
				if (mlist.size() == 0 && listview.getEmptyView() == null) {
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
					TextView emptyview = new TextView(this);
					emptyview.setLayoutParams(lp);
					emptyview.setText("暂无数据");
					emptyview.setTextSize(20);
					emptyview.setGravity(Gravity.CENTER);
					emptyview.setTextColor(Color.parseColor("#636363"));
					emptyview.setVisibility(View.GONE);
					((ViewGroup) listview.getParent()).addView(emptyview);
					listview.setEmptyView(emptyview);
				}
			} else {
				// On a failed result the server's message is shown and the list and adapter stay
				// as they were.
				SystemUtil.showToast(vom.getMsg());
			}

		}else if(caseType==2){
			// true opens the diagnosis screen with type "3" for this order; false shows a toast
			// that the diagnosis is finished and can no longer be changed.
			if((Boolean)data){
				Intent intent = new Intent();
				intent.putExtra("orderid", getIntent().getStringExtra("orderid") );
				intent.putExtra("type", "3");
				intent.setClass(this, SdosZhenDuanMainActivity.class);
				startActivity(intent);
			}else{
				SystemUtil.showToast("您的耳鸣在线诊断已经完成，不能再修改!");
			}
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.barLeft_icon:
			finish();
			break;
		case R.id.btn_cs:
			// A non-empty order id is checked with the server first (case 2); an empty one opens
			// the diagnosis screen directly, with no check.
			if (!"".equals(orderid)) {
				new QueryData(2, this).getData();
			}else {
				Intent intent = new Intent();
				intent.putExtra("orderid", getIntent().getStringExtra("orderid") );
				intent.putExtra("type", "3");
				intent.setClass(this, SdosZhenDuanMainActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

}
