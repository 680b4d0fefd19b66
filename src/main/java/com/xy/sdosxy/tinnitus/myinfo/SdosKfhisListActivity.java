/*
 * Lists the rehabilitation history for an order from one case 1 request sent in initBaseData, and
 * getData ignores caseType. onSuccess appends the results to miclist, then either adds a "暂无数据"
 * empty view or sets a new adapter.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.adapter.SdosKfhisAdapter;
import com.xy.sdosxy.tinnitus.bean.KfhisInfo;

import java.util.ArrayList;

public class SdosKfhisListActivity extends BaseActivity implements HttpTask.HttpTaskListener{

	ListView listview = null;
	SdosKfhisAdapter adapter = null;
	/**
	 * Results are appended here and never cleared.
	 */
	ArrayList<KfhisInfo> miclist = new ArrayList<KfhisInfo>();
	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_wemcslist);
		showHeaderBack(true);
		showHeaderTitle(R.string.string_fragment_tinnitus_rehabilitation_record);
		// getData passes this order id to the server.
		orderid=getIntent().getStringExtra("orderid");
	}

	private String orderid;
	@Override
	protected void initBaseData() {
		listview = (ListView) findViewById(R.id.list);
		new QueryData(1, this).getData();
	}

	@Override
	public Object getData(int caseType) {
			return DataLogic.getInstance().getMySurveyListForHistory(token,orderid);
	}

	@Override
	public void onSuccess(int caseType, Object data) {
		if (caseType == 1) {
			ArrayList<KfhisInfo> list=(ArrayList<KfhisInfo>) data;
			for (KfhisInfo ddInfo : list) {
				miclist.add(ddInfo);
			}
			// With no rows, no adapter is set. A hidden, centered text view is added to the list's
			// parent and registered as its empty view, which the ListView then shows.
			if (miclist.size() == 0) {
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				TextView emptyview = new TextView(this);
				emptyview.setLayoutParams(lp);
				emptyview.setText("暂无数据");
				emptyview.setTextSize(25);
				emptyview.setGravity(Gravity.CENTER);
				emptyview.setTextColor(Color.parseColor("#636363"));
				emptyview.setVisibility(View.GONE);
				((ViewGroup) listview.getParent()).addView(emptyview);
				listview.setEmptyView(emptyview);
			} else {
				adapter = new SdosKfhisAdapter(this, miclist);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}

}
