/*
 * Lists the tinnitus-sound matching results for the order given in "orderid" and gates re-entry
 * into the diagnosis screen. Request 1 fetches the results, and onSuccess rebuilds one inflated
 * row per result. The test button issues request 2, a report check; SdosZhenDuanMainActivity opens
 * with type "1" only if the check returns true. initBaseData loads the list once at creation, and
 * onResume reloads it on every later resume.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;
import com.xy.sdosxy.tinnitus.bean.EmcsInfo;

import java.util.ArrayList;
import java.util.List;

public class SdosEmcxListActivity extends BaseActivity implements HttpTask.HttpTaskListener {
	private String orderid;
	/**
	 * Lets onResume skip the first resume, since initBaseData already requested the list; later
	 * resumes, such as returning from the test screen, reload it.
	 */
	private boolean isFirst=true;

	@Override  
    public void onResume() {  
        super.onResume();  
        if(!isFirst){  
        	new QueryData(1, this).getData();
        }else{
        	isFirst=false;
        }
    } 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.barLeft_icon:
			finish();
			break;
		case R.id.btn_cs:
			// A non-empty orderid goes through the report check first; an empty string opens the
			// test directly. A null orderid also takes the check branch, because "".equals(null)
			// is false.
			if(!"".equals(orderid)){
				new QueryData(2, this).getData();
			}else{
				Intent intent = new Intent();
				intent.putExtra("orderid", orderid);
				intent.putExtra("type", "1");
				intent.setClass(this, SdosZhenDuanMainActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_emcs);
		setTitle("耳鸣音匹配测试");
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		orderid = getIntent().getStringExtra("orderid");
		findViewById(R.id.btn_cs).setOnClickListener(this);
	}

	@Override
	protected void initBaseData() {
		new QueryData(1, this).getData();
	}

	@Override
	public Object getData(int msgid) {
		if (msgid == 1) {
			return DataLogic.getInstance().getTinnitusMatchingList(token,
					orderid);
		}else if (msgid == 2) {
			return DataLogic.getInstance().checkForReport(token,
					orderid);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int t, Object object) {
		if (t == 1) {
			List<EmcsInfo> list = (ArrayList<EmcsInfo>) object;
			LinearLayout ll = (LinearLayout) findViewById(R.id.ll_emcs);
			// Old rows are removed first so each reload on resume does not duplicate results.
			ll.removeAllViews();
			if(list.size()>0){
				for(EmcsInfo info:list){
					// The ear code "left", "right" or "both" maps to its label and any other value
					// leaves the label blank; isMatching "0" shows the tinnitus type, otherwise
					// the description.
					LinearLayout temp_ll = (LinearLayout) LayoutInflater.from(this).inflate(
							R.layout.sdos_emcsdemo, null);
					String earstr="";
					if("left".equals(info.getEar())){
						earstr="左耳";
					}else if("right".equals(info.getEar())){
						earstr="右耳";
					}else if("both".equals(info.getEar())){
						earstr="双耳";
					}
					((TextView) temp_ll.findViewById(R.id.tv_ear)).setText(earstr);
					((TextView) temp_ll.findViewById(R.id.tv_name)).setText("0".equals(info.getIsMatching())?info.getTinnType():info.getDesc());
					ll.addView(temp_ll);
				}
			}
		} else if(t==2){
			// true means the diagnosis can still be changed, so the test opens; false shows a
			// toast that it is already complete.
			if((Boolean)object){
				Intent intent = new Intent();
				intent.putExtra("orderid", orderid);
				intent.putExtra("type", "1");
				intent.setClass(this, SdosZhenDuanMainActivity.class);
				startActivity(intent);
			}else{
				SystemUtil.showToast("您的耳鸣在线诊断已经完成，不能再修改!");
			}
		}
	}
}
