/*
 * Lists the user's consultations in a pull-down list, ten rows per page. initBaseData binds the
 * adapter to orderlist and loads page 1. Pull-to-refresh resets to page 1 and clears the list,
 * while load-more advances the page. Both go through the same query, whose reply onSuccess appends
 * to the list.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.view.pulldownlist.PullDownListView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.adapter.SdosMyzxAdapter;
import com.xy.sdosxy.tinnitus.bean.ZxInfo;

import java.util.ArrayList;

public class SdosMyzxListActivity extends BaseActivity implements PullDownListView.OnRefreshListioner, HttpTask.HttpTaskListener {

    private PullDownListView mPullDownView;
    ListView listview = null;
    SdosMyzxAdapter adapter = null;
    /**
     * The list handed to the adapter; changes show only after notifyDataSetChanged.
     */
    ArrayList<ZxInfo> orderlist = new ArrayList<>();
    /**
     * 1-based page number sent with each request.
     */
    private int page = 1;
    private int rows = 10;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.barLeft_icon) {
            finish();
        }
    }

    @Override
    public Object getData(int id) {
        // Ignores id and always fetches the current page and rows values.
        return DataLogic.getInstance().getMyConsultingList(token, page, rows);
    }

    @Override
    public void onSuccess(int id, Object object) {
        if (id == 1) {
            ArrayList<ZxInfo> list = (ArrayList<ZxInfo>) object;
            for (ZxInfo info : list) {
                orderlist.add(info);
            }
            // Both indicators are ended because the same reply serves refresh and load-more.
            mPullDownView.onRefreshComplete();
            mPullDownView.onLoadMoreComplete();
            adapter.notifyDataSetChanged();
            // A short page marks the end: with rows at 10, 7 items turn load-more off and 10 items
            // leave it on.
            if (list.size() < rows)
                mPullDownView.setMore(false);
            else
                mPullDownView.setMore(true);
            // An empty result hides the list and shows the no-data text instead.
            if (orderlist.size() == 0) {
                findViewById(R.id.sreach_list).setVisibility(View.GONE);
                findViewById(R.id.notext).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.notext).setVisibility(View.GONE);
                findViewById(R.id.sreach_list).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.basepulllist);
        ((TextView) findViewById(R.id.title)).setText("我的咨询");
        findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.barLeft_icon).setOnClickListener(this);
    }

    @Override
    protected void initBaseData() {
        mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
        mPullDownView.setRefreshListioner(this);
        listview = (ListView) findViewById(R.id.list);
        adapter = new SdosMyzxAdapter(this, orderlist);
        listview.setAdapter(adapter);
        new QueryData(1, this).getData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        orderlist.clear();
        // Notifying right after clearing empties the list on screen while the new first page
        // loads.
        adapter.notifyDataSetChanged();
        new QueryData(1, this).getData();
    }

    @Override
    public void onLoadMore() {
        page = page + 1;
        new QueryData(1, this).getData();
    }
}
