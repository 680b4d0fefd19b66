/*
 * Lists the orders the user is tracking for rehabilitation. initBaseData attaches an adapter over
 * orderList and starts QueryData task 1, and getData fetches the order list using the current
 * login token. onSuccess appends the results to orderList, attaches a fresh adapter, and, when the
 * list is still empty, installs a centred "no data" text as the ListView's empty view.
 */
package com.xy.sdosxy.vertigo.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.vertigo.adapter.VertigoRehabilitationTrackListAdapter;

import java.util.ArrayList;

/**
 * 眩晕我的康复轨迹（跟踪订单列表界面）
 * @ClassName: VertigoRehabilitationTrackListActivity
 *
 */
public class VertigoRehabilitationTrackListActivity extends BaseActivity implements HttpTask.HttpTaskListener{

	ListView trackListView =null;
	VertigoRehabilitationTrackListAdapter adapter = null;
	/**
	 * The backing list shared with the adapters; results are appended and never cleared, so a
	 * second query would add duplicates.
	 */
	ArrayList<DdInfo> orderList=new ArrayList<DdInfo>();
	private String token;
	
	@Override
	protected void initControlUI() {
		setContentView(R.layout.activity_vertigo_rehabilitation_track_list);
	
		TextView headerTitleTV = (TextView) findViewById(R.id.inner_header_title);
		headerTitleTV.setText(R.string.string_activity_vertigo_mine_rehabilitation_track);

		findViewById(R.id.inner_header_back).setVisibility(View.VISIBLE);
		findViewById(R.id.inner_header_back).setOnClickListener(this);
	}

	@Override
	protected void initBaseData() {
		trackListView=(ListView) findViewById(R.id.activity_vertigo_rehabilitation_track_list_view_id);
		adapter = new VertigoRehabilitationTrackListAdapter(this,orderList);
		trackListView.setAdapter(adapter);
		
		// Task id 1 is the only case onSuccess handles.
		QueryData queryData = new QueryData(1, this);
		queryData.getData();

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inner_header_back:
			 finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 开始加载数据
	 */
	@Override
	public Object getData(int task) {
		// The token is read on every request, so it reflects the current login.
		token=LoginHelper.getInstance().getToken();
		return DataLogic.getInstance().getOrderListForMyTracking(token);
	}

	/**
	 * 加载数据成功
	 */
	@Override
	public void onSuccess(int task, Object obj) {
		switch (task) {
		case 1:
			ArrayList<DdInfo> list=  (ArrayList<DdInfo>) obj;
			// A null result changes nothing, and no empty view is installed in that case.
			if(list != null){
				
				for (DdInfo item : list) {
					orderList.add(item);
				}
				// This replaces the adapter created in initBaseData; both wrap the same orderList.
				adapter = new VertigoRehabilitationTrackListAdapter(this,orderList);
				trackListView.setAdapter(adapter);
				
				if(orderList.size() == 0){
					TextView emptyTV = new TextView(this);
					emptyTV.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					emptyTV.setText(getText(R.string.string_activity_common_no_data));
					emptyTV.setTextSize(25);
					emptyTV.setGravity(Gravity.CENTER);
					emptyTV.setTextColor(Color.parseColor("#636363"));
					// It starts GONE; the ListView shows or hides it itself according to whether
					// the adapter is empty.
					emptyTV.setVisibility(View.GONE);
					((ViewGroup)(trackListView.getParent())).addView(emptyTV);
					// The empty view must sit in the view hierarchy to appear, which is why the
					// line above adds it to the list's parent.
					trackListView.setEmptyView(emptyTV);
				}
	
			}  
			
			break;
		}
	}
}
