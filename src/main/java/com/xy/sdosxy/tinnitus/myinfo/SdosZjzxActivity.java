/*
 * Form for asking a doctor a question, free or paid. The DoctorInfo comes from the "info" extra.
 * Request 1 fetches how many free consultations are left and shows or hides the free option.
 * Request 2 submits the question, then opens SdosMfzxActivity with the order from the reply.
 * isFree is shared by the option clicks, upDateChecked, the count reply and the submit request.
 * onResume sends request 1 again on later returns to the screen.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.DoctorInfo;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.utils.JsonParser;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.tinnitus.bean.ZxInfo;

public class SdosZjzxActivity extends BaseActivity implements
		HttpTask.HttpTaskListener {

	private DoctorInfo doctorInfo;
	private TextView mTvMf;
	private TextView mTvFf;
	private Button mBtnZx;
	/**
	 * false means the paid option. The count reply forces it back to false whenever no free
	 * consultations remain.
	 */
	private boolean isFree = false;
	private String question; 
	/**
	 * initBaseData already sends request 1, so the first onResume only clears this flag and does
	 * not send a second request.
	 */
	private boolean isFirst = true;//首次进入标记

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.barLeft_icon:// 返回
			this.finish();
			break;
		case R.id.tv_mf:// 免费
			isFree = true;
			upDateChecked();
			break;
		case R.id.tv_ff:// 付费
			isFree = false;
			upDateChecked();
			break;
		case R.id.btn_zx:// 专家咨询
			question =  ((EditText) findViewById(R.id.content)).getText()
					.toString().trim();
			if (question.isEmpty()) {
				SystemUtil.showToast("请输入咨询内容！");
			} else {
				new QueryData(2, this).getData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// On later resumes, for example returning from SdosMfzxActivity, the old question is
		// cleared and the free count is fetched again, since it may have changed.
		if (!isFirst) {
			((EditText) findViewById(R.id.content)).setText("");
			new QueryData(1, this).getData();
		} else {
			isFirst = false;
		}
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_zjzx);
		setTitle("专家咨询");

		// Usually passed by SdosYsxqActivity. The fields read here and in initBaseData need it to
		// be non-null.
		doctorInfo = (DoctorInfo) getIntent().getSerializableExtra("info");
		((TextView) findViewById(R.id.tv_name)).setText("姓名："
				+ doctorInfo.getName());
		((TextView) findViewById(R.id.tv_sex)).setText("性别："
				+ doctorInfo.getSex());
		((TextView) findViewById(R.id.tv_ks)).setText("科室：" + doctorInfo.getDept());
		((TextView) findViewById(R.id.tv_zc)).setText("职称："
				+ doctorInfo.getTitle());
		ImageView mIvPic = (ImageView) findViewById(R.id.iv_pic);
		mIvPic.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_zjtx));
		CanvasImageTask task = new CanvasImageTask(mIvPic, Const.SERVER_RES
				+ doctorInfo.getPhoto() + ".shtml");
		task.execute();
	}

	@Override
	protected void initBaseData() {
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		mTvMf = (TextView) findViewById(R.id.tv_mf);
		mTvFf = (TextView) findViewById(R.id.tv_ff);
		mBtnZx = (Button) findViewById(R.id.btn_zx);

		mTvMf.setOnClickListener(this);
		mTvFf.setOnClickListener(this);
		// Only the paid label shows the price. The free label waits for the count reply.
		mTvFf.setText("付费咨询(" + doctorInfo.getConsultPrice() + "元/次咨询)");

		mBtnZx.setOnClickListener(this);

		new QueryData(1, this).getData();
	}

	/**
	 * Syncs the button text and the two radio-style icons with isFree. Exactly one option shows
	 * btn_sel.
	 */
	private void upDateChecked() {
		mBtnZx.setText(isFree ? "提交免费咨询" : "提交付费咨询");
		mTvMf.setCompoundDrawablesWithIntrinsicBounds(
				isFree ? R.drawable.btn_sel : R.drawable.btn_unsel, 0, 0, 0);
		mTvFf.setCompoundDrawablesWithIntrinsicBounds(
				isFree ? R.drawable.btn_unsel : R.drawable.btn_sel, 0, 0, 0);
	}

	@Override
	public void onSuccess(int requestId, Object result) {
		switch (requestId) {
		case 1:
			JsonVOM json = (JsonVOM) result;
			// data must be an integer string. "3" shows the free option with 3 uses left. "0",
			// null or "" hide it and switch to paid.
			if (json.getData() != null && !"".equals(json.getData().toString())) {
				Integer num = Integer.parseInt(json.getData().toString());
				if(num.intValue() == 0){
					mTvMf.setVisibility(View.GONE);
					isFree = false;
				}
				else{
					mTvMf.setText("免费咨询(温馨提醒:您还享有" + num + "次免费咨询)");
					mTvMf.setVisibility(View.VISIBLE);
				}
			} else {
				mTvMf.setVisibility(View.GONE);
				isFree = false;
			}
			// Runs on every count reply, so the button and icons match isFree even when the free
			// option was just hidden.
			upDateChecked();
			break;
		case 2:
			json = (JsonVOM) result;
			if (json.getResult()) {
				DdInfo ddinfo = new DdInfo();
				// The reply data is parsed as a ZxInfo. The order inside it gives the id, name and
				// price passed to the next screen.
				ZxInfo zx = new JsonParser<ZxInfo>().parserJsonBean(json.getData()
						.toString(), ZxInfo.class);
				if (zx.getOrder()!= null
						&& !"".equals(zx.getOrder())) {
					// With no order in the reply, the empty DdInfo made above is used, so the
					// extras carry its default values.
					ddinfo = zx.getOrder();
				}

				Intent intent = new Intent();
				// isFree is read at this point, so it reflects the option chosen when the reply
				// arrives.
				intent.putExtra("isFree", isFree);
				intent.putExtra("orderid", ddinfo.getId());
				intent.putExtra("ordername", ddinfo.getName());
				intent.putExtra("price", ddinfo.getPrice());
				intent.setClass(this, SdosMfzxActivity.class);
				startActivity(intent);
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
		case 1: // 免费咨询次数
			return DataLogic.getInstance().getFreeConsultingCount(token,
					doctorInfo.getId());
		case 2:
			return DataLogic.getInstance().saveDoctorConsulting(token,
					doctorInfo.getId(), isFree ? "0" : "1", question);
		default:
			break;
		}
		return null;
	}

}
