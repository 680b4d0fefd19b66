/*
 * Loads the survey list for the current order and shows it with WJListAdapter. A QueryData task 1
 * calls back into getData, which sends the stored token and SdosZhenDuanMainActivity.orderid.
 * onSuccess then fills the list and updates the host's status map. The first load starts in
 * onActivityCreated, and onResume reloads on every later return to the screen.
 */
package com.xy.sdosxy.tinnitus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask.HttpTaskListener;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;
import com.xy.sdosxy.tinnitus.adapter.WJListAdapter;
import com.xy.sdosxy.tinnitus.bean.MySurvey;

import java.util.ArrayList;

public class SdosWenJuanListFragment extends Fragment implements HttpTaskListener, OnClickListener{
	ListView listview = null;
	WJListAdapter adapter = null;
	ArrayList<MySurvey> mlist = new ArrayList<MySurvey>();
	/**
	 * Marks the first onResume, which comes right after onActivityCreated has already queued a
	 * load.
	 */
	private boolean isFirst = true;
	private Activity activity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.sdos_wqlist, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		((TextView)activity.findViewById(R.id.title)).setText("耳鸣影响评估测试");
		new QueryData(1, this).getData();
		listview = (ListView)activity.findViewById(R.id.list);
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
			
		}
	}
	@Override
	public Object getData(int taskId) {
		// The token comes from the "sdosCache" preferences; if none is stored, an empty string is
		// sent.
		String token = activity.getSharedPreferences("sdosCache", Context.MODE_PRIVATE).getString("token", "");
		return DataLogic.getInstance().getMySurvey(token, SdosZhenDuanMainActivity.orderid);
	}


	@Override
	public void onResume() {
		super.onResume();
		// On later resumes the old rows are cleared and the list is fetched again, so changes made
		// on other screens show up.
		if(!isFirst){
			mlist.clear();
			new QueryData(1, this).getData();
		}else{
			isFirst = false;
		}
	}
	@Override
	public void onSuccess(int taskId, Object result) {
		try{
			JsonVOM vom = (JsonVOM)result;
			if(vom.getResult()){
				// Each successful load replaces mlist with the returned list and builds a new
				// adapter, instead of refreshing the old one.
				mlist = (ArrayList<MySurvey>)vom.getData();
				adapter = new WJListAdapter(activity, mlist);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}else{
				SystemUtil.showToast(vom.getMsg());
			}
			// The adapter stays null if no load has succeeded yet. The assessment flag is set to 1
			// only when the adapter reports every survey done, and this code never sets it back.
			if(adapter!=null && adapter.isAllDone()){
				SdosZhenDuanMainActivity.statusMap.put("tinnitusAssess", 1);
			}
			((SdosZhenDuanMainActivity)getActivity()).initStatus();
		}catch(Exception e){
			
		}
	}
}
