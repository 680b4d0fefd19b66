/*
 * Shows one doctor's details, fetched by the doctorId passed in the Intent. initControlUI reads
 * the id and sends request 1. getData turns that request into a DataLogic lookup, and onSuccess
 * keeps the returned DoctorInfo and fills the text views and photo. The consult button then hands
 * that same object to SdosZjzxActivity.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.DoctorInfo;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;

public class SdosYsxqActivity extends BaseActivity implements
		HttpTask.HttpTaskListener {

	private String doctorId;
	/**
	 * Stays null until the reply arrives. Until then the consult button does nothing.
	 */
	private DoctorInfo docinfo;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.barLeft_icon:// 返回
			this.finish();
			break;
		case R.id.btn_zx://专家咨询
			if (docinfo == null) {
				break;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// SdosZjzxActivity reads this "info" extra with getSerializableExtra and needs it to
			// be present.
			bundle.putSerializable("info", docinfo);
			intent.putExtras(bundle);
			intent.setClass(this, SdosZjzxActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_ysxx);
		setTitle("医生详情");
		// Must be read before the request, because getData passes doctorId to getDoctorInfo.
		doctorId = getIntent().getStringExtra("doctorId");
		new QueryData(1, this).getData();
	}

	@Override
	protected void initBaseData() {
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);

		findViewById(R.id.btn_zx).setOnClickListener(this);
	}

	@Override
	public void onSuccess(int requestId, Object result) {
		docinfo = (DoctorInfo) result;
		((TextView) findViewById(R.id.tv_name)).setText("姓名："
				+ docinfo.getName() + "      性别：" + docinfo.getSex());
		((TextView) findViewById(R.id.tv_ks)).setText("科室："+docinfo.getDept());
		((TextView) findViewById(R.id.tv_zc)).setText("职称："+docinfo.getTitle());
		((TextView) findViewById(R.id.tv_sc)).setText("擅长："+docinfo.getGoodAt());
		((TextView) findViewById(R.id.tv_zyjl)).setText("执业经历：\n"+docinfo.getExperience());
		ImageView mIvPic = (ImageView) findViewById(R.id.iv_pic);
		// The local bg_zjtx image fills the view first. The task then gets the same view and a URL
		// built from the photo name, for example photo "p1" gives Const.SERVER_RES + "p1.shtml".
		mIvPic.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_zjtx));
		CanvasImageTask task = new CanvasImageTask(mIvPic, Const.SERVER_RES
				+ docinfo.getPhoto() + ".shtml");
		task.execute();
	}

	@Override
	public Object getData(int requestId) {
		switch (requestId) {
		case 1:
			return DataLogic.getInstance().getDoctorInfo(token, doctorId);
		default:
			break;
		}
		return null;
	}

}
