/*
 * Shows a page whose header text comes from the launching Intent's "title" extra, with a visible
 * back icon that closes the activity; initControlUI and initBaseData are left empty.
 */
package com.xy.sdosxy.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;

/**
 * 项目介绍
 */
public class ProjectIntroductionActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_introduction);
        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        ivBack = (ImageView) findViewById(R.id.iv_common_back);
        String title = getIntent().getStringExtra("title");
        // Appending "" turns a missing title extra (null) into the text "null" rather than passing
        // null to setText.
        tvTitle.setText(title+"");
        ivBack.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

    }

    @Override
    protected void initControlUI() {

    }

    @Override
    protected void initBaseData() {

    }
}
