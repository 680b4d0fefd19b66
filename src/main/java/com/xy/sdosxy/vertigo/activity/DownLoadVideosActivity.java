/*
 * Shows a screen holding a RecyclerView, with a back button that closes it. onCreate inflates the
 * layout, looks up the title, back button and list, makes the back button visible and attaches its
 * click handler. The list gets no layout manager or adapter here, and no title text is set.
 */
package com.xy.sdosxy.vertigo.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okserver.OkDownload;
import com.lzy.okserver.task.XExecutor;
import com.xy.sdosxy.R;
import com.xy.sdosxy.vertigo.adapter.DownloadVideoWithDataAdapter;

public class DownLoadVideosActivity extends AppCompatActivity implements XExecutor.OnAllTaskEndListener{


    private TextView tvTitle;
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private OkDownload okDownload;
    private DownloadVideoWithDataAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load_videos);
        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        ivBack = (ImageView) findViewById(R.id.iv_common_back);
        recyclerView = (RecyclerView) findViewById(R.id.video_recyclerView);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns to whatever screen started it.
                finish();
            }
        });
    }
    /**
     * The body is empty, so an all-tasks-ended event changes nothing on this screen.
     */
    @Override
    public void onAllTaskEnd() {

    }
}
