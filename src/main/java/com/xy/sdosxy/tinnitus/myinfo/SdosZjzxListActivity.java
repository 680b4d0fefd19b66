/*
 * Shows a paged grid of doctors loaded from the server, with pull-down to reload, pull-up to fetch
 * the next page, and a search box. Each request is started with QueryData(1, this).getData().
 * getData then builds the call from page, rows and the search key, and onSuccess appends the
 * returned doctors to list, which the adapter reads. A fresh load or a search resets page to 1 and
 * empties list before asking, while pull-up only advances page, so its results are appended. The
 * options menu switches the pull mode between both directions and start-only.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.DoctorInfo;
import com.xy.sdosxy.common.view.pulldownlist.PullToRefreshBase;
import com.xy.sdosxy.common.view.pulldownlist.PullToRefreshGridView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.adapter.SdosZjzxAdapter;

import java.util.ArrayList;
import java.util.List;

/** 专家咨询列表 */


public class SdosZjzxListActivity extends BaseActivity implements HttpTask.HttpTaskListener {


    private PullToRefreshGridView mPullRefreshGridView;
    /**
     * The inner grid taken from the pull-to-refresh wrapper; the adapter and item-click listener
     * go on this view, not on the wrapper.
     */
    private GridView mGridView;
    private SdosZjzxAdapter adapter;
    /**
     * Shared by reference with the adapter and only changed in place (add, clear), so the adapter
     * sees every change after notifyDataSetChanged.
     */
    private List<DoctorInfo> list = new ArrayList<>();
    private EditText mEtSearch;
    /**
     * While true, getData sends an empty search key and never reads mEtSearch, so the first
     * request does not depend on the search box. onSuccess clears it after the first response,
     * and a search from the box clears it too.
     */
    private boolean isFirst = true;
    /**
     * Page numbers start at 1, and each request asks for rows (10) items per page.
     */
    private int page = 1;
    private int rows = 10;

    @Override
    public void onClick(View v) {
        // The back icon in the title bar closes the screen.
        if (v.getId() == R.id.barLeft_icon) {
            finish();
        }
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_zxzjlist);
        ((TextView) findViewById(R.id.title)).setText("专家咨询");
        findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.barLeft_icon).setOnClickListener(this);
        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
        mGridView = mPullRefreshGridView.getRefreshableView();
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resets paging and empties list before the request, so the response replaces the
                // grid instead of being appended to it.
                page = 1;
                list.clear();
                new QueryData(1, SdosZjzxListActivity.this).getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Advances the page and appends; for example, after two loaded pages page becomes
                // 3, which asks the server for items 21 to 30.
                page++;
                new QueryData(1, SdosZjzxListActivity.this).getData();
            }
        });

        adapter = new SdosZjzxAdapter(this, list);
        mGridView.setAdapter(adapter);
        // The first load is sent here; isFirst is still true, so getData does not read the search
        // box for it.
        new QueryData(1, this).getData();
        // Item clicks are received but do nothing.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });
    }

    @Override
    protected void initBaseData() {
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. It restarts at page 1 with an
                // empty list and clears isFirst so getData uses the box text; returning true
                // consumes the action, and other actions return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    list.clear();
                    isFirst = false;
                    new QueryData(1, SdosZjzxListActivity.this).getData();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The single item uses Menu.NONE (0) as its id, which onPrepareOptionsMenu and
        // onOptionsItemSelected look up again; its title names the mode the toggle will switch to.
        menu.add(Menu.NONE, Menu.NONE,
                Menu.NONE,
                mPullRefreshGridView.getMode() == PullToRefreshBase.Mode.BOTH ? "Change to MODE_PULL_DOWN"
                        : "Change to MODE_PULL_BOTH");

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Found by the same id each time the menu is shown, so the title follows the current mode.
        MenuItem changeModeItem = menu.findItem(Menu.NONE);
        changeModeItem
                .setTitle(mPullRefreshGridView.getMode() == PullToRefreshBase.Mode.BOTH ? "Change to MODE_PULL_FROM_START"
                        : "Change to MODE_PULL_BOTH");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.NONE) {
            // Switches BOTH to PULL_FROM_START and anything else to BOTH.
            mPullRefreshGridView.setMode(mPullRefreshGridView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
                    : PullToRefreshBase.Mode.BOTH);


        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public Object getData(int flag) {

        String key = null;
        if (!isFirst) {
            key = mEtSearch.getText().toString();
        }

        // The server always gets a non-null key: an empty string before the first response or
        // search, the box text after it.
        return DataLogic.getInstance().getDoctorList(token, key == null ? "" : key, page, rows);
    }

    @Override
    public void onSuccess(int whichFlag, Object obj) {

        // The response is taken as a list of doctors and appended, so pull-up pages accumulate.
        List<DoctorInfo> msList = (List<DoctorInfo>) obj;
        for (DoctorInfo vo : msList) {
            list.add(vo);
        }
        // From here on, requests send the search box text.
        isFirst = false;
        adapter.notifyDataSetChanged();
        // Ends the refresh indicator for both pull-down and pull-up.
        mPullRefreshGridView.onRefreshComplete();
        // When nothing has been loaded at all, a centred message view is created and set as the
        // grid's empty view.
        if (list.size() == 0) {
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(20.0f);
            textView.setText("暂无专家信息");
            mPullRefreshGridView.setEmptyView(textView);
        }
    }

}
