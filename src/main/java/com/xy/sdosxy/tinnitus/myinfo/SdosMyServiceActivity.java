/*
 * Loads and shows the user's customer service contact. initBaseData starts a QueryData request
 * with id 1, whose getData callback fetches the contact through DataLogic using the inherited
 * token, and onSuccess then fills the name, phone and QR image views.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.MyServiceInfo;

/**
 * 我的专属客服：客服姓名、电话和微信二维码。
 */
public class SdosMyServiceActivity extends BaseActivity implements HttpTask.HttpTaskListener {

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.barLeft_icon) {
			finish();
		}
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_myservice);
		setTitle("我的专属客服");
	}

	@Override
	protected void initBaseData() {
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		new QueryData(1, this).getData();
	}

	@Override
	public Object getData(int id) {
		return DataLogic.getInstance().getMyCustService(token);
	}

	@Override
	public void onSuccess(int id, Object data) {
		MyServiceInfo info = (MyServiceInfo) data;
		// A null result or a missing name both show the no-service text and leave the phone and QR
		// views unset.
		if (info == null || info.getName() == null) {
			((TextView) findViewById(R.id.tv_name)).setText("暂无专属客服");
			return;
		}
		((TextView) findViewById(R.id.tv_name)).setText(info.getName());
		((TextView) findViewById(R.id.tv_phone)).setText(info.getMobile());
		// The QR image loads only when a file key exists. Its URL follows the resource pattern
		// base + key + ".shtml", and CanvasImageTask loads it into iv_code.
		if (info.getFile() != null) {
			new CanvasImageTask((ImageView) findViewById(R.id.iv_code),
					Const.SERVER_RES + info.getFile() + ".shtml").execute();
		}
	}
}
