/*
 * Screen for writing a reply to one consultation. The consultation arrives as the "info" extra and
 * is shown read-only, with the asker's mobile, free or paid status, time and question. On a click,
 * the typed text goes through request 1 to saveDoctorConsulting. The screen closes only when the
 * server reports success.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.common.utils.JsonParser;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.ZxInfo;

/**
 * 咨询回复
 */
public class SdosZjhfAddActivity extends BaseActivity implements
		HttpTask.HttpTaskListener {

	private Button mBtnZx;
	private ZxInfo zxInfo;
	/**
	 * Set in onClick just before request 1, because getData reads it on the request path.
	 */
	private String question;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.barLeft_icon://返回
			this.finish();
			break;
		case R.id.btn_zx://回复
			question = ((EditText) findViewById(R.id.content)).getText()
					.toString().trim();
			// Text made only of spaces trims to empty and is refused here, before any request is
			// sent.
			if (question.isEmpty()) {
				SystemUtil.showToast("请输入回复内容！");
			} else {
				new QueryData(1, this).getData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_zjhf);
		setTitle("咨询回复");

		// The screen needs this extra. getUser() holds JSON, which is parsed into a UserBean to
		// get the mobile number.
		zxInfo = (ZxInfo) getIntent().getSerializableExtra("info");
		UserBean userb = new JsonParser<UserBean>().parserJsonBean(
				zxInfo.getUser(), UserBean.class);
		((TextView) findViewById(R.id.tv_qname)).setText(userb.getMobile()
				+ ("0".equals(zxInfo.getIsFree()) ? "(免费)" : "(付费)"));
		((TextView) findViewById(R.id.tv_qtime))
				.setText(getStrTimeByS(zxInfo.getQuetsionTime()));
		((TextView) findViewById(R.id.tv_content)).setText(zxInfo.getQuestion());
	}

	@Override
	protected void initBaseData() {
		findViewById(R.id.barLeft_icon).setOnClickListener(this);

		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		mBtnZx = (Button) findViewById(R.id.btn_zx);
		mBtnZx.setOnClickListener(this);
	}

	@Override
	public void onSuccess(int requestId, Object result) {
		switch (requestId) {
		case 1:
			JsonVOM json = (JsonVOM) result;
			// Both branches show the server's msg. Only success finishes, so after a failure the
			// typed reply stays in place for a retry.
			if (json.getResult()) {
				SystemUtil.showToast(json.getMsg());
				this.finish();
			} else {
				SystemUtil.showToast(json.getMsg());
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
			// Uses the three-argument form of saveDoctorConsulting: the consultation id and the
			// reply text.
			return DataLogic.getInstance().saveDoctorConsulting(token,
					zxInfo.getId(), question);
		default:
			break;
		}
		return null;
	}

}
