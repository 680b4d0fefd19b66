/*
 * Lists the user's coupons under four tabs numbered 1 to 4: not used, used, expired and not yet
 * collected. Each number is both a QueryData request, mapped in getData to one DataLogic call with
 * the token, and the case in onSuccess. onSuccess writes the tab's count into its label and shows
 * the list only if flag still names that tab. Tapping a tab sets flag, moves the highlight to its
 * divider and queries it. The first load starts at 1 in initBaseData and, through chainStep, runs
 * 2, 3 and 4 in turn so that all four labels get a count.
 */
package com.xy.sdosxy.vertigo.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.YhjDetail;
import com.xy.sdosxy.tinnitus.bean.YhjInfo;
import com.xy.sdosxy.vertigo.adapter.VertigoCouponAdapter;
import com.xy.sdosxy.vertigo.adapter.VertigoCouponWlqAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 眩晕我的优惠券
 */

public class VertigoMineCouponListActivity extends BaseActivity implements HttpTask.HttpTaskListener {
    /**
     * adapter shows the YhjInfo lists of tabs 1 to 3; wlqAdapter shows tab 4's YhjDetail list.
     */
    VertigoCouponAdapter adapter = null;
    VertigoCouponWlqAdapter wlqAdapter = null;
    private ListView couponListView;
    /**
     * These start empty; each onSuccess swaps in the fetched list, so its clear acts on the list
     * being replaced.
     */
    private List<YhjInfo> notUsedCouponList = new ArrayList<>();
    private List<YhjInfo> usedCouponList = new ArrayList<>();
    private List<YhjInfo> expiredCouponList = new ArrayList<>();
    private List<YhjDetail> unCollectedCouponList = new ArrayList<>();
    private int flag = 1;//添加flag表示当前的selected的状况 1，2，3，4分别对应未使用，已使用，已过期,未领取
    /**
     * Query the first-load chain is waiting on: the chain's success for each of 1 to 3 starts the
     * next query so all four tab counts fill in, and a tab tapped meanwhile does not start it
     * again. The chain ends with the success for 4.
     */
    private int chainStep = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // wsy performs the not-used tab's steps, the same as the other three tab cases below.
            case R.id.activity_vertigo_coupon_not_used_id:
                wsy();
                break;
            case R.id.inner_header_back:
                finish();
                break;
            case R.id.activity_vertigo_coupon_has_used_id:                    //点击已使用时将四个颜色都更换以下颜色
                // flag is set before the query so that, when the result arrives, onSuccess shows
                // it only if this tab is still selected; a later tap on another tab makes this
                // result update just its count.
                flag = 2;
                // Exactly one divider takes the highlight colour, the one under the chosen tab;
                // the other three are reset to white.
                findViewById(R.id.activity_vertigo_divider_1).setBackgroundColor(Color.parseColor("#FFFFFF"));
                findViewById(R.id.activity_vertigo_divider_2).setBackgroundColor(Color.parseColor("#79EBFF"));
                findViewById(R.id.activity_vertigo_divider_3).setBackgroundColor(Color.parseColor("#FFFFFF"));
                findViewById(R.id.activity_vertigo_divider_4).setBackgroundColor(Color.parseColor("#FFFFFF"));
                new QueryData(2, this).getData();
                break;
            case R.id.activity_vertigo_coupon_has_expired_id:                                    //点击已过期时将四个颜色都更换以下颜色
                flag = 3;
                findViewById(R.id.activity_vertigo_divider_1).setBackgroundColor(Color.parseColor("#FFFFFF"));
                findViewById(R.id.activity_vertigo_divider_2).setBackgroundColor(Color.parseColor("#FFFFFF"));
                findViewById(R.id.activity_vertigo_divider_3).setBackgroundColor(Color.parseColor("#79EBFF"));
                findViewById(R.id.activity_vertigo_divider_4).setBackgroundColor(Color.parseColor("#FFFFFF"));
                new QueryData(3, this).getData();
                break;
            case R.id.activity_vertigo_coupon_has_not_get_id:
                flag = 4;
                findViewById(R.id.activity_vertigo_divider_1).setBackgroundColor(Color.parseColor("#FFFFFF"));
                findViewById(R.id.activity_vertigo_divider_2).setBackgroundColor(Color.parseColor("#FFFFFF"));
                findViewById(R.id.activity_vertigo_divider_3).setBackgroundColor(Color.parseColor("#FFFFFF"));
                findViewById(R.id.activity_vertigo_divider_4).setBackgroundColor(Color.parseColor("#79EBFF"));
                new QueryData(4, this).getData();
                break;
        }
    }

    //选择未使用tab事件
    public void wsy() {
        // Same steps as the tab cases in onClick, for tab 1: select it, highlight the first
        // divider, query it.
        flag = 1;
        findViewById(R.id.activity_vertigo_divider_1).setBackgroundColor(Color.parseColor("#79EBFF"));
        findViewById(R.id.activity_vertigo_divider_2).setBackgroundColor(Color.parseColor("#FFFFFF"));
        findViewById(R.id.activity_vertigo_divider_3).setBackgroundColor(Color.parseColor("#FFFFFF"));
        findViewById(R.id.activity_vertigo_divider_4).setBackgroundColor(Color.parseColor("#FFFFFF"));
        new QueryData(1, this).getData();
    }


    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_mine_coupon_list);
        ((TextView) findViewById(R.id.inner_header_title)).setText(R.string.string_activity_vertigo_mine_coupon_list);
        findViewById(R.id.inner_header_back).setVisibility(View.VISIBLE);
        findViewById(R.id.inner_header_back).setOnClickListener(this);
        findViewById(R.id.activity_vertigo_coupon_not_used_id).setOnClickListener(this);
        findViewById(R.id.activity_vertigo_coupon_has_used_id).setOnClickListener(this);
        findViewById(R.id.activity_vertigo_coupon_has_expired_id).setOnClickListener(this);
        findViewById(R.id.activity_vertigo_coupon_has_not_get_id).setOnClickListener(this);

    }

    @Override
    protected void initBaseData() {
        couponListView = (ListView) findViewById(R.id.list);
        // Starts the first load with chainStep at 1.
        new QueryData(1, this).getData();

    }

    @Override
    public Object getData(int whichData) {
        // Each number has its own DataLogic call with the token from BaseActivity; any other
        // number returns null.
        switch (whichData) {
            case 1:
                return DataLogic.getInstance().getUseMyCouponList(token);
            case 2:
                return DataLogic.getInstance().getDisableMyCouponList(token);
            case 3:
                return DataLogic.getInstance().getExpireMyCouponList(token);
            case 4:
                return DataLogic.getInstance().getNoCouponList(token);
        }
        return null;
    }

    @Override
    public void onSuccess(int whichData, Object o) {
        switch (whichData) {
            case 1:
                notUsedCouponList.clear();
                // The fetched list replaces the field, so the label count and any adapter made
                // below use the new data.
                notUsedCouponList = (List<YhjInfo>) o;
                ((TextView) findViewById(R.id.activity_vertigo_coupon_not_used_id)).setText("未使用(" + notUsedCouponList.size() + ")");
                if (flag == 1) {
                    // A new adapter is built on each result, with flag passed in so it knows which
                    // tab's coupons it shows.
                    adapter = new VertigoCouponAdapter(this, notUsedCouponList, flag);
                    couponListView.setAdapter(adapter);
                }
                // During the first load the selected tab's list stays on screen while the other
                // tabs' counts load.
                if (chainStep == 1) {
                    // Example: if the used tab is tapped before this success, that tap's result
                    // for 2 finds chainStep still 1 and only updates; the query started here is
                    // the one that moves the chain to 3.
                    chainStep = 2;
                    new QueryData(2, this).getData();
                }
                break;
            case 2:
                usedCouponList.clear();
                usedCouponList = (List<YhjInfo>) o;
                ((TextView) findViewById(R.id.activity_vertigo_coupon_has_used_id)).setText("已使用(" + usedCouponList.size() + ")");
                // The list changes only when this tab is selected; the chain moves on only once.
                if (chainStep == 2) {
                    // If two results for 2 are pending, as when the tab is tapped during the
                    // chain, the first moves chainStep to 3 and the second only updates.
                    chainStep = 3;
                    new QueryData(3, this).getData();
                }
                if (flag == 2) {
                    adapter = new VertigoCouponAdapter(this, usedCouponList, flag);
                    couponListView.setAdapter(adapter);
                }
                break;
            case 3:
                expiredCouponList.clear();
                expiredCouponList = (List<YhjInfo>) o;
                ((TextView) findViewById(R.id.activity_vertigo_coupon_has_expired_id)).setText("已过期(" + expiredCouponList.size() + ")");
                if (chainStep == 3) {
                    // After this step chainStep stays 4; case 4 has no chain check, so later
                    // results never start another query.
                    chainStep = 4;
                    new QueryData(4, this).getData();
                }
                if (flag == 3) {
                    adapter = new VertigoCouponAdapter(this, expiredCouponList, flag);
                    couponListView.setAdapter(adapter);
                }
                break;
            case 4:
                unCollectedCouponList.clear();
                unCollectedCouponList = (List<YhjDetail>) o;
                ((TextView) findViewById(R.id.activity_vertigo_coupon_has_not_get_id)).setText("未领取(" + unCollectedCouponList.size() + ")");
                // Last step of the first load. When selected, this tab is shown with its own
                // adapter, because its items are YhjDetail, not YhjInfo.
                if (flag == 4) {
                    // Unlike the other tabs' adapter, this one takes no flag.
                    wlqAdapter = new VertigoCouponWlqAdapter(this, unCollectedCouponList);
                    couponListView.setAdapter(wlqAdapter);
                }
                break;
        }
    }
}
