/*
 * Lists the user's unfinished tracking tests for the order whose id comes in the intent extra
 * orderid. initControlUI sets up the header and starts query 1. getData fetches the surveys
 * through DataLogic with the token, and onSuccess binds them to a new adapter or toasts the
 * server's message. onResume reloads on every return after the first, since the first load was
 * already started in initControlUI.
 */
package com.xy.sdosxy.vertigo.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.MySurvey;
import com.xy.sdosxy.vertigo.adapter.VertigoTrackTestAdapter;

import java.util.ArrayList;

/**
 * 眩晕我的追踪测试
 */

public class VertigoMineTrackingTestListActivity extends BaseActivity implements HttpTask.HttpTaskListener, View.OnClickListener {
    VertigoTrackTestAdapter adapter = null;
    ArrayList<MySurvey> mlist = new ArrayList<>();
    ListView trackListView = null;
    /**
     * Lets onResume skip the resume that follows creation, when the query has just been started.
     */
    private boolean isFirst = true;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_mine_tracking_test);
        findViewById(R.id.inner_header_back).setOnClickListener(this);
        findViewById(R.id.inner_header_back).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.inner_header_title)).setText("我的追踪测试");
        new QueryData(1, this).getData();
        trackListView = (ListView) findViewById(R.id.activity_vertigo_mine_tracking_test_list_id);
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inner_header_back:
                finish();
                break;
        }
    }

    @Override
    public Object getData(int whichData) {
        // Ignores whichData: every query number fetches the same survey list for the order id.
        return DataLogic.getInstance().getMySurveyForUnfinished(token, getIntent().getStringExtra("orderid"));
    }

    @Override
    public void onSuccess(int whichData, Object o) {
        JsonVOM obj = (JsonVOM) o;
        // A false result leaves the current list as it is and shows the message from the response.
        if (obj.getResult()) {
            // Unchecked cast: the data is taken to be a list of MySurvey; the adapter is rebuilt
            // around it on each success.
            mlist = (ArrayList<MySurvey>) obj.getData();
            adapter = new VertigoTrackTestAdapter(VertigoMineTrackingTestListActivity.this, mlist, getIntent().getStringExtra("orderid"));
            trackListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // For an empty result, when no empty view is set yet, a centred "no data" text is added
            // beside the list and set as its empty view, so the list shows it in place of rows.
            if (mlist.size() == 0 && trackListView.getEmptyView() == null) {
                TextView textView = new TextView(VertigoMineTrackingTestListActivity.this);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setText(getString(R.string.string_activity_common_no_data));
                textView.setTextSize(25);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#636363"));
                textView.setVisibility(View.GONE);
                ((ViewGroup) trackListView.getParent()).addView(textView);
                trackListView.setEmptyView(textView);
            }
        } else {
            SystemUtil.showToast(obj.getMsg());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {
            // Clears the shown rows and refreshes the adapter before reloading, so stale tests do
            // not stay on screen while the query runs.
            mlist.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            new QueryData(1, this).getData();
        } else {
            isFirst = false;
        }
    }
}
