/*
 * Splash screen that shows a three-second skip countdown and then opens the next screen, while
 * fetching data in the background. initControlUI builds the views and reads the stored token, and
 * initBaseData starts a QueryData request with status 1 to fetch a token when none is stored, or
 * status 2 otherwise. getData runs the fetch that matches the status, and onSuccess handles the
 * result. A status-1 result is saved and followed by a status-2 request. The countdown runs from
 * onResume and is cancelled in onPause; either its end or a tap on skip calls goNextActivity.
 */
package com.xy.sdosxy;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.utils.Logger;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.expert.ExpertMainActivity;
import com.xy.sdosxy.tinnitus.bean.Qdy;
import com.xy.sdosxy.vertigo.VertigoMainActivity;

public class WelcomeActivity extends BaseActivity implements HttpTask.HttpTaskListener {
    private static final String TAG = "WelcomeActivity";

    private TextView mSkipTextView;

    private TimeCount mTimeCount;

    private String token;

    private boolean tflag = false;

    @Override
    protected void initControlUI() {
        // The title feature must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);

        mSkipTextView = (TextView) findViewById(R.id.skip);
        mSkipTextView.setText(getResources().getString(
                R.string.string_activity_welcome_skip_ads) + " 3S");

        // 3000 ms total with 1000 ms ticks; each tick replaces the initial "3S" label.
        mTimeCount = new TimeCount(3000, 1000);

        mSkipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates at once, then cancels and drops the timer so its onFinish cannot start
                // a second navigation.
                tflag = true;
                goNextActivity();
                if (mTimeCount != null) {
                    mTimeCount.cancel();
                    mTimeCount = null;
                }
            }
        });

        token = LoginHelper.getInstance().getToken();
    }

    @Override
    protected void initBaseData() {

        // A null or empty token counts as missing.
        if(token==null||"".equals(token)){
            new QueryData(1,this).getData();
        }else{
            new QueryData(2,this).getData();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start the splash countdown
        mTimeCount.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop the countdown while the splash screen is not visible; onResume starts it again.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    private void goNextActivity() {
        // Opens the expert screen when isdoctor is true, otherwise the vertigo screen.
        Class targetActivity = isdoctor?ExpertMainActivity.class:VertigoMainActivity.class;
        Intent intent = new Intent(this, targetActivity);
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        Logger.i(TAG, "token = " + token);
        // Finishing removes the splash screen from the back stack.
        finish();
    }

    @Override
    public Object getData(int status) {
        // Status 1 fetches a new token; any other status queries with the current token field.
        if (status==1){
            return DataLogic.getInstance().getToken();
        }else{
            return DataLogic.getInstance().getQdy(token);
        }
    }

    @Override
    public void onSuccess(int status, Object obj) {
        if (status==1){
            // The token field is updated before the status-2 request, so getData(2) uses the new
            // token. An empty result shows a toast and stops the chain.
            if (obj.toString().length()>0){
                getSharedPreferences("sdosCache", MODE_PRIVATE).edit().putString("token", obj.toString()).commit();
                LoginHelper.getInstance().saveToken(obj.toString());
                token = obj.toString();
                new QueryData(2,this).getData();
            }else{
                SystemUtil.showToast("获取token失败");
            }
        }else{
            Qdy qdy = (Qdy)obj ;
        }
    }


    class TimeCount extends CountDownTimer {
        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            goNextActivity();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.i(TAG, "millisUntilFinished = " + millisUntilFinished);
            // For example, 2400 ms left gives sec = 2.
            int sec = (int) millisUntilFinished / 1000;
            Log.i(TAG, "sec = " + sec);
            mSkipTextView.setText(getApplication()
                    .getResources()
                    .getString(
                            R.string.string_activity_welcome_skip_ads) + " " + (sec) + " S");
        }

    }

}
