/*
 * Lists the solution orders for a date range handed in by the launching Intent. onCreate reads the
 * "startTime"/"endTime" extras and the login token, attaches the adapter to an empty list, then
 * starts request code 1 through QueryData with this activity as listener. getData(1) fetches the
 * orders from DataLogic, and onSuccess(1) either hands them to the adapter or swaps the list for
 * the empty-state text.
 */
package com.xy.sdosxy.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.doctor.adapter.DoctorOrderListAdapter;
import com.xy.sdosxy.doctor.bean.SolutionOrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生端
 * 订单列表
 */
public class RecommonBuyOrderDetailsActivity extends BaseActivity implements View.OnClickListener, HttpTask.HttpTaskListener{

    /**
     * Starts as an empty list so the adapter has data before the reply arrives; onSuccess replaces
     * the reference with the returned list.
     */
    private List<SolutionOrderBean> mData;
    private DoctorOrderListAdapter mAdapter;
    private String startTime;
    private String endTime;

    private TextView tvTitle;
    private ImageView ivBack;
    private String token;
    private TextView tvEmpty;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommon_buy_order_details);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        mListView = (ListView) findViewById(R.id.lv_order_data);
        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        ivBack = (ImageView) findViewById(R.id.iv_common_back);
        // Both are null when the extras are missing or were put as null, which the count screen
        // does from its order row if no date was picked.
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        token = LoginHelper.getInstance().getToken();
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("订单列表");
        ivBack.setOnClickListener(this);
        mData = new ArrayList<>();
        mAdapter = new DoctorOrderListAdapter(this, mData);
        mListView.setAdapter(mAdapter);
        QueryData queryData = new QueryData(1, this);
        queryData.getData();

    }

    @Override
    protected void initControlUI() {

    }


    @Override
    protected void initBaseData() {

    }

    @Override
    public Object getData(int requestCode) {

        // Only code 1 is started by this screen; any other code yields null.
        if (requestCode==1){
          return   DataLogic.getInstance().getSolutionOrders(token,startTime,endTime);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int requestCode,Object t) {

        if(requestCode==1){
            mData = (List<SolutionOrderBean>) t;
            // A null or empty reply hides the list and shows tv_empty; setDdList is not called, so
            // the adapter is not updated.
            if (mData!=null && mData.size()>0){
                mListView.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
                mAdapter.setDdList(mData);
            }else{
                mListView.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
          switch (v.getId()){
              // The back icon is the only view given this listener in onCreate.
              case R.id.iv_common_back:
                  finish();
                  break;
          }

    }
}
