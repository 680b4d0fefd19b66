/*
 * Shows the "我的待办" (my to-do) screen: rows that each open another screen, plus indicators filled
 * from three server queries. initBaseData starts query 1 (days of membership left), query 2 (a
 * flag for the message indicator) and query 3 (the pending counts). getData maps each id to its
 * DataLogic call, and onSuccess updates the views for that id. onRestart repeats only query 3, so
 * the count badges refresh when the user comes back while the two reminders keep their first
 * result.
 */
package com.xy.sdosxy.vertigo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.activity.UserInfoActivity;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.DaibanInfo;

public class VertigoWillDoSelActivity extends BaseActivity
        implements HttpTask.HttpTaskListener {

    @Override
    public void onClick(View v) {

        // One Intent is built up per click, and only the branches that call setClass start an
        // activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.inner_header_back:
                finish();
                break;
            case R.id.activity_vertigo_ll_imperfect_personal_info:  // 个人信息不完善
                intent.putExtra("isAll", false);
                intent.setClass(this, UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_vertigo_ll_unpaid_orders:  // 未支付的我的订单
                intent.putExtra("isAll", false);
                intent.setClass(this, VertigoOrdersListActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_vertigo_ll_online_test:  // 在线测验
                intent.setClass(this, VertigoUnClockInVideoActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_vertigo_ll_return_visit_test:  // 未完成的回访问卷
                intent.setClass(this, VertigoUnFinishReturnAccessQuestionnaireActivity.class);
                startActivity(intent);
                break;
            // With isAll false, VertigoVideoListActivity loads through getMyVideoListForUnDownload
            // and titles itself for undownloaded videos.
            case R.id.activity_vertigo_ll_un_download_video:  // 未下载的视频
                intent.putExtra("isAll", false);
                intent.setClass(this, VertigoVideoListActivity.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_will_to_do_list);
        ((TextView) findViewById(R.id.inner_header_title)).setText("我的待办");
    }

    @Override
    protected void initBaseData() {
        findViewById(R.id.inner_header_back).setOnClickListener(this);
        findViewById(R.id.inner_header_back).setVisibility(View.VISIBLE);

        findViewById(R.id.activity_vertigo_ll_imperfect_personal_info).setOnClickListener(this);  // 个人信息不完善
        findViewById(R.id.activity_vertigo_ll_unpaid_orders).setOnClickListener(this);
        findViewById(R.id.activity_vertigo_ll_online_test).setOnClickListener(this);
        findViewById(R.id.activity_vertigo_ll_un_download_video).setOnClickListener(this);
        findViewById(R.id.activity_vertigo_ll_return_visit_test).setOnClickListener(this);

        // The three queries start back to back. Each id updates its own views in onSuccess, so the
        // order in which replies arrive does not change the result.
        new QueryData(1, this).getData();
        new QueryData(2, this).getData();
        new QueryData(3, this).getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        new QueryData(3, this).getData();
    }

    @Override
    public Object getData(int actionId) {

        if (actionId == 1) {
            return DataLogic.getInstance().remindMember(token);
        } else if (actionId == 2) {
            return DataLogic.getInstance().remindSms(token);
        }
        // Any id other than 1 and 2 falls through to the pending-count call, which is what action
        // 3 uses.
        return DataLogic.getInstance().getMyTakenCount(token);
    }

    @Override
    public void onSuccess(int actionId, Object data) {
        if (actionId == 1) {
            JsonVOM vom = (JsonVOM) data;
            if (vom.getResult()) {
                // The data is the number of membership days left, unboxed to int. A null or empty
                // value leaves the banner as it was.
                if(vom.getData()!=null&&!"".equals(vom.getData())){
                    int days = (int)vom.getData();
                    // Ranges: 0 or less means expired, 1 to 3 and 4 to 30 each show a renewal
                    // warning, and above 30 hides the banner. For example, 2 days shows the
                    // under-3-days message and 31 hides it.
                    if(days<=0){
                        findViewById(R.id.activity_vertigo_vip_info_id).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.activity_vertigo_vip_info_id)).setText("您的会员时间已过期，请开通会员");
                    }else if(days>0&&days<=3){
                        findViewById(R.id.activity_vertigo_vip_info_id).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.activity_vertigo_vip_info_id)).setText("您的会员时间不足3天，为了不影响您的使用请续费");
                    }else if(days>3&&days<=30){
                        findViewById(R.id.activity_vertigo_vip_info_id).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.activity_vertigo_vip_info_id)).setText("您的会员时间不足一个月，为了不影响您的使用请续费");
                    }else{
                        findViewById(R.id.activity_vertigo_vip_info_id).setVisibility(View.GONE);
                    }

                }
            }

        } else if (actionId == 2) {
            JsonVOM vom = (JsonVOM) data;
            if (vom.getResult()) {
                // The data must be a Boolean here: true shows the message indicator and false
                // hides it.
                if ((Boolean) vom.getData()) {
                    findViewById(R.id.activity_vertigo_msg_info_id).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.activity_vertigo_msg_info_id).setVisibility(View.GONE);
                }
            }
        } else {
            DaibanInfo qdd = (DaibanInfo) data;

            // Each of the five counts drives one badge in the same way. A null, empty or "0" count
            // hides the badge, and otherwise the badge shows the count's text.
            if (qdd.getUserInfoUnfinishedCount() != null && !"".equals(qdd.getUserInfoUnfinishedCount()) && !"0".equals(qdd.getUserInfoUnfinishedCount())) {
                ((TextView) findViewById(R.id.num0)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.num0)).setText(qdd.getUserInfoUnfinishedCount().toString());
            } else {
                ((TextView) findViewById(R.id.num0)).setVisibility(View.GONE);
            }

            if (qdd.getOrderForUnpayCount() != null && !"".equals(qdd.getOrderForUnpayCount()) && !"0".equals(qdd.getOrderForUnpayCount())) {
                ((TextView) findViewById(R.id.num1)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.num1)).setText(qdd.getOrderForUnpayCount().toString());
            } else {
                ((TextView) findViewById(R.id.num1)).setVisibility(View.GONE);
            }
            if (qdd.getUnClockInDizzVideoCount() != null && !"".equals(qdd.getUnClockInDizzVideoCount()) && !"0".equals(qdd.getUnClockInDizzVideoCount())) {
                ((TextView) findViewById(R.id.num2)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.num2)).setText(qdd.getUnClockInDizzVideoCount().toString());
            } else {
                ((TextView) findViewById(R.id.num2)).setVisibility(View.GONE);
            }

            if (qdd.getUnDownloadDizzVideoCount() != null && !"".equals(qdd.getUnDownloadDizzVideoCount()) && !"0".equals(qdd.getUnDownloadDizzVideoCount())) {
                ((TextView) findViewById(R.id.num3)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.num3)).setText(qdd.getUnDownloadDizzVideoCount().toString());
            } else {
                ((TextView) findViewById(R.id.num3)).setVisibility(View.GONE);
            }

            if (qdd.getMySurveyForUnCount() != null && !"".equals(qdd.getMySurveyForUnCount()) && !"0".equals(qdd.getMySurveyForUnCount())) {
                ((TextView) findViewById(R.id.num4)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.num4)).setText(qdd.getMySurveyForUnCount().toString());
            } else {
                ((TextView) findViewById(R.id.num4)).setVisibility(View.GONE);
            }
        }
    }
}
