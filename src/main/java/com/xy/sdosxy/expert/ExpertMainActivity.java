/*
 * Hosts the doctor-side tabs (home, consult and mine) and keeps one fragment at a time in
 * R.id.main. onCreate registers the activity with SystemUtil, asks it to finish the other
 * activities and opens the home tab. Each tab click builds a fresh fragment and recolours the tab
 * labels through showTab. Every onResume queries the number of unreplied consultations for the
 * consult badge, and leaving by the back key takes two presses within two seconds.
 */
package com.xy.sdosxy.expert;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.doctor.DoctorMainFragment;
import com.xy.sdosxy.expert.fragment.ExpertConsultFragment;
import com.xy.sdosxy.expert.fragment.ExpertInfoFragment;

/**
 * 医生端主页：首页、用户咨询、我的三个标签。
 * ExpertConsultFragment 与 ExpertInfoFragment 通过 activity 查找同名控件，所以一次只放一个标签（replace）。
 */
public class ExpertMainActivity extends FragmentActivity implements View.OnClickListener, HttpTask.HttpTaskListener {

    private TextView tabHome, tabConsult, tabMine, consultBadge;

    /**
     * True for two seconds after a first back press; exit sets it and mHandler clears it.
     */
    boolean isExit;

    /**
     * Any message clears isExit; the only message is the one exit posts 2000 ms after the first
     * back press.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_main);
        SystemUtil.addActivity(this);
        SystemUtil.finishOthers();

        tabHome = (TextView) findViewById(R.id.expert_tab_home);
        tabConsult = (TextView) findViewById(R.id.expert_tab_consult);
        tabMine = (TextView) findViewById(R.id.expert_tab_mine);
        consultBadge = (TextView) findViewById(R.id.expert_tab_consult_badge);
        tabHome.setOnClickListener(this);
        tabConsult.setOnClickListener(this);
        tabMine.setOnClickListener(this);

        showTab(tabHome, new DoctorMainFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 未回复咨询数量
        new QueryData(1, this).getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expert_tab_home:
                // A new fragment is built even when its tab is already showing, so replace
                // discards the old fragment and its state.
                showTab(tabHome, new DoctorMainFragment());
                break;
            case R.id.expert_tab_consult:
                showTab(tabConsult, new ExpertConsultFragment());
                break;
            case R.id.expert_tab_mine:
                showTab(tabMine, new ExpertInfoFragment());
                break;
        }
    }

    private void showTab(TextView tab, Fragment fragment) {
        // All three labels are reset to grey first, so only the chosen tab ends up in the primary
        // colour.
        tabHome.setTextColor(Color.parseColor("#333333"));
        tabConsult.setTextColor(Color.parseColor("#333333"));
        tabMine.setTextColor(Color.parseColor("#333333"));
        tab.setTextColor(getResources().getColor(R.color.colorPrimary));
        getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Back never reaches super.onKeyDown, so the default back handling does not run and
            // exit alone decides what happens.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void exit() {
        // Example: a press at 0 s sets the flag and posts the reset for 2 s. A second press at 1 s
        // finishes the app; a press at 3 s finds the flag cleared and starts over.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            SystemUtil.finishAllButMain();
            finish();
        }
    }

    @Override
    public Object getData(int flag) {
        // The token is read from the "sdosCache" preferences, with "" when none is stored.
        SharedPreferences sp = getSharedPreferences("sdosCache", MODE_PRIVATE);
        return DataLogic.getInstance().getConsultingListForNoReplyCount(sp.getString("token", ""));
    }

    @Override
    public void onSuccess(int flag, Object o) {
        // A null result becomes "" and hides the badge, as "0" does; a count such as "3" is shown
        // as it is.
        String count = o == null ? "" : o.toString();
        if (count.length() > 0 && !"0".equals(count)) {
            consultBadge.setText(count);
            consultBadge.setVisibility(View.VISIBLE);
        } else {
            consultBadge.setVisibility(View.GONE);
        }
    }
}
