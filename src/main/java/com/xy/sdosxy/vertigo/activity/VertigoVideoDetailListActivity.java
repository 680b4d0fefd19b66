/*
 * Lists the videos in one purchased package and lets the user queue them for download. The
 * VideoInfo passed as the "info" extra fills the header and identifies the package for query 1;
 * without it, getData returns null and onSuccess returns early. onSuccess marks each video as
 * downloaded or not by looking up a local download record under the video's resource URL and
 * comparing its user id with phone. downVideo then builds a VideoModel and hands it to
 * addDownTask, which registers the task with OkDownload under that same URL. The download button
 * opens the download-task screen.
 */
package com.xy.sdosxy.vertigo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.downloader.DownloadData;
import com.xy.sdosxy.downloader.LogDownloadListener;
import com.xy.sdosxy.downloader.db.Db;
import com.xy.sdosxy.vertigo.adapter.VertigoVideoDetailAdapter;
import com.xy.sdosxy.vertigo.bean.VertigoDownMineVoideo;
import com.xy.sdosxy.vertigo.bean.VideoInfo;
import com.xy.sdosxy.vertigo.bean.VideoModel;

import java.io.File;
import java.util.ArrayList;

public class VertigoVideoDetailListActivity extends BaseActivity implements HttpTask.HttpTaskListener {
    private static final String TAG = "VertigoVideoDetailListA";
    private VideoInfo videoDetailInfo;
    private Button bt_down;
    ListView listview = null;
    VertigoVideoDetailAdapter adapter = null;
    /**
     * Rows are appended by onSuccess, and downVideo indexes into this same list by position.
     */
    ArrayList<VertigoDownMineVoideo> videoDetailList = new ArrayList<>();
    private String mOrderId;
    /**
     * The product id as a string, copied into each row's product name; it stays null when the
     * order has no product, and the concatenation in onSuccess then yields "null".
     */
    private String videoFileName;

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.activity_vertigo_video_detail_video_time_statistic_id:
                intent = new Intent();
                bundle = new Bundle();
                bundle.putSerializable("info", videoDetailInfo);
                intent.putExtras(bundle);
                intent.setClass(this, VertigoVideoTimeStatictisActivity.class);
                startActivity(intent);
                break;
            case R.id.inner_header_back:
                finish();
                break;
        }
    }


    @Override
    public Object getData(int queryid) {
        if (videoDetailInfo != null) {
            return DataLogic.getInstance().getVideoList(token, videoDetailInfo.getId());
        } else {
            return null;
        }
    }

    @Override
    public void onSuccess(int queryid, Object result) {
        if (result == null) {
            return;
        }
        if (queryid == 1) {
            ArrayList<VertigoDownMineVoideo> list = (ArrayList<VertigoDownMineVoideo>) result;
            for (VertigoDownMineVoideo model : list) {
                model.getVideo();
                // Built with the same formula as downVideo, so the database lookup below finds
                // records for tasks that downVideo queued.
                String url = Const.SERVER_RES + model.getVideo().getFile() + ".shtml";
                DownloadData data2 = Db.getInstance(this).getData(url);
                // Marked as downloaded only when the local record belongs to the current user
                if (data2 != null) {
                    if (phone.equals(data2.getUserid())) {
                        model.getVideo().setStatus(1);

                    } else {
                        model.getVideo().setStatus(0);
                    }
                    Log.i("===v", phone + ">>" + data2.getUserid());
                } else {
                    model.getVideo().setStatus(0);
                }
                model.setProductName("" + videoFileName);
                videoDetailList.add(model);
            }
            // With no rows, only the placeholder is attached and no adapter is set, so downVideo
            // has no adapter to refresh.
            if (videoDetailList.size() == 0) {
                TextView tv = new TextView(this);
                tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                tv.setText("该套餐下暂无视频");
                tv.setTextSize(20);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.parseColor("#636363"));
                tv.setVisibility(View.GONE);
                ((ViewGroup) listview.getParent()).addView(tv);
                listview.setEmptyView(tv);
            } else {
                // The adapter is created only when at least one row exists.
                adapter = new VertigoVideoDetailAdapter(this, videoDetailList);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }


        }
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_video_detail_list);
        ((TextView) findViewById(R.id.inner_header_title)).setText("视频下载");

        findViewById(R.id.inner_header_back).setVisibility(View.VISIBLE);
        findViewById(R.id.inner_header_back).setOnClickListener(this);
        mOrderId = getIntent().getStringExtra("order_id");
        bt_down = (Button) findViewById(R.id.bt_down);
        findViewById(R.id.activity_vertigo_video_detail_video_time_statistic_id).setOnClickListener(this);
        // May be null, in which case the header texts keep their layout defaults and the query
        // returns null.
        videoDetailInfo = (VideoInfo) getIntent().getSerializableExtra("info");
        if (videoDetailInfo != null) {
            ((TextView) findViewById(R.id.activity_vertigo_video_detail_video_name_id)).setText(videoDetailInfo.getName());
            ((TextView) findViewById(R.id.activity_vertigo_video_detail_video_order_number_id)).setText("订单号：" + videoDetailInfo.getId());
            ((TextView) findViewById(R.id.activity_vertigo_video_detail_video_order_date_id)).setText("订单日期：" + BaseActivity.getStrTimeByS("" + videoDetailInfo.getCreateDate()));
        }
        if (videoDetailInfo != null && videoDetailInfo.getProduct() != null) {
            videoFileName = "" + videoDetailInfo.getProduct().getId();
        }
        // Downloads go where the practice tab and the players look for them.
        OkDownload.getInstance().setFolder(VertigoVideoListActivity.getFileRoot(this) + "/sdos_xy_videos/" + phone + "/");
        bt_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(VertigoVideoDetailListActivity.this, DownLoadVideoTaskActivity.class));
            }
        });

    }

    @Override
    protected void initBaseData() {
        listview = (ListView) findViewById(R.id.activity_vertigo_video_detail_video_list_id);
        // Query id 1 is the only one onSuccess handles.
        new QueryData(1, this).getData();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
            }
        });
    }

    /**
     * Position must be a valid index into videoDetailList, and the adapter must already exist,
     * which means a load has returned at least one row.
     */
    public void downVideo(int position) {

        videoDetailList.get(position).getOrder();
        String fileName = videoDetailList.get(position).getVideo().getFile();
        String orderid = videoDetailList.get(position).getOrder().getId();
        long videoid = videoDetailList.get(position).getVideo().getId();
        String videoName = videoDetailList.get(position).getVideo().getName();
        // Matches the URL onSuccess looks up, so the next load of this screen sees the queued task
        // as belonging to this user.
        String url = Const.SERVER_RES + fileName + ".shtml";
        String iconUrl = videoDetailList.get(position).getVideo().getThumbnail();

        VideoModel model = new VideoModel();
        model.iconUrl = iconUrl;
        model.videoName = videoName;
        model.fileName = fileName;
        model.url = url;
        model.videoid = videoid;
        model.orderid = orderid;
        addDownTask(url, model);
        // The row is flagged right after the task is queued, not when the download completes.
        videoDetailList.get(position).getVideo().setStatus(1);
        adapter.notifyDataSetChanged();
    }

    public void addDownTask(String url, VideoModel model) {
        // A GET request for the file body, which OkDownload saves to disk.
        GetRequest<File> request = OkGo.<File>get(url)
                .headers("aaa", "111")
                .params("bbb", "222");
        // The URL serves as the task tag. extra1 stores the model with the task, fileName names
        // the saved file inside the folder set in initControlUI, and save persists the task before
        // start begins it.
        OkDownload.request(url, request)
                .priority(model.priority)
                .extra1(model)
                .fileName(model.fileName)
                .save()
                .register(new LogDownloadListener())
                .start();
    }


}
