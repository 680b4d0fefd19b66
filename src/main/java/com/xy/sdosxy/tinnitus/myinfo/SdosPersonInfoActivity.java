/*
 * Hosts SdosFullMyFragment in fragment_person, with a back button that closes the activity. The
 * boolean extra isAll changes only the title, and setTitle is not called when it is false.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.xy.sdosxy.R;
import com.xy.sdosxy.tinnitus.fragment.SdosFullMyFragment;

public class SdosPersonInfoActivity extends FragmentActivity implements View.OnClickListener{
    private boolean isAll;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.barLeft_icon) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.barLeft_icon).setOnClickListener(this);
        isAll = getIntent().getBooleanExtra("isAll",false);
        if (isAll)
            setTitle("未完善的个人信息");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace puts a new fragment into the container each time onCreate runs.
        transaction.replace(R.id.fragment_person,new SdosFullMyFragment());
        transaction.commit();
    }
}
