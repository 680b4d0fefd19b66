/*
 * Lists the recommended patients for a date range passed by the launching Intent. onCreate reads
 * the "startTime"/"endTime" extras and the login token, binds the adapter to an empty list and
 * starts request code 1 through QueryData with this activity as listener. getData(1) loads the
 * users from DataLogic, and onSuccess(1) shows them or replaces the list with the empty-state
 * text.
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
import com.xy.sdosxy.doctor.adapter.DoctorUserDataListAdapter;
import com.xy.sdosxy.doctor.bean.DoctorUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生端
 * 用户具体信息
 */
public class RecommonUserDetailsActivity extends BaseActivity implements View.OnClickListener, HttpTask.HttpTaskListener{


    private List<DoctorUserBean> mData;
    private DoctorUserDataListAdapter mAdapter;
    /**
     * The "" defaults do not survive onCreate. getStringExtra overwrites them and returns null
     * when an extra is missing or was put as null, as happens when the count screen's row is
     * tapped before dates are picked.
     */
    private String startTime = "";
    private String endTime = "";
    private String token;

    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvEmpty;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommon_user_details);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        mListView = (ListView) findViewById(R.id.lv_user_data);
        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        ivBack = (ImageView) findViewById(R.id.iv_common_back);
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        token = LoginHelper.getInstance().getToken();
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("患者列表");
        ivBack.setOnClickListener(this);
        mData = new ArrayList<>();
        mAdapter = new DoctorUserDataListAdapter(this, mData);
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

        // Code 1 is the only request this screen starts; other codes yield null.
        if (requestCode==1){
           return DataLogic.getInstance().getRecommendUser(token,startTime,endTime);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int requestCode,Object t) {

        if(requestCode==1){
            mData = (List<DoctorUserBean>) t;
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

              // Only the back icon is registered with this listener.
              case R.id.iv_common_back:
                  finish();
                  break;
          }

    }
}
