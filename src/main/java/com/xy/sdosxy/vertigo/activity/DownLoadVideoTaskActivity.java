/*
 * Shows the download manager screen: a list backed by DownloadVideoAdapter, a back button that
 * closes it, and a tip panel whose button leads to the video list or the login screen. onCreate
 * wires the views, fills the adapter with updateData(2) and registers this activity as an
 * all-tasks-end listener on the shared OkDownload manager. onDestroy undoes that registration and
 * calls the adapter's unRegister. onResume reloads the adapter and toggles the tip panel, so both
 * reflect downloads that changed while the screen was in the background.
 */
package com.xy.sdosxy.vertigo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okserver.OkDownload;
import com.lzy.okserver.task.XExecutor;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.base.BaseFragmentActivity;
import com.xy.sdosxy.vertigo.adapter.DownloadVideoAdapter;

public class DownLoadVideoTaskActivity extends BaseFragmentActivity implements XExecutor.OnAllTaskEndListener{


    private TextView tvTitle;
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private OkDownload okDownload;
    private DownloadVideoAdapter adapter;
    private LinearLayout ll_mine_video_tip;
    private TextView tv_go;


    @Override
    protected void initControlUI() {

    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load_video_task);
        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        ivBack = (ImageView) findViewById(R.id.iv_common_back);
        recyclerView = (RecyclerView) findViewById(R.id.video_recyclerView);
        ll_mine_video_tip = (LinearLayout) findViewById(R.id.ll_mine_video_tip);
        tv_go = (TextView) findViewById(R.id.tv_go);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("下载管理");
        // getInstance returns one shared manager, so the listener added below stays registered on
        // it until onDestroy removes it.
        okDownload = OkDownload.getInstance();
        adapter = new DownloadVideoAdapter(this);
        adapter.updateData(2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        okDownload.addOnAllTaskEndListener(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isAll", true);
                // islogin picks the target: the video list when true, otherwise the login screen.
                // Either screen receives isAll set to true.
                intent.setClass(DownLoadVideoTaskActivity.this, islogin?VertigoVideoListActivity.class:LoginActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    public void onAllTaskEnd() {
        // Only logs; the list and tip are refreshed in onResume, not when downloads finish.
        Log.i("===v", "DownLoadVideoTaskActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the shared manager from calling back into this activity
        // after it is destroyed.
        okDownload.removeOnAllTaskEndListener(this);
        adapter.unRegister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is assigned in onCreate, which always runs before onResume, so this check passes
        // on every resume.
        if(adapter!=null){
            adapter.updateData(2);
            // The tip panel shows only for an empty list: with 0 items it is visible, and with 1
            // or more it is gone. Because onResume follows onCreate, this also sets the panel's
            // first state.
            if(adapter.getItemCount()>0){
                ll_mine_video_tip.setVisibility(View.GONE);
            }else{
                ll_mine_video_tip.setVisibility(View.VISIBLE);
            }
        }

    }
}
