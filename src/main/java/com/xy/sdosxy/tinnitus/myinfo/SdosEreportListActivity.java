/*
 * Shows the user's report orders and, when there are none, one of two messages chosen by member
 * status. initBaseData sets an adapter over the empty list and sends case 2 first; its result
 * stores the member flag and only then sends case 1, because the order handling reads that flag.
 * The three zz entries open SdosEmcxListActivity, SdosEmtlcsActivity and SdosErPgListActivity with
 * an empty order id. Both submit buttons close this screen, set frtype to "3" and call
 * SystemUtil.finishAllButMain.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.adapter.SdosEReportAdapter;
import com.xy.sdosxy.tinnitus.bean.DdInfo;

import java.util.ArrayList;

public class SdosEreportListActivity extends BaseActivity implements
		HttpTask.HttpTaskListener {
	ListView listview = null;
	SdosEReportAdapter adapter = null;
	ArrayList<DdInfo> ddlist = new ArrayList<DdInfo>();
	/**
	 * Stored from the case 2 result before the order list is requested; it decides the extra
	 * paid-member row and which empty message is shown.
	 */
	private boolean isMemberService;
	/**
	 * 2 when orders exist, 1 when there are none and the user is a member, 0 when there are none
	 * otherwise; 1 and 0 hide the list and show ffmsg or zcmsg.
	 */
	private int status;

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_embglist);
		showHeaderTitle("我的耳鸣报告");
		showHeaderBack(true);
		findViewById(R.id.zz1).setOnClickListener(this);
		findViewById(R.id.zz2).setOnClickListener(this);
		findViewById(R.id.zz3).setOnClickListener(this);
	}

	@Override
	protected void initBaseData() {
		listview = (ListView) findViewById(R.id.list);
		adapter = new SdosEReportAdapter(this, ddlist);
		findViewById(R.id.btn_zcsub).setOnClickListener(this);
		findViewById(R.id.btn_ffsub).setOnClickListener(this);
		listview.setAdapter(adapter);
		new QueryData(2, this).getData();
	}

	@Override
	public Object getData(int caseType) {
		if (caseType == 1) {
			return DataLogic.getInstance().getOrderListForMyReport(token);
		} else {
			// Every case other than 1 is the member-service check.
			return DataLogic.getInstance().isMemberService(token);
		}
	}

	@Override
	public void onSuccess(int caseType, Object data) {
		if (caseType == 1) {
			ArrayList<DdInfo> list = (ArrayList<DdInfo>) data;
			if (list != null) {
				for (DdInfo ddInfo : list) {
					ddlist.add(ddInfo);
				}
				// 会员服务
				if (list.size() > 0 && isMemberService) {
					// A member with at least one order gets an extra row after the orders, with an
					// empty id and the paid-member name.
					DdInfo ddInfo = new DdInfo();
					ddInfo.setId("");
					ddInfo.setName("付费会员");
					ddlist.add(ddInfo);
				}
				if (list.size() > 0) {
					status = 2;
				}
			}
			// A new adapter over ddlist is set on each result.
			adapter = new SdosEReportAdapter(this, ddlist);
			listview.setAdapter(adapter);

			// A null or empty list takes its state from member status; e.g. no orders and a member
			// gives status 1, which shows ffmsg.
			if (list == null || (list != null && list.size() == 0)) {
				if (isMemberService) {
					status = 1;
				} else {
					status = 0;
				}
			}
			if (1 == status) {
				listview.setVisibility(View.GONE);
				findViewById(R.id.notext).setVisibility(View.GONE);
				findViewById(R.id.ffmsg).setVisibility(View.VISIBLE);
			} else if (0 == status) {
				listview.setVisibility(View.GONE);
				findViewById(R.id.notext).setVisibility(View.GONE);
				findViewById(R.id.zcmsg).setVisibility(View.VISIBLE);
			}

		} else if (caseType == 2) {

			// The order list is fetched only after the flag is stored, so case 1 always sees it.
			isMemberService = (Boolean) data;
			new QueryData(1, this).getData();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.barLeft_icon:// 返回

			finish();

			break;
		case R.id.btn_zcsub:

			finish();
			// Both submit buttons do the same thing: finish this screen, set frtype to "3" and
			// close every screen but the main one.
			frtype = "3";
			SystemUtil.finishAllButMain();

			break;

		case R.id.btn_ffsub:

			finish();
			frtype = "3";
			SystemUtil.finishAllButMain();

			break;

		case R.id.zz1:
			// An empty order id is passed to each of the three screens, so their continue buttons
			// open the diagnosis screen without the server check.
			intent.putExtra("orderid", "");
			intent.setClass(this, SdosEmcxListActivity.class);
			startActivity(intent);
			break;
		case R.id.zz2:// 听力测试
			intent = new Intent();
			intent.putExtra("orderid", "");
			intent.setClass(this, SdosEmtlcsActivity.class);
			startActivity(intent);
			break;
		case R.id.zz3:// 耳鸣影响评估
			intent = new Intent();
			intent.putExtra("orderid", "");
			intent.setClass(this, SdosErPgListActivity.class);
			startActivity(intent);
			break;

		}
	}

}
