/*
 * Lists the current user's unfinished tests and reloads them each time the screen comes back into
 * view. Query 1 fetches the list with the token, and onSuccess converts the answer to typed items
 * and attaches a fresh adapter. A centered "no data" text is attached once as the list's empty
 * view.
 */
package com.xy.sdosxy.vertigo.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.vertigo.adapter.VertigoOnlineTestAdapter;
import com.xy.sdosxy.vertigo.bean.NotCompleteOnlineTestInfo;

import java.util.ArrayList;
import java.util.List;

public class VertigoOnlineTestListActivity extends BaseActivity implements HttpTask.HttpTaskListener {
    private ListView mNotCompleteTestLiveView;
    VertigoOnlineTestAdapter adapter = null;
    private List<NotCompleteOnlineTestInfo> notCompleteOnlineTest = new ArrayList<NotCompleteOnlineTestInfo>();
    /**
     * initBaseData already runs the first query, so the first onResume skips it and later resumes
     * reload the list.
     */
    private boolean isFirst = true;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_online_test_list);
        ((TextView) findViewById(R.id.inner_header_title)).setText("未完成的测试");
        findViewById(R.id.inner_header_back).setVisibility(View.VISIBLE);
        findViewById(R.id.inner_header_back).setOnClickListener(this);
    }

    @Override
    protected void initBaseData() {
        mNotCompleteTestLiveView = (ListView) findViewById(R.id.activity_vertigo_not_complete_online_test_list_view_id);
        new QueryData(1, this).getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {
            new QueryData(1, this).getData();
        } else isFirst = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.inner_header_back) {
            finish();
        }
    }

    @Override
    public Object getData(int index) {
        switch (index) {
            case 1:
                //获取当前用户未完成的产品
                return DataLogic.getInstance().getTinnitusForUnfinished(token);
        }
        return null;
    }

    @Override
    public void onSuccess(int dateNumber, Object data) {
        switch (dateNumber) {
            case 1:
                this.notCompleteOnlineTest.clear();
                // The answer is serialized and parsed again with fastjson to get a typed list of
                // NotCompleteOnlineTestInfo, whatever object type the request returned.
                this.notCompleteOnlineTest = JSON.parseArray(JSON.toJSONString(data), NotCompleteOnlineTestInfo.class);
                adapter = new VertigoOnlineTestAdapter(this, notCompleteOnlineTest);
                mNotCompleteTestLiveView.setAdapter(adapter);
                // The empty view is created only once, because after setEmptyView getEmptyView is
                // no longer null; it starts hidden so the ListView decides when to show it.
                if (notCompleteOnlineTest.size() == 0 && mNotCompleteTestLiveView.getEmptyView() == null) {
                    TextView TextView = new TextView(this);
                    TextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    TextView.setText("暂无数据");
                    TextView.setTextSize(25f);
                    TextView.setGravity(Gravity.CENTER);
                    TextView.setTextColor(Color.parseColor("#636363"));
                    TextView.setVisibility(View.GONE);
                    ((ViewGroup) mNotCompleteTestLiveView.getParent()).addView(TextView);
                    mNotCompleteTestLiveView.setEmptyView(TextView);
                }
                break;
            default:
        }
    }
}
