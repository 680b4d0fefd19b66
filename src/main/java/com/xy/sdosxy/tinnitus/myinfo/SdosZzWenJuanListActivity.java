/*
 * Lists the unfinished surveys for the order whose id arrives as the "orderid" intent extra.
 * initControlUI sends the first request, and every onResume after the first sends it again, so the
 * list is reloaded on return from another screen. Each successful response replaces mlist and
 * builds a new adapter for it, while a failed one shows the server's message as a toast. An empty
 * result puts in a centred "no data" text as the list's empty view.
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
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.adapter.ZzcsAdapter;
import com.xy.sdosxy.tinnitus.bean.MySurvey;

import java.util.ArrayList;

/** 我的自填问卷 */


public class SdosZzWenJuanListActivity extends BaseActivity implements
        HttpTask.HttpTaskListener, View.OnClickListener {

    ListView listview = null;
    ZzcsAdapter adapter = null;
    ArrayList<MySurvey> mlist = new ArrayList<MySurvey>();
    /**
     * Makes the first onResume skip the reload, since initControlUI sends its own first request.
     */
    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {
            // Clears the old rows before reloading; the adapter is still null if no response has
            // arrived yet.
            mlist.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            new QueryData(1,
                    SdosZzWenJuanListActivity.this).getData();
        } else {
            isFirst = false;
        }
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_zzwqlist);
        showHeaderBack(true);
        showHeaderTitle(R.string.string_fragment_tinnitus_rehabilitation_test);
        // The request is sent before listview is looked up, and onSuccess later uses listview.
        new QueryData(1,
                SdosZzWenJuanListActivity.this).getData();
        listview = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    public Object getData(int flag) {
        // The order id from the intent goes both to the server and to each new adapter.
        return DataLogic.getInstance().getMySurveyForUnfinished(token, getIntent().getStringExtra("orderid"));
    }

    @Override
    public void onSuccess(int whichFlag, Object obj) {
        JsonVOM jvo = (JsonVOM) obj;
        // When the result flag is false, nothing in the list changes and only the message is
        // shown.
        if (jvo.getResult()) {
            // mlist is replaced, not filled in place, so a new adapter is created and set for the
            // new list.
            mlist = (ArrayList<MySurvey>) jvo.getData();
            adapter = new ZzcsAdapter(SdosZzWenJuanListActivity.this, mlist, getIntent().getStringExtra("orderid"));
            listview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if (mlist.size() == 0) {
                TextView textView = new TextView(SdosZzWenJuanListActivity.this);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                textView.setText("暂无数据");
                textView.setTextSize(25.0f);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#636363"));
                // Starts hidden; ListView.setEmptyView makes it visible only while the adapter is
                // empty.
                textView.setVisibility(View.GONE);
                // Any earlier empty view is removed from the parent first, so repeated empty
                // results do not stack message views.
                if (listview.getEmptyView() != null) {
                    ((ViewGroup) listview.getParent()).removeView(listview.getEmptyView());
                }
                ((ViewGroup) listview.getParent()).addView(textView);
                listview.setEmptyView(textView);
            }
        } else {
            SystemUtil.showToast(jvo.getMsg());
        }
    }

}
