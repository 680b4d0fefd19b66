/*
 * Two date pickers fill a start and an end timestamp. The query button then fetches an order count
 * and a recommended-user count for that range, and the two rows open the detail lists with the
 * same range. startTimeDate and endTimeDate are written only by the picker callbacks and are read
 * by getData and the row intents. The query starts request codes 1 and 2 through QueryData with
 * this activity as listener. getData returns the matching DataLogic result for each code, and
 * onSuccess writes each count into its own TextView while pendingRequests decides when the shared
 * progress dialog closes.
 */
package com.xy.sdosxy.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.view.pick.TimePickerView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.doctor.bean.RecommondCountBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 医生端
 * 推荐用户数据统计
 */
public class RecommonUserCountActivity extends BaseActivity implements View.OnClickListener, HttpTask.HttpTaskListener {

    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TimePickerView pvStartTime;
    private TimePickerView pvEndTime;
    /**
     * Null until the start picker fires. It then holds a yyyy-MM-dd'T'HH:mm:ss.SSS string with a
     * literal trailing Z, formatted in the default time zone.
     */
    private String startTimeDate;
    /**
     * Null until the end picker fires; its time part is always 23:59:59.999.
     */
    private String endTimeDate;
    private TextView tv_get_data;
    private TextView tv_regist_number;
    private TextView tv_order_buy_number;
    private String token;
    /**
     * Counts the replies still awaited for the latest query; it is set to 2 per query and
     * decremented in onSuccess.
     */
    private int pendingRequests;
    private RelativeLayout rl_regist,rl_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommon_user_count);
        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        ivBack = (ImageView) findViewById(R.id.iv_common_back);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_get_data = (TextView) findViewById(R.id.tv_get_data);
        tv_regist_number = (TextView) findViewById(R.id.tv_regist_number);
        tv_order_buy_number = (TextView) findViewById(R.id.tv_order_buy_number);
        rl_regist = (RelativeLayout) findViewById(R.id.rl_regist);
        rl_order = (RelativeLayout) findViewById(R.id.rl_order);



        tvTitle.setText("用户数据统计");
        ivBack.setVisibility(View.VISIBLE);
        tv_get_data.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        rl_order.setOnClickListener(this);
        rl_regist.setOnClickListener(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        token = LoginHelper.getInstance().getToken();
        // The pickers must exist before either date label is tapped, since onClick calls show() on
        // them directly.
        initStartTimePicker();
        initEndTimePicker();
    }

    @Override
    protected void initControlUI() {

    }

    @Override
    protected void initBaseData() {

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.tv_start_time:
                pvStartTime.show();
                break;
            case R.id.tv_end_time:
                pvEndTime.show();
                break;
            case R.id.tv_get_data:
                // Only the query button checks the dates; the two row clicks below send whatever
                // is stored, null included.
                if (TextUtils.isEmpty(startTimeDate)){
                    Toast.makeText(this,"请选择开始日期",Toast.LENGTH_SHORT).show();
                   return;
                }
                if (TextUtils.isEmpty(endTimeDate)){
                    Toast.makeText(this,"请选择截止日期",Toast.LENGTH_SHORT).show();
                    return;
                }
                // One dialog covers two requests, and onSuccess dismisses it once both replies
                // have come.
                showProgressDialog(this,"筛选中...");
                // Set before either request starts so that both replies count down from 2.
                pendingRequests = 2;
                // Code 1 is the order count and code 2 the recommended-user count, matching the
                // branches in getData and onSuccess.
                QueryData buyData = new QueryData(1, this);
                buyData.getData();

                QueryData userData = new QueryData(2, this);
                userData.getData();

                break;
            case R.id.rl_order:
                startActivity(new Intent(this,RecommonBuyOrderDetailsActivity.class).
                        putExtra("startTime",startTimeDate).
                        putExtra("endTime",endTimeDate));
                break;
            case R.id.rl_regist:
                startActivity(new Intent(this,RecommonUserDetailsActivity.class).
                        putExtra("startTime",startTimeDate).
                        putExtra("endTime",endTimeDate));
                break;

        }

    }
    private void initStartTimePicker() {// 初始化时间选择控件


        // 时间选择器
        pvStartTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        // 不循环滚动
        pvStartTime.setCyclic(false);
        // 可取消
        pvStartTime.setCancelable(true);
        // 设置SelectOptions的选择监听
        pvStartTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, String str) {// 选中事件回调
                // The start stamp keeps the picked Date's own time of day, while the label drops
                // it.
                SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");// 格式化时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 格式化时间
                startTimeDate = sdformat.format(date);
                tv_start_time.setText(sdf.format(date));
            }
        });

    }

    private void initEndTimePicker() {// 初始化时间选择控件

        // 时间选择器
        pvEndTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        // 不循环滚动
        pvEndTime.setCyclic(false);
        // 可取消
        pvEndTime.setCancelable(true);
        // 设置SelectOptions的选择监听
        pvEndTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, String str) {// 选中事件回调
                // The time is quoted text, so any picked day becomes that day at 23:59:59.999 and
                // the range includes the whole end day.
                SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd'T'23:59:59.999'Z'");// 格式化时间，截止到当天结束
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 格式化时间
                endTimeDate = sdformat.format(date);
                tv_end_time.setText(sdf.format(date));
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public Object getData(int requestCode) {

        if (requestCode==1){

            return  DataLogic.getInstance().getSolutionOrderCount(token,startTimeDate,endTimeDate);
        }else if (requestCode==2){
            // Both calls pass the same token and range, so the two counts cover an identical
            // period.
            return  DataLogic.getInstance().getRecommendUserCount(token,startTimeDate,endTimeDate);
        }

        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object t) {

        // This runs on every reply, so the dialog is closed only after the last one.
        pendingRequests--;
        // With two requests, the first reply leaves the counter at 1 and the dialog open; the
        // second brings it to 0 and closes it.
        if (pendingRequests <= 0) {
            dismissProgressDialog();
        }

        if (requestCode==1){
            RecommondCountBean bean = (RecommondCountBean) t;
            // A null result leaves the previous count on screen; appending "" converts the count
            // to text.
            if (bean!=null){
                tv_order_buy_number.setText(bean.getCount()+"");
            }
        }else if (requestCode==2){
            RecommondCountBean bean = (RecommondCountBean) t;
            if (bean!=null){
                tv_regist_number.setText(bean.getCount()+"");
            }
        }


    }

    private void getRecommondUserCount(String token,String startTime,String endTime ){

    }

    private void getSolutionOrderCount(String token,String startTime,String endTime ){

    }
}
