/*
 * Shows the user's videos that have not yet been clocked in, loaded through QueryData with query
 * id 1 and displayed in a ListView. initControlUI sets the layout and header, and initBaseData
 * depends on that layout to find the list before it starts the first load. getData fetches the
 * list, and onSuccess builds a new adapter around it. onResume reloads on every return to the
 * screen after the first.
 */
package com.xy.sdosxy.vertigo.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.vertigo.adapter.VertigoUnClockInVideoAdapter;
import com.xy.sdosxy.vertigo.bean.UnClockInVideoBean;

import java.util.ArrayList;
import java.util.List;

public class VertigoUnClockInVideoActivity extends BaseActivity implements HttpTask.HttpTaskListener {

    private ListView unClockInVideoListView;
    VertigoUnClockInVideoAdapter adapter = null;
    private List<UnClockInVideoBean> unClockInList = new ArrayList<>();


    /**
     * Stays true only until the first onResume, which skips reloading because initBaseData has
     * already started that load; every later resume fetches again.
     */
    private boolean isFirst = true;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inner_header_back:
                finish();
                break;
        }
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_un_clock_in_video);
        ((TextView) findViewById(R.id.inner_header_title)).setText("未打卡的视频");

        findViewById(R.id.inner_header_back).setVisibility(View.VISIBLE);
        findViewById(R.id.inner_header_back).setOnClickListener(this);

    }

    @Override
    protected void initBaseData() {
        unClockInVideoListView = (ListView) findViewById(R.id.activity_vertigo_un_clock_video_list_id);
        // Query id 1 is the only id that getData and onSuccess act on; any other id returns null
        // from getData and is ignored in onSuccess.
        new QueryData(1, this).getData();


    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {
            unClockInList = new ArrayList<>();
            new QueryData(1, this).getData();
        } else {
            isFirst = false;
        }
    }

    @Override
    public Object getData(int queryid) {
        switch (queryid) {
            case 1:
                // Uses the session token held by the base activity; whatever this returns is what
                // onSuccess casts to the row list.
                return DataLogic.getInstance().getMyVideoListForUnClockIn(token);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onSuccess(int queryid, Object result) {
        if (queryid == 1) {
            // The server's list replaces the field, which onResume resets to a new list so the
            // adapter's rows stay intact. The result must be a non-null list, since size() is read below.
            unClockInList = (List<UnClockInVideoBean>) result;
            // Each load builds a new adapter and rebinds the ListView to the new list instead of
            // updating the old adapter.
            adapter = new VertigoUnClockInVideoAdapter(this, unClockInList);
            unClockInVideoListView.setAdapter(adapter);
            // The first empty result adds a hidden TextView beside the list and sets it as the empty
            // view. The ListView shows it only while the adapter holds no rows.
            if (unClockInList.size() == 0 && unClockInVideoListView.getEmptyView() == null) {
                TextView tv = new TextView(this);
                tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                tv.setText(getString(R.string.string_activity_common_no_data));
                tv.setTextSize(25);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.parseColor("#636363"));
                tv.setVisibility(View.GONE);
                ((ViewGroup) unClockInVideoListView.getParent()).addView(tv);
                unClockInVideoListView.setEmptyView(tv);
            }
        }
    }
}
