/*
 * Lists unfinished follow-up questionnaires ("未完成的回访问卷"), reusing the layout of the
 * unfinished-tests list. initBaseData sends a tag-1 request, getData fetches the list by token,
 * and onSuccess installs a new adapter over the returned list. After the first resume, each
 * onResume empties what is shown and requests the list again.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.adapter.SdosWhfwjAdapter;
import com.xy.sdosxy.tinnitus.bean.HfwjInfo;

import java.util.ArrayList;
import java.util.List;

public class SdosWhfwjListActivity extends BaseActivity implements HttpTask.HttpTaskListener {

    private ListView mLvYh;
    SdosWhfwjAdapter adapter = null;
    private List<HfwjInfo> wsylist = new ArrayList<HfwjInfo>();
    private boolean isFirst = true;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_wemcslist);
        showHeaderTitle("未完成的回访问卷");
        showHeaderBack(true);
    }

    @Override
    protected void initBaseData() {
        mLvYh = (ListView) findViewById(R.id.list);
        new QueryData(1, this).getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current list is cleared and the adapter told before refetching, so old rows vanish
        // while the request is pending. If no response has arrived yet, adapter is null and there
        // is nothing to notify.
        if (!isFirst) {
            wsylist.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            new QueryData(1, this).getData();
        } else {
            isFirst = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.barLeft_icon:
                finish();
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getData(int tag) {
        if (tag == 1) {
            // Any tag other than 1 yields null.
            return DataLogic.getInstance().getMySurveyListForUn(token);
        }
        return null;
    }

    @Override
    public void onSuccess(int tag, Object data) {
        if (tag == 1) {
            // No clear happens here. The field now points at the response's list, and the earlier
            // list object stays with the earlier adapter.
            wsylist = (List<HfwjInfo>) data;
            adapter = new SdosWhfwjAdapter(this, wsylist);
            mLvYh.setAdapter(adapter);
            // Only the first empty response adds the "暂无数据" text view. It starts GONE and setEmptyView
            // controls its visibility.
            if (wsylist.size() == 0 && mLvYh.getEmptyView() == null) {
                TextView lv_emptyview = new TextView(this);
                ViewGroup.LayoutParams jk = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lv_emptyview.setLayoutParams(jk);
                lv_emptyview.setText("暂无数据");
                lv_emptyview.setTextSize(25f);
                lv_emptyview.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
                lv_emptyview.setTextColor(Color.parseColor("#636363"));
                lv_emptyview.setVisibility(View.GONE);
                ((ViewGroup) mLvYh.getParent()).addView(lv_emptyview);
                mLvYh.setEmptyView(lv_emptyview);
            }
        }

    }
}
