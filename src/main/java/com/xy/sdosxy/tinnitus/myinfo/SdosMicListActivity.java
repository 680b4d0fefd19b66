/*
 * Shows the user's purchased music packages as a paged pull-down list, in one of two modes picked
 * by the "isAll" extra: all packages, or only those not yet downloaded. initControlUI reads the
 * mode and sets the title. initBaseData binds the adapter to miclist and starts job 1, and getData
 * chooses the server call by mode, passing page and rows. onSuccess appends the returned page,
 * ends the pull-down's refresh and load-more states, allows further loading only after a full
 * page, and switches between the list and an empty message. onRefresh restarts at page 1 with a
 * cleared list; onLoadMore asks for the next page.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.pulldownlist.PullDownListView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.adapter.SdosMicAdapter;
import com.xy.sdosxy.tinnitus.bean.MicInfo;
import com.xy.sdosxy.tinnitus.bean.MicShowInfo;

import java.util.ArrayList;

public class SdosMicListActivity extends BaseActivity implements PullDownListView.OnRefreshListioner,HttpTask.HttpTaskListener{

    private PullDownListView mPullDownView;
    ListView listview = null;
    SdosMicAdapter adapter = null;
    ArrayList<MicInfo> miclist = new ArrayList<MicInfo>();
    /**
     * Pages are 1-based and rows is the page size; a page that comes back with fewer than rows
     * items is taken as the last one.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * Set once in initControlUI; getData and onSuccess both branch on it, and the two modes return
     * different result types.
     */
    private boolean isAll;

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.barLeft_icon) {
            finish();
        }else if (i == R.id.btn_yysub) {
            finish();
            // Sets the frtype field from BaseActivity to "3" and then closes every activity except
            // the main one.
            frtype = "3";
            SystemUtil.finishAllButMain();
        }
    }

    @Override
    public Object getData(int job) {
        // page and rows are read when the job runs, so onRefresh and onLoadMore must change page
        // before they start the query.
        if(isAll){
            return DataLogic.getInstance().getMyMusicList(token,page,rows);
        }else{
            return DataLogic.getInstance().getMyMusicListForUnDownload(token,page,rows);
        }

    }

    @Override
    public void onSuccess(int job, Object obj) {
        if (job == 1) {
            if(isAll){
                // In the all-packages mode the result is a wrapper with a status string, and only
                // "1" is handled as success.
                MicShowInfo showinfo = (MicShowInfo)obj;
                if("1".equals(showinfo.getStatus())){
                    for(MicInfo micInfo : showinfo.getContent()){
                        miclist.add(micInfo);
                    }
                    mPullDownView.onRefreshComplete();
                    mPullDownView.onLoadMoreComplete();
                    adapter.notifyDataSetChanged();
                    // With rows = 10, a page of 7 items turns load-more off; a page of exactly 10
                    // keeps it on, and if nothing remains the next load returns 0 items and turns
                    // it off.
                    if (showinfo.getContent().size() < rows) {
                        mPullDownView.setMore(false);
                    } else {
                        mPullDownView.setMore(true);
                    }

                    // Emptiness is judged on the accumulated list, so an empty later page does not
                    // hide rows that were already loaded.
                    if(miclist.size() == 0){
                        findViewById(R.id.sreach_list).setVisibility(View.GONE);
                        findViewById(R.id.notext).setVisibility(View.VISIBLE);
                    }else{
                        findViewById(R.id.notext).setVisibility(View.GONE);
                        findViewById(R.id.sreach_list).setVisibility(View.VISIBLE);
                    }

                }else{
                    // On any other status the list is hidden and the yymsg view is shown; items
                    // loaded earlier stay in miclist.
                    findViewById(R.id.sreach_list).setVisibility(View.GONE);
                    findViewById(R.id.yymsg).setVisibility(View.VISIBLE);
                }

            }else{
                // The not-downloaded mode returns a plain list with no status, so only the paging
                // and empty-state handling apply.
                ArrayList<MicInfo> tempList = (ArrayList<MicInfo>)obj;
                for(MicInfo micInfo : tempList){
                    miclist.add(micInfo);
                }
                mPullDownView.onRefreshComplete();
                mPullDownView.onLoadMoreComplete();
                adapter.notifyDataSetChanged();
                if (tempList.size() < rows) {
                    mPullDownView.setMore(false);
                } else {
                    mPullDownView.setMore(true);
                }
                if(miclist.size() == 0){
                    findViewById(R.id.sreach_list).setVisibility(View.GONE);
                    findViewById(R.id.notext).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.notext).setVisibility(View.GONE);
                    findViewById(R.id.sreach_list).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_myembglist);
        // A missing extra defaults to false, which selects the not-downloaded mode.
        isAll = getIntent().getBooleanExtra("isAll",false);
        if(isAll){
            ((TextView) findViewById(R.id.title)).setText("我的音乐");
        }else{
            ((TextView) findViewById(R.id.title)).setText("未下载的音乐");
        }
        findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.barLeft_icon).setOnClickListener(this);
        findViewById(R.id.btn_yysub).setOnClickListener(this);
    }

    @Override
    protected void initBaseData() {
        mPullDownView = (PullDownListView)findViewById( R.id.sreach_list );
        mPullDownView.setRefreshListioner( this );
        listview = (ListView) findViewById(R.id.list);
        // The adapter shares miclist, so onSuccess only needs to append and notify.
        adapter = new SdosMicAdapter(this, miclist);
        listview.setAdapter(this.adapter);
        QueryData query = new QueryData(1,SdosMicListActivity.this);
        query.getData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Clearing and notifying before the request stops page 1 from being appended after stale
        // rows and empties the list while it reloads.
        miclist.clear();
        adapter.notifyDataSetChanged();
        QueryData micdata = new QueryData(1,this);
        micdata.getData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so getData fetches the following page.
        page++;
        QueryData micdata = new QueryData(1,this);
        micdata.getData();
    }
}
