/*
 * Shows a paged list of consultation shares with pull-down refresh and load-more, using request
 * flag 1 for every call. Each request goes through QueryData, which leads to getData for the
 * current page and to onSuccess, where the results are appended to orderlist, the list the adapter
 * reads. onRefresh restarts at page 1 with an empty list, and onLoadMore advances the page. After
 * each response the load-more footer is enabled or disabled and an empty-state text replaces the
 * list when nothing was loaded.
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
import com.xy.sdosxy.tinnitus.adapter.SdosZxshareAdapter;
import com.xy.sdosxy.tinnitus.bean.ZxInfo;

import java.util.ArrayList;

/** 咨询分享 */

public class SdosZxshareListActivity extends BaseActivity implements
        PullDownListView.OnRefreshListioner,HttpTask.HttpTaskListener {
    ListView listview = null;
    SdosZxshareAdapter adapter = null;
    /**
     * Shared with the adapter and only changed in place, so clearing or appending here changes
     * what the list shows.
     */
    ArrayList<ZxInfo> orderlist = new ArrayList<ZxInfo>();
    private PullDownListView mPullDownView;
    private int page = 1;
    private int rows = 10;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.barLeft_icon) {
            finish();
        }
    }


    @Override
    public Object getData(int flag) {
        return DataLogic.getInstance().getConsultingList(token,page,rows);
    }

    @Override
    public void onSuccess(int whichFlag, Object obj) {
        // Only flag 1 is handled, the one every request in this class uses.
        if (whichFlag == 1) {
            ArrayList<ZxInfo> msList = (ArrayList<ZxInfo>) obj;
            for (ZxInfo vo : msList) {
                orderlist.add(vo);
            }
            // Both completion calls are made because the same response handler serves pull-down
            // refresh and load-more.
            mPullDownView.onRefreshComplete();
            mPullDownView.onLoadMoreComplete();
            adapter.notifyDataSetChanged();

            // A page shorter than rows means the end was reached: with rows 10, getting 7 disables
            // load-more, and getting exactly 10 keeps it on, even if the next page then comes back
            // empty.
            if (msList.size() < rows) {
                mPullDownView.setMore(false);
            } else {
                mPullDownView.setMore(true);
            }
            // Swaps the pull list for the empty-state text when nothing at all has been loaded.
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
        ((TextView) findViewById(R.id.title)).setText("咨询分享");
        findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.barLeft_icon).setOnClickListener(this);
    }

    @Override
    protected void initBaseData() {


        mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
        // This activity receives the onRefresh and onLoadMore callbacks.
        mPullDownView.setRefreshListioner(this);
        listview = (ListView) findViewById(R.id.list);
        adapter = new SdosZxshareAdapter(this, orderlist);
        listview.setAdapter(adapter);
        // First load, for page 1.
        new QueryData(1, this).getData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        orderlist.clear();
        // Notifies right after clearing, so the old rows disappear before the new page arrives.
        adapter.notifyDataSetChanged();

        new QueryData(1, this).getData();
    }

    @Override
    public void onLoadMore() {
        // For example, with two pages loaded page becomes 3 and the results are appended.
        page++;
        new QueryData(1, this).getData();
    }

}
