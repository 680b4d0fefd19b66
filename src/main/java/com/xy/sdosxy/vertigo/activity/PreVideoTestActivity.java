/*
 * Lists trial exercise videos. onCreate sets up the header and starts GetXuanyunPreVideoJson with
 * mHandler. When mHandler receives its message, it stores the delivered list and initNewsData
 * attaches a VertigoVideoPreviewTestAdapter to the ListView. onDestroy releases every looping
 * video player.
 */
package com.xy.sdosxy.vertigo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.FreeVideosDataBean;
import com.xy.sdosxy.common.utils.GetXuanyunPreVideoJson;
import com.xy.sdosxy.common.view.JZVideoPlayerStandardLoopVideo;
import com.xy.sdosxy.vertigo.adapter.VertigoVideoPreviewTestAdapter;

import java.util.ArrayList;
import java.util.List;

public class PreVideoTestActivity extends BaseActivity {
    private ListView mList;
    private VertigoVideoPreviewTestAdapter mVertigoVideoPreviewAdapter = null;
    private TextView tv_empty;

    /**
     * Starts as an empty list in onCreate and is replaced entirely by the list that arrives
     * through mHandler.
     */
    private List<FreeVideosDataBean> mTrialVideoInfoList;
    private String myToken;

    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_video_test);
        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        ivBack = (ImageView) findViewById(R.id.iv_common_back);
        mList = (ListView) findViewById(R.id.trial_video);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tvTitle.setText("训练操试看");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTrialVideoInfoList = new ArrayList<FreeVideosDataBean>();
        new GetXuanyunPreVideoJson(mHandler).getJsonFromInternet();
        tv_empty.setVisibility(View.GONE);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

    }

    /**
     * A Handler built without a Looper binds to the thread that creates it, here the main thread
     * during construction, so handleMessage may update the ListView.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 8216: video list loaded by GetXuanyunPreVideoJson
            if (msg.what == 8216) {
                // Unchecked cast: the sender must put a List<FreeVideosDataBean> in msg.obj.
                mTrialVideoInfoList = (List<FreeVideosDataBean>) msg.obj;
                initNewsData();
            }
            super.handleMessage(msg);
        }
    };

    protected void initNewsData() {
        // A null or empty list leaves the ListView with no adapter.
        if (mTrialVideoInfoList != null && mTrialVideoInfoList.size() > 0) {
            mVertigoVideoPreviewAdapter = new VertigoVideoPreviewTestAdapter(PreVideoTestActivity.this, mTrialVideoInfoList);
            mList.setAdapter(mVertigoVideoPreviewAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases any JZVideoPlayerStandardLoopVideo players, so playback does not go
        // on after the screen closes.
        JZVideoPlayerStandardLoopVideo.releaseAllVideos();
    }

    private void gotoPlay(String path, String title) {
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {

    }
}
