/*
 * Shows an expert's user consultations as a paged pull-down list with two tabs: item1 loads the
 * no-reply list (query flag 1) and item2 the reply list (flag 2). Each load goes through QueryData
 * with a flag. getData(flag) then asks DataLogic for that list with the saved token, page and
 * rows, and onSuccess(flag, o) merges the returned items into the shared list. The page field, the
 * isWfh tab flag and the list are shared by tab taps, pull-to-refresh, load-more and resume. All
 * of these except load-more reset page to 1 and clear the list before querying, while load-more
 * advances page and appends.
 */
package com.xy.sdosxy.expert.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.view.pulldownlist.PullDownListView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.adapter.SdosYhzxAdapter;
import com.xy.sdosxy.tinnitus.bean.ZxInfo;

import java.util.ArrayList;
import java.util.List;

public class ExpertConsultFragment extends Fragment implements PullDownListView.OnRefreshListioner,HttpTask.HttpTaskListener,View.OnClickListener{

    private  Activity activity;
    SdosYhzxAdapter adapter=null;
    ListView listview=null;
    /**
     * One backing list serves whichever adapter is current. It is cleared on a tab switch, a
     * refresh, a resume and any page-1 result for the highlighted tab.
     */
    private List<ZxInfo> list = new ArrayList();
    private String token;
    /**
     * Page number sent with the next query, starting at 1; onLoadMore raises it and every reset
     * puts it back to 1.
     */
    private int page = 1;
    /**
     * Page size; it also decides whether more pages may exist, since a page shorter than rows
     * turns load-more off.
     */
    private int rows = 10;
    /**
     * True while the item1 tab (flag 1) is selected, false for item2 (flag 2); it picks the query
     * on refresh, load-more and resume, and filters stale replies in onSuccess.
     */
    private boolean isWfh=true;
    /**
     * Skips the reload on the first onResume, because onActivityCreated has already started the
     * first query; later resumes reload page 1 of the current tab.
     */
    private boolean isFirst=true;
    private PullDownListView mPullDownView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sdos_tab_yhzx, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = this.getActivity();
        // Views are looked up on the host activity rather than on the inflated fragment view, so
        // these ids resolve against the whole activity layout.
        TextView title = (TextView)activity.findViewById(R.id.title);
        title.setText("用户咨询");

        SharedPreferences sp = activity.getSharedPreferences("sdosCache", activity.MODE_PRIVATE);
        // An empty string is used when no token has been saved, and it is sent as is with every
        // query.
        token = sp.getString("token","");
        activity.findViewById(R.id.item1).setOnClickListener(this);
        activity.findViewById(R.id.item2).setOnClickListener(this);


        mPullDownView = (PullDownListView) activity.findViewById(R.id.sreach_list);
        mPullDownView.setRefreshListioner(this);
        listview=(ListView) activity.findViewById(R.id.list);
        // An empty adapter from the start, so a tab tap or a resume before the first page arrives
        // finds one to notify.
        adapter=new SdosYhzxAdapter(activity,list);
        listview.setAdapter(adapter);

        // The first load is the item1 tab, matching the initial true value of isWfh.
        new QueryData(1,this).getData();

    }



    @Override
    public void onClick(View v) {
        // Both tabs follow the same order: swap the highlight, set isWfh, reset page, empty the
        // list and redraw at once, so old rows vanish before the new query returns.
        switch (v.getId()){
            case R.id.item1:
                activity.findViewById(R.id.vhf_1).setBackgroundColor(Color.parseColor("#79EBFF"));
                activity.findViewById(R.id.vhf_2).setBackgroundColor(Color.parseColor("#FFFFFF"));
                isWfh=true;
                page=1;
                list.clear();
                adapter.notifyDataSetChanged();
                new QueryData(1,this).getData();

                break;
            case R.id.item2:
                activity.findViewById(R.id.vhf_1).setBackgroundColor(Color.parseColor("#FFFFFF"));
                activity.findViewById(R.id.vhf_2).setBackgroundColor(Color.parseColor("#79EBFF"));
                isWfh=false;
                page=1;
                list.clear();
                adapter.notifyDataSetChanged();
                new QueryData(2,this).getData();

                break;
        }
    }

    /**
     * Flag 1 calls the no-reply consulting list and flag 2 the reply list, each with the current
     * token, page and rows; any other flag gives null.
     */
    @Override
    public Object getData(int flag) {
        switch (flag){
            case 1:
                return DataLogic.getInstance().getConsultingListForNoReply(token,page,rows);
            case 2:
                return DataLogic.getInstance().getConsultingListForReply(token,page,rows);


        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isFirst){
            page=1;
            list.clear();
            adapter.notifyDataSetChanged();
            if(isWfh){
                new QueryData(1,this).getData();
            }else{
                new QueryData(2,this).getData();
            }
        }else{
            isFirst=false;
        }
    }

    @Override
    public void onSuccess(int flag, Object o) {
        // A reply for the tab that is no longer highlighted is ignored.
        if ((flag == 1) != isWfh) {
            return;
        }
        switch (flag){
            case 1:
                try{
                    // On page 1 the list is emptied again and a fresh adapter is set, so a reply
                    // for a reset view starts from an empty list even if rows were added since the
                    // reset.
                    if (page==1) {
                        list.clear();
                        adapter=new SdosYhzxAdapter(activity,list);
                        listview.setAdapter(adapter);

                    }
                    // A null or non-list result throws here or in the loop and lands in the catch
                    // below, which still ends both the refresh and load-more indicators.
                    ArrayList<ZxInfo> detail=(ArrayList<ZxInfo>)o;
                    for (ZxInfo item:detail){
                        list.add(item);
                    }

                    mPullDownView.onRefreshComplete();
                    mPullDownView.onLoadMoreComplete();

                    adapter.notifyDataSetChanged();
                    // Example: with rows 10, a page of 7 items turns load-more off; a full page of
                    // 10 leaves it on, and if the next page then comes back empty, that reply
                    // turns it off.
                    if (detail.size() < rows) {
                        mPullDownView.setMore(false);
                    } else {
                        mPullDownView.setMore(true);
                    }

                    // When no rows are held at all, the list is hidden and the notext view is
                    // shown instead.
                    if (list.size() == 0) {
                        activity.findViewById(R.id.sreach_list).setVisibility(View.GONE);
                        activity.findViewById(R.id.notext).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.notext).setVisibility(View.GONE);
                        activity.findViewById(R.id.sreach_list).setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    // Case 1 reports the failure with a toast and leaves the list as it was.
                    mPullDownView.onRefreshComplete();
                    mPullDownView.onLoadMoreComplete();
                    Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
                }



                break;

            case 2:
                try{
                    if (page==1) {
                        list.clear();
                        adapter=new SdosYhzxAdapter(activity,list);
                        listview.setAdapter(adapter);

                    }
                    ArrayList<ZxInfo> detail=(ArrayList<ZxInfo>)o;
                    for (ZxInfo item:detail){
                        list.add(item);
                    }

                    mPullDownView.onRefreshComplete();
                    mPullDownView.onLoadMoreComplete();

                    adapter.notifyDataSetChanged();
                    if (detail.size() < rows) {
                        mPullDownView.setMore(false);
                    } else {
                        mPullDownView.setMore(true);
                    }

                    if (list.size() == 0) {
                        activity.findViewById(R.id.sreach_list).setVisibility(View.GONE);
                        activity.findViewById(R.id.notext).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.notext).setVisibility(View.GONE);
                        activity.findViewById(R.id.sreach_list).setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    mPullDownView.onRefreshComplete();
                    mPullDownView.onLoadMoreComplete();
                    // Case 2 shows no toast; it only switches to the notext view when nothing is
                    // loaded.
                    if (list.size() == 0) {
                        activity.findViewById(R.id.sreach_list).setVisibility(View.GONE);
                        activity.findViewById(R.id.notext).setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
       try {

        // Pull-to-refresh reloads page 1 of the highlighted tab; any exception during the reset or
        // the query is swallowed.
        page = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        if (isWfh) {
            new QueryData(1, this).getData();
        } else {
            new QueryData(2, this).getData();
        }
    }catch (Exception e){
}
    }

    @Override
    public void onLoadMore() {
        try{
        // The page is raised before the query because getData reads page when it runs; the new
        // rows are appended in onSuccess, since page is no longer 1.
        page++;
        if(isWfh){
            new QueryData(1,this).getData();
        }else{
            new QueryData(2,this).getData();
        }
        }catch (Exception e){

        }
    }
}
