/*
 * Shows the to-do hub: five rows open the lists behind each pending item, and three requests fill
 * in notices and badges. The request tag picks the call: 1 asks for membership time, 2 for the SMS
 * reminder, and any other tag for the pending counts. onSuccess branches on the same tags. Only
 * the count request is repeated, in onRestart, so badges refresh on coming back while the
 * membership and SMS notices keep their first answer.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.DaibanInfo;

/**
 * Description:待办事项
 */
public class SdosWillDoSelActivity extends BaseActivity implements HttpTask.HttpTaskListener {

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_willdo);
        showHeaderTitle(R.string.string_fragment_vertigo_mine_todo_list);
        showHeaderBack(true);
    }

    @Override
    protected void initBaseData() {
        findViewById(R.id.item0).setOnClickListener(this);
        findViewById(R.id.item1).setOnClickListener(this);
        findViewById(R.id.item2).setOnClickListener(this);
        findViewById(R.id.item3).setOnClickListener(this);
        findViewById(R.id.item4).setOnClickListener(this);
        // Each onSuccess branch touches only its own views, so the three answers do not depend on
        // one another's order.
        new QueryData(1, this).getData();
        new QueryData(2, this).getData();
        new QueryData(3, this).getData();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // item0, item1 and item3 pass isAll=false; item2 and item4 open screens with no extra.
            case R.id.item0:
                intent.putExtra("isAll", false);
                intent.setClass(this, SdosPersonInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.item1:
                intent.putExtra("isAll", false);
                intent.setClass(this, SdosDdListActivity.class);
                startActivity(intent);
                break;
            case R.id.item2:
                intent.setClass(this, SdosWemcsListActivity.class);
                startActivity(intent);
                break;
            case R.id.item3:
                intent.putExtra("isAll", false);
                intent.setClass(this, SdosMicListActivity.class);
                startActivity(intent);
                break;
            case R.id.item4:
                intent.setClass(this, SdosWhfwjListActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        new QueryData(3, this).getData();
    }

    @Override
    public Object getData(int tag) {
        // Every tag other than 1 and 2 falls through to the count request.
        if (tag == 1) {
            return DataLogic.getInstance().remindMember(token);
        } else if (tag == 2) {
            return DataLogic.getInstance().remindSms(token);
        } else {
            return DataLogic.getInstance().getMyTakenCount(token);
        }
    }

    @Override
    public void onSuccess(int tag, Object data) {
        if (tag == 1) {
            JsonVOM json = (JsonVOM) data;
            // Nothing changes when the result flag is false or the data is null or "", so hyinfo
            // keeps whatever state it had. Otherwise the data must be an Integer for the cast
            // below.
            if (json.getResult() && json.getData() != null && !"".equals(json.getData())) {
                int ty = (Integer) json.getData();
                // The ranges are checked in order. ty ≤ 0 shows the expired notice. 1 to 3 shows
                // the under-3-days notice. 4 to 30 shows the under-a-month notice. Above 30 hides
                // hyinfo. Example: ty = 3 gives the 3-day text, and ty = 31 hides it. The messages
                // count in days.
                if (ty <= 0) {
                    findViewById(R.id.hyinfo).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.hyinfo)).setText("您的会员时间已过期，请开通会员");
                } else if (ty > 0 && ty <= 3) {
                    findViewById(R.id.hyinfo).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.hyinfo)).setText("您的会员时间不足3天，为了不影响您的使用请续费");
                } else if (ty > 3 && ty <= 30) {
                    findViewById(R.id.hyinfo).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.hyinfo)).setText("您的会员时间不足一个月，为了不影响您的使用请续费");
                } else {
                    findViewById(R.id.hyinfo).setVisibility(View.GONE);
                }
            }
        } else if (tag == 2) {
            JsonVOM json = (JsonVOM) data;
            if (json.getResult()) {
                // When the result flag is true the data must be a Boolean. true shows msginfo and
                // false hides it; a false result flag leaves it untouched.
                boolean isTel = (Boolean) json.getData();
                if (isTel) {
                    findViewById(R.id.msginfo).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.msginfo).setVisibility(View.GONE);
                }
            }
        } else {
            // The data is cast to DaibanInfo. Each count below follows the same rule: its badge
            // becomes visible with the count as text only when the value is not null, not "" and
            // not "0". Example: "5" shows a badge reading 5, while "0" or "" hides it.
            DaibanInfo info = (DaibanInfo) data;

            if (info.getUserInfoUnfinishedCount() != null && !"".equals(info.getUserInfoUnfinishedCount()) && !"0".equals(info.getUserInfoUnfinishedCount())) {
                ((TextView) findViewById(R.id.num0)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.num0)).setText(info.getUserInfoUnfinishedCount().toString());
            } else {
                ((TextView) findViewById(R.id.num0)).setVisibility(View.GONE);
            }
            // num1 is the badge for item1, fed by getOrderForUnpayCount.
            if (info.getOrderForUnpayCount() != null && !"".equals(info.getOrderForUnpayCount()) && !"0".equals(info.getOrderForUnpayCount())) {
                ((TextView) findViewById(R.id.num1)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.num1)).setText(info.getOrderForUnpayCount().toString());
            } else {
                ((TextView) findViewById(R.id.num1)).setVisibility(View.GONE);
            }
            // num2 is the badge for item2, fed by getTinnitusForUnfinishedCount.
            if (info.getTinnitusForUnfinishedCount() != null && !"".equals(info.getTinnitusForUnfinishedCount()) && !"0".equals(info.getTinnitusForUnfinishedCount())) {
                ((TextView) findViewById(R.id.num2)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.num2)).setText(info.getTinnitusForUnfinishedCount().toString());
            } else {
                ((TextView) findViewById(R.id.num2)).setVisibility(View.GONE);
            }
            // num3 is the badge for item3, fed by getMyMusicForUnDownloadCount.
            if (info.getMyMusicForUnDownloadCount() != null && !"".equals(info.getMyMusicForUnDownloadCount()) && !"0".equals(info.getMyMusicForUnDownloadCount())) {
                ((TextView) findViewById(R.id.num3)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.num3)).setText(info.getMyMusicForUnDownloadCount().toString());
            } else {
                ((TextView) findViewById(R.id.num3)).setVisibility(View.GONE);
            }
            // num4 is the badge for item4, fed by getMySurveyForUnCount.
            if (info.getMySurveyForUnCount() != null && !"".equals(info.getMySurveyForUnCount()) && !"0".equals(info.getMySurveyForUnCount())) {
                ((TextView) findViewById(R.id.num4)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.num4)).setText(info.getMySurveyForUnCount().toString());
            } else {
                ((TextView) findViewById(R.id.num4)).setVisibility(View.GONE);
            }
        }
    }
}
