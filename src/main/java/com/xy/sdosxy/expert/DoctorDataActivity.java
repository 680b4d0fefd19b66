/*
 * Shows a doctor's own profile. The expert code arrives as the intent extra "code" and is printed
 * at once. initBaseData then starts request 1: getData fetches DoctorInfo with the inherited token
 * and that code, and onSuccess writes the name, department with title, specialty and practice
 * history into the labels.
 */
package com.xy.sdosxy.expert;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.DoctorInfo;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;

/**
 * 医生端
 * 我的资料：按专家编码（"code"）读取医生资料
 */
public class DoctorDataActivity extends BaseActivity implements HttpTask.HttpTaskListener {

    private String code;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_doctor_data);
        ((TextView) findViewById(R.id.tv_common_title)).setText("我的资料");
        ImageView ivBack = (ImageView) findViewById(R.id.iv_common_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        // May be null; the label then shows an empty code, but null is still passed on to
        // getDoctorInfo.
        code = getIntent().getStringExtra("code");
        ((TextView) findViewById(R.id.tv_doctor_data_code)).setText("专家编码：" + (code == null ? "" : code));
    }

    @Override
    protected void initBaseData() {
        new QueryData(1, this).getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_common_back) {
            finish();
        }
    }

    @Override
    public Object getData(int requestCode) {
        return DataLogic.getInstance().getDoctorInfo(token, code);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DoctorInfo info = (DoctorInfo) result;
        // A null result leaves every label except the code untouched.
        if (info == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_doctor_data_name)).setText("姓名：" + text(info.getName()));
        ((TextView) findViewById(R.id.tv_doctor_data_dept)).setText("科室：" + text(info.getDept()) + "  " + text(info.getTitle()));
        ((TextView) findViewById(R.id.tv_doctor_data_good_at)).setText("擅长：" + text(info.getGoodAt()));
        ((TextView) findViewById(R.id.tv_doctor_data_experience)).setText("执业经历：" + text(info.getExperience()));
    }

    /**
     * Turns null into "", so a missing field prints as "姓名：" rather than "姓名：null".
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }
}
