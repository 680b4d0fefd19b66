/*
 * Lists unfinished tests ("未完成的测试") for the current token. initBaseData sends the first request.
 * isFirst makes the first onResume do nothing, and every later onResume requests the list again.
 * Each response replaces the list and builds a new adapter around it. A centered "暂无数据" view is
 * attached the first time a response comes back empty.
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
import com.xy.sdosxy.tinnitus.adapter.SdosWemcsAdapter;
import com.xy.sdosxy.tinnitus.bean.EmzdInfo;

import java.util.ArrayList;
import java.util.List;

public class SdosWemcsListActivity extends BaseActivity implements HttpTask.HttpTaskListener {

    private ListView mLvYh; //mcs列表
    SdosWemcsAdapter adapter = null;
    private List<EmzdInfo> wsylist = new ArrayList<EmzdInfo>();//mcs列表
    private boolean isFirst = true;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_wemcslist);
        showHeaderTitle("未完成的测试");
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
        // The first onResume only clears isFirst; each later one sends a fresh tag-1 request.
        if (!isFirst) {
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
            return DataLogic.getInstance().getTinnitusForUnfinished(token);
        }
        return null;
    }

    @Override
    public void onSuccess(int tag, Object data) {
        if (tag == 1) {
            // clear empties the list the previous adapter still holds, and then the field is
            // pointed at the response's list.
            wsylist.clear();
            wsylist = (List<EmzdInfo>) data;// mcs列表
            adapter = new SdosWemcsAdapter(this, wsylist);
            mLvYh.setAdapter(adapter);
            // The getEmptyView check keeps the text view from being added more than once. It
            // starts GONE. Once it is the empty view, the ListView shows it only while the adapter
            // has no rows, so a later non-empty response hides it again.
            if (wsylist.size() == 0 && mLvYh.getEmptyView() == null) {
                TextView lv_emptyview = new TextView(this);
                ViewGroup.LayoutParams jk = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lv_emptyview
                        .setLayoutParams(jk);
                lv_emptyview.setText("暂无数据");
                lv_emptyview.setTextSize(25f);
                lv_emptyview
                        .setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
                lv_emptyview.setTextColor(Color.parseColor("#636363"));
                lv_emptyview.setVisibility(View.GONE);
                ((ViewGroup) mLvYh.getParent()).addView(lv_emptyview);
                mLvYh.setEmptyView(lv_emptyview);
            }
        }
    }
}
