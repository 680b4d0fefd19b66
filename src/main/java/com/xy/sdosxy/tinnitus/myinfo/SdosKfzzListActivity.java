/*
 * Shows the orders the user can track, in a list. initBaseData binds the adapter to the shared
 * ddlist and starts query 1, which fetches the order list with the session token. onSuccess
 * appends the returned orders and resets the adapter. When the list is still empty, it adds a
 * centred "no data" text view beside the list as the ListView's empty view.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.adapter.SdosKfzzAdapter;
import com.xy.sdosxy.tinnitus.bean.DdInfo;

import java.util.ArrayList;

public class SdosKfzzListActivity extends BaseActivity implements HttpTask.HttpTaskListener {
	ListView listview = null;
	SdosKfzzAdapter adapter = null;
	/**
	 * Backing list given to every adapter made here; results are appended to it and never cleared.
	 */
	ArrayList<DdInfo> ddlist = new ArrayList<DdInfo>();

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_embglist);
		showHeaderBack(true);
		showHeaderTitle(R.string.string_fragment_tinnitus_rehabilitation_tracking);
	}

	@Override
	protected void initBaseData() {
		listview = (ListView) findViewById(R.id.list);
		adapter = new SdosKfzzAdapter(this, ddlist);
		listview.setAdapter(adapter);
		new QueryData(1, this).getData();
	}

	@Override
	public Object getData(int flag) {
		// The flag is ignored; every query on this screen fetches the tracking order list.
		return DataLogic.getInstance().getOrderListForMyTracking(token);
	}

	@Override
	public void onSuccess(int flag, Object resultData) {
		switch (flag) {
		case 1:
			ArrayList<DdInfo> list=(ArrayList<DdInfo>) resultData;
			// A null result changes nothing: no rows and no empty view.
			if(list!=null){
				for(DdInfo vo:list){
					ddlist.add(vo);
				}
				// A fresh adapter over the same ddlist rebinds the ListView to the grown list.
				adapter = new SdosKfzzAdapter(this, ddlist);
				listview.setAdapter( adapter);
				if(ddlist.size()==0){
					TextView emptyview = new TextView(this);
					emptyview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					emptyview.setText("暂无数据");
					emptyview.setTextSize(25);
					emptyview.setGravity(Gravity.CENTER);
					emptyview.setTextColor(Color.parseColor("#636363"));
					// Starts hidden; setEmptyView lets the ListView show it only while the adapter
					// has no items.
					emptyview.setVisibility(View.GONE);
					// The empty view is added to the list's parent, because setEmptyView does not
					// put the view into the layout itself.
					ViewGroup viewGroup = (ViewGroup) listview.getParent();
					viewGroup.addView(emptyview);
					listview.setEmptyView(emptyview);
				}
			}
			break;

		}
	}
}
