/*
 * Shows the training history for one order, whose id comes from the "orderid" extra. It reuses the
 * unfinished return-visit questionnaire layout for its list. initBaseData starts QueryData task 1,
 * and getData requests the history with token and orderid. onSuccess appends the results to
 * miclist, then either attaches an adapter or installs a "no data" empty view.
 */
package com.xy.sdosxy.vertigo.activity;

import android.content.Intent;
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
import com.xy.sdosxy.tinnitus.bean.KfhisInfo;
import com.xy.sdosxy.vertigo.adapter.VertigoRehabilitionHistoryAdapter;

import java.util.ArrayList;

/**
 * 康复历史记录
 * @ClassName: VertigoRehabilitionHistoryListActivity
 *
 */
public class VertigoRehabilitionHistoryListActivity extends BaseActivity implements HttpTask.HttpTaskListener {
	ListView listview = null;
	VertigoRehabilitionHistoryAdapter adapter = null;
	/**
	 * Results are appended to this list and never cleared.
	 */
	ArrayList<KfhisInfo> miclist = new ArrayList<KfhisInfo>();
	private String orderid;
	@Override
	protected void initControlUI() {
		
		// Because the layout is borrowed, the ListView id used in initBaseData comes from the
		// questionnaire layout.
		setContentView(R.layout.activirty_vertigo_un_finished_return_access_question_naire_list);//利用了这个布局
		TextView headerTitleTV = (TextView) findViewById(R.id.inner_header_title);
		headerTitleTV.setText("训练历史记录");
		findViewById(R.id.inner_header_back).setVisibility(View.VISIBLE);
		findViewById(R.id.inner_header_back).setOnClickListener(this);
		
		Intent intent=getIntent();
		// This is null when the extra is absent and is passed to the request unchanged.
		orderid=intent.getStringExtra("orderid");
	}

	@Override
	protected void initBaseData() {
		listview = (ListView) findViewById(R.id.activity_vertigo_un_finish_return_access_questionnaire_list_id);
		QueryData queryData = new QueryData(1, this);
		queryData.getData();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.inner_header_back) {
			this.finish();
		}
	}

	/* 
	 * 获取数据
	 */
	@Override
	public Object getData(int task) {
		// The returned object is cast to ArrayList<KfhisInfo> in onSuccess.
		return DataLogic.getInstance().getMySurveyListForHistory(token, orderid);
	}

	/* 
	 * 根据序号分发
	 */
	@Override
	public void onSuccess(int task, Object obj) {
		switch(task) {
		case 1:
			ArrayList<KfhisInfo> list = (ArrayList<KfhisInfo>) obj;
			// A null result counts as empty and falls through to the empty-view branch.
			if (list != null) {
				for (KfhisInfo item : list) {
					miclist.add(item);
				}
			}
			// When nothing loaded, no adapter is ever set; a ListView with no adapter still shows
			// its empty view.
			if(miclist.size() == 0){
				TextView emptyTV = new TextView(this);
				emptyTV.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				emptyTV.setText("暂无数据");
				emptyTV.setTextSize(25);
				emptyTV.setGravity(Gravity.CENTER);
				emptyTV.setTextColor(Color.parseColor("#636363"));
				// It starts GONE; the ListView makes it visible when there is no data.
				emptyTV.setVisibility(View.GONE);
				((ViewGroup)(listview.getParent())).addView(emptyTV);
				listview.setEmptyView(emptyTV);
			}else {
				adapter = new VertigoRehabilitionHistoryAdapter(this,miclist);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
}
