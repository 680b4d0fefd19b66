/*
 * Lists the follow-up questionnaires the user has not finished, using query id 1 through QueryData
 * and DataLogic, the same load path as the other list screens. initBaseData starts the first load
 * after initControlUI has set the layout, and onResume reloads on every later return. onSuccess
 * replaces the list and the adapter each time. When a result is empty it swaps in a fresh "no
 * data" TextView, so the parent never holds more than one placeholder across reloads.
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
import com.xy.sdosxy.tinnitus.bean.HfwjInfo;
import com.xy.sdosxy.vertigo.adapter.VertigoUnFinishReturnAccessQuestionAdapter;

import java.util.ArrayList;
import java.util.List;

public class VertigoUnFinishReturnAccessQuestionnaireActivity extends BaseActivity implements HttpTask.HttpTaskListener {
    private ListView questionNaireListView;
    VertigoUnFinishReturnAccessQuestionAdapter adapter = null;
    private List<HfwjInfo> questionNaireList = new ArrayList<>();
    /**
     * True only until the first onResume, which must not reload because initBaseData has already
     * queued the first fetch.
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
        setContentView(R.layout.activity_vertigo_un_finished_return_access_question_naire);
        ((TextView) findViewById(R.id.inner_header_title)).setText(R.string.string_activity_vertigo_un_finish_return_access_questionnaire);

        findViewById(R.id.inner_header_back).setVisibility(View.VISIBLE);
        findViewById(R.id.inner_header_back).setOnClickListener(this);
    }

    @Override
    protected void initBaseData() {
        questionNaireListView = (ListView) findViewById(R.id.activity_vertigo_un_finish_return_access_questionnaire_list_id);
        // The first fetch; onSuccess is where the adapter is created.
        new QueryData(1, this).getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {
            // Clearing the list the adapter holds and then notifying it blanks the rows while the
            // reload runs. The adapter exists only once onSuccess has created it.
            questionNaireList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            new QueryData(1, this).getData();
        } else {
            isFirst = false;
        }
    }

    @Override
    public Object getData(int queryid) {
        switch (queryid) {
            case 1:
                // Fetched with the base activity's session token; onSuccess casts the result to a
                // list, so it must be a non-null List of HfwjInfo.
                return DataLogic.getInstance().getMySurveyListForUn(token);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onSuccess(int queryid, Object result) {
        if (queryid == 1) {
            // The cleared list from onResume is dropped here, and the server's list becomes both
            // the field and the new adapter's data.
            questionNaireList = (List<HfwjInfo>) result;
            adapter = new VertigoUnFinishReturnAccessQuestionAdapter(this, questionNaireList);
            questionNaireListView.setAdapter(adapter);
            if (questionNaireList.size() == 0) {
                // Any earlier placeholder is removed first. For example, after two empty loads in
                // a row, the first adds one TextView and the second removes it and adds another,
                // which leaves exactly one in the parent.
                View oldEmptyView = questionNaireListView.getEmptyView();
                if (oldEmptyView != null) {
                    ((ViewGroup) questionNaireListView.getParent()).removeView(oldEmptyView);
                }
                TextView tv = new TextView(this);
                tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                tv.setText(getString(R.string.string_activity_common_no_data));
                tv.setTextSize(25);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.parseColor("#636363"));
                // Starts hidden; once it is set as the empty view, the ListView shows it only
                // while the adapter has no rows.
                tv.setVisibility(View.GONE);
                ((ViewGroup) questionNaireListView.getParent()).addView(tv);
                questionNaireListView.setEmptyView(tv);
            }
        }
    }
}
