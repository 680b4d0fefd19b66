/*
 * Shows the user's coupons in four tabs: unused, used, expired and not yet claimed. Each tab has a
 * request id from 1 to 4. getData maps the id to a DataLogic call, and onSuccess writes the count
 * into that tab's label. onSuccess shows the returned list only when flag says that tab is
 * selected. On first entry, chainStep makes each reply start the next request, so all four counts
 * fill in one after another. Tab clicks reuse the same ids, and their replies never restart the
 * chain.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.adapter.SdosWlqAdapter;
import com.xy.sdosxy.tinnitus.adapter.SdosYhAdapter;
import com.xy.sdosxy.tinnitus.bean.YhjDetail;
import com.xy.sdosxy.tinnitus.bean.YhjInfo;

import java.util.ArrayList;
import java.util.List;

public class SdosYhListActivity extends BaseActivity implements
        HttpTask.HttpTaskListener {

	private static final String TAG = "SdosYhListActivity";

	private ListView mLvYh;
	SdosYhAdapter adapter = null;  //listView数据适配器（优惠券列表）
	SdosWlqAdapter wlqAdapter = null;   //listView数据适配器（未领取）
	private List<YhjInfo> wsylist = new ArrayList<YhjInfo>();
	private List<YhjInfo> ysylist = new ArrayList<YhjInfo>();
	private List<YhjInfo> ygqlist = new ArrayList<YhjInfo>();
	private List<YhjDetail> wlqlist = new ArrayList<YhjDetail>();
	private int flag = 1;   //标记当前点击tab --- 1 未使用  2 已使用  3 已过期  4 未领取
	private int chainStep = 1; //第一次进入时链式请求当前等待的请求号；请求4的回调之后不再前进

	@Override
	public void onClick(View v) {
		// The item ids are the tab labels and barLeft_icon is the back button. Each tab case sets
		// flag before it sends its request, so the reply finds its own tab selected and binds its
		// list.
		switch (v.getId()) {
		case R.id.barLeft_icon://返回
			this.finish();
			break;
		case R.id.item1://未使用
			wsy();
			break;
		case R.id.item2://已使用
			flag = 2;
			findViewById(R.id.vyh_1).setBackgroundColor(
					Color.parseColor("#FFFFFF"));
			findViewById(R.id.vyh_2).setBackgroundColor(
					Color.parseColor("#79EBFF"));
			findViewById(R.id.vyh_3).setBackgroundColor(
					Color.parseColor("#FFFFFF"));
			findViewById(R.id.vyh_4).setBackgroundColor(
					Color.parseColor("#FFFFFF"));
			// The reply arrives in onSuccess as requestId 2. The chain in onSuccess only advances
			// when chainStep equals the reply's id, so once the chain has passed this step, this
			// extra request only refreshes tab 2.
			new QueryData(2, this).getData();
			break;
		case R.id.item3://已过期
			flag = 3;
			findViewById(R.id.vyh_1).setBackgroundColor(
					Color.parseColor("#FFFFFF"));
			findViewById(R.id.vyh_2).setBackgroundColor(
					Color.parseColor("#FFFFFF"));
			findViewById(R.id.vyh_3).setBackgroundColor(
					Color.parseColor("#79EBFF"));
			findViewById(R.id.vyh_4).setBackgroundColor(
					Color.parseColor("#FFFFFF"));
			new QueryData(3, this).getData();
			break;
		case R.id.item4://未领取
			flag = 4;
			findViewById(R.id.vyh_1).setBackgroundColor(
					Color.parseColor("#FFFFFF"));
			findViewById(R.id.vyh_2).setBackgroundColor(
					Color.parseColor("#FFFFFF"));
			findViewById(R.id.vyh_3).setBackgroundColor(
					Color.parseColor("#FFFFFF"));
			findViewById(R.id.vyh_4).setBackgroundColor(
					Color.parseColor("#79EBFF"));
			new QueryData(4, this).getData();
			break;
		default:
			break;
		}
	}
	
	//切换到未使用标签
	public void wsy() {
		flag = 1;
		findViewById(R.id.vyh_1).setBackgroundColor(
				Color.parseColor("#79EBFF"));
		findViewById(R.id.vyh_2).setBackgroundColor(
				Color.parseColor("#FFFFFF"));
		findViewById(R.id.vyh_3).setBackgroundColor(
				Color.parseColor("#FFFFFF"));
		findViewById(R.id.vyh_4).setBackgroundColor(
				Color.parseColor("#FFFFFF"));
		// Tab 1 has its own method, unlike the other tabs, but it follows the same steps: set
		// flag, highlight the bar under the tab in #79EBFF, then request.
		new QueryData(1, this).getData();
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_yhlist);
		((TextView) findViewById(R.id.title)).setText("我的优惠券");
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.barLeft_icon).setOnClickListener(this);

		findViewById(R.id.item1).setOnClickListener(this);
		findViewById(R.id.item2).setOnClickListener(this);
		findViewById(R.id.item3).setOnClickListener(this);
		findViewById(R.id.item4).setOnClickListener(this);
	}

	@Override
	protected void initBaseData() {
		mLvYh = (ListView) findViewById(R.id.list);

		// Starts the first-entry chain. With chainStep at 1, the reply to 1 sends 2, the reply to
		// 2 sends 3 and the reply to 3 sends 4. At that point chainStep is 4 and no case advances
		// it further.
		new QueryData(1, this).getData();
	}

	@Override
	public void onSuccess(int requestId, Object result) {
		Log.d(TAG, "onSuccess: result: " + result.toString());
		switch (requestId) {
		case 1:
			//未使用
			wsylist.clear();
			// The field now points at the reply's object. The cast assumes request 1 returns a
			// List of YhjInfo, as getUseMyCouponList is expected to.
			wsylist = (List<YhjInfo>) result;
			((TextView) findViewById(R.id.item1)).setText("未使用(" + wsylist.size()
					+ ")");
			// The tab 1 list is shown whenever tab 1 is the current tab, including during the
			// first-entry chain.
			if (flag == 1) {
				adapter = new SdosYhAdapter(this, wsylist, flag);
				mLvYh.setAdapter(adapter);
			}
			
			//也就是说，第一次进入界面时，最先在此处回调
			if (chainStep == 1) {
				chainStep = 2;
				// If a tab click has already sent request 2, the first reply with id 2 found while
				// chainStep is 2 moves the chain to step 3.
				new QueryData(2, this).getData();
			}
			
			break;
		case 2:
			//已使用
			ysylist.clear();
			ysylist = (List<YhjInfo>) result;
			((TextView) findViewById(R.id.item2)).setText("已使用(" + ysylist.size()
					+ ")");
			
			//判断第一次运行标识
			if (chainStep == 2) {
				// During the first-entry chain the next request is started once per step.
				chainStep = 3;
				// Here the next request goes out before the list is bound. In case 1 the order is
				// reversed. Both orders bind only when flag matches.
				new QueryData(3, this).getData();
			}
			if (flag == 2) {
				adapter = new SdosYhAdapter(this, ysylist, flag);
				mLvYh.setAdapter(adapter);
			}
			break;
		case 3:
			//已过期
			ygqlist.clear();
			ygqlist = (List<YhjInfo>) result;
			((TextView) findViewById(R.id.item3)).setText("已过期(" + ygqlist.size()
					+ ")");
			
			if (chainStep == 3) {
				chainStep = 4;
				new QueryData(4, this).getData();
			}
			if (flag == 3) {

				adapter = new SdosYhAdapter(this, ygqlist, flag);
				mLvYh.setAdapter(adapter);
			}
			break;
		case 4:
			//未领取
			wlqlist.clear();
			// Tab 4 holds YhjDetail items instead of YhjInfo, so it uses a separate list and
			// SdosWlqAdapter rather than SdosYhAdapter.
			wlqlist = (List<YhjDetail>) result;
			((TextView) findViewById(R.id.item4)).setText("未领取(" + wlqlist.size()
					+ ")");
			// The reply to request 4 ends the chain. Each tab's reply replaces the list when that
			// tab is the current one.
			if (flag == 4) {
				wlqAdapter = new SdosWlqAdapter(this, wlqlist);
				mLvYh.setAdapter(wlqAdapter);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public Object getData(int requestId) {
		switch (requestId) {
		case 1:
			// This switch runs the request for HttpTask. Each id matches one tab, and token comes
			// from BaseActivity.
			return DataLogic.getInstance().getUseMyCouponList(token);
		case 2:
			return DataLogic.getInstance().getDisableMyCouponList(token);
		case 3:
			return DataLogic.getInstance().getExpireMyCouponList(token);
		case 4:
			return DataLogic.getInstance().getNoCouponList(token);
		default:
			break;
		}
		// Any id other than 1 to 4 gives null.
		return null;
	}
}
