/*
 * Plays one training video and lists other downloaded training videos beneath it. getData(Intent)
 * resets the JzvdStd player and reads the file path, thumbnail, title, my-video id and an optional
 * video list from the extras. It then sets up the player and attaches a one-shot TextWatcher that
 * posts a training sign to the server the first time the player's time text changes. onNewIntent
 * repeats that and also queries the server's video list. onSuccess rebuilds the shared list from
 * that reply, keeping only videos whose row in the local training table has process 100.
 */
package com.xy.sdosxy.vertigo.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.database.DBHelper;
import com.xy.sdosxy.vertigo.adapter.VertigoTrainingVideoAdapter;
import com.xy.sdosxy.vertigo.bean.VertigoTrainingVideoInfo;
import com.xy.sdosxy.vertigo.bean.VertigoTrainingVideoListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 视频预览界面
 */
public class VertigoTrainingVideoPreViewActivity extends BaseActivity implements HttpTask.HttpTaskListener {

    /**
     * Extra keys callers must use when starting this screen; getData reads each of them.
     */
    public static final String KEY_BUNDLE_VIDEO_FILE_PATH = "key.bundle.video.filePath.path";
    public static final String KEY_BUNDLE_VIDEO_THUMBNAIL = "key.bundle.video.thumbnail";
    public static final String KEY_BUNDLE_VIDEO_TITLE = "key.bundle.video.title";
    public static final String KEY_BUNDLE_VIDEO_LIST = "key.bundle.video.list";
    public static final String KEY_BUNDLE_VIDEO_MY_VIDEO_ID = "key.bundle.video.my.video.id";

    private JzvdStd mVideoViewVertigoTrainingPreView;
    private RecyclerView mRvVertigoTrainingPreViewOthers;
    private VertigoTrainingVideoAdapter adapter;
    /**
     * The same instance is held by the adapter, so every change here is followed by
     * notifyDataSetChanged.
     */
    private List<VertigoTrainingVideoInfo> list;
    private int originWidth;
    private int originHeight;
    private String filePath;
    private String title;
    private String thumbnail;
    private long myVideoId;
    /**
     * Kept so the previous video's listener can be detached before a new one is attached.
     */
    private TextWatcher watcher;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_training_video_pre_view);
        showHeaderTitle(getString(R.string.string_vertigo_training_video_preview));
        showHeaderBack(true);
        mVideoViewVertigoTrainingPreView = (JzvdStd) findViewById(R.id.video_view_vertigo_training_pre_view);
        mRvVertigoTrainingPreViewOthers = (RecyclerView) findViewById(R.id.rv_vertigo_training_pre_view_others);
        list = new ArrayList<>();
        adapter = new VertigoTrainingVideoAdapter(this, list);
        mRvVertigoTrainingPreViewOthers.setLayoutManager(new LinearLayoutManager(mContext));
        mRvVertigoTrainingPreViewOthers.setAdapter(adapter);
        // SAVE_PROGRESS is a static flag, so setting it false applies to every Jzvd player in the
        // app.
        Jzvd.SAVE_PROGRESS=false;
    }

    @Override
    protected void initBaseData() {
        // On first launch only the intent is read; the server query runs only from onNewIntent, so
        // the initial list comes solely from KEY_BUNDLE_VIDEO_LIST.
        getData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        getData(intent);
        //更新列表
        QueryData queryData = new QueryData(1, this);
        queryData.getData();
    }

    private  void getData(Intent intent) {
        //清空数据;
        list.clear();
        if (intent != null && intent.getExtras() != null) {
            Bundle mBundle = intent.getExtras();
            // The previous video's watcher comes off before the reset below changes the time text.
            if (watcher != null) {
                mVideoViewVertigoTrainingPreView.currentTimeTextView.removeTextChangedListener(watcher);
                mVideoViewVertigoTrainingPreView.videoCurrentTime.removeTextChangedListener(watcher);
            }
            // Each reset step has its own try, so one failing step does not stop the later ones.
            try {
                Jzvd.releaseAllVideos();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mVideoViewVertigoTrainingPreView.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mVideoViewVertigoTrainingPreView.resetProgressAndTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //视频文件名
            filePath = mBundle.getString(KEY_BUNDLE_VIDEO_FILE_PATH);
            thumbnail = mBundle.getString(KEY_BUNDLE_VIDEO_THUMBNAIL);
            title = mBundle.getString(KEY_BUNDLE_VIDEO_TITLE);
            // getLong returns 0 when the extra is absent, and that 0 would then be sent with the
            // training sign.
            myVideoId = mBundle.getLong(KEY_BUNDLE_VIDEO_MY_VIDEO_ID);
            ArrayList<VertigoTrainingVideoInfo> videoList = mBundle.<VertigoTrainingVideoInfo>getParcelableArrayList(KEY_BUNDLE_VIDEO_LIST);
            if (videoList != null) {
                list.addAll(videoList);
                adapter.notifyDataSetChanged();
            }

            mVideoViewVertigoTrainingPreView.setUp(filePath, title);
            // The thumbnail URL is built as Const.SERVER_RES + thumbnail + ".shtml"; for example,
            // thumbnail "abc" gives SERVER_RES followed by "abc.shtml".
            CanvasImageTask imageTask = new CanvasImageTask(mVideoViewVertigoTrainingPreView.thumbImageView, Const.SERVER_RES + thumbnail + ".shtml");
            imageTask.execute();
            // A change in the time text is taken as the start of playback.
            watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    //视频播放状态 开始播放
                    new Thread() {
                        @Override
                        public void run() {
                            String token = LoginHelper.getInstance().getToken();
                            // myVideoId is read from the field when the thread runs, so it is the
                            // id from the latest intent.
                            DataLogic.getInstance().postTrainingSign(System.currentTimeMillis(), myVideoId, token);
                        }
                    }.start();
                    try {
                        // Removing the watcher from both time views makes the sign post once per
                        // setUp; further time updates no longer trigger it.
                        mVideoViewVertigoTrainingPreView.currentTimeTextView.removeTextChangedListener(watcher);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mVideoViewVertigoTrainingPreView.videoCurrentTime.removeTextChangedListener(watcher);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                // The watcher goes on both time views, so whichever changes first triggers the
                // sign.
                mVideoViewVertigoTrainingPreView.currentTimeTextView.addTextChangedListener(watcher);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mVideoViewVertigoTrainingPreView.videoCurrentTime.addTextChangedListener(watcher);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public Object getData(int task) {
        String token = LoginHelper.getInstance().getToken();
        return DataLogic.getInstance().getTrainingVideoList(token, 1, 1000);
    }

    @Override
    public void onSuccess(int task, Object obj) {
        // A null reply skips the rebuild, leaving the list as it was, and only the adapter is
        // refreshed.
        List<VertigoTrainingVideoListBean> listBeans = (List<VertigoTrainingVideoListBean>) obj;
        if (listBeans != null) {
            list.clear();
            for (VertigoTrainingVideoListBean bean : listBeans) {
                // Entries without a video are skipped rather than added.
                if (bean == null || bean.getVideo() == null) {
                    continue;
                }
                VertigoTrainingVideoInfo videoInfo = bean.getVideo();
                if (videoInfo != null) {
                    videoInfo.setLastPlayedDate(bean.getLastPlayedDate());
                    videoInfo.setMyVideoId(bean.getId());
                } else {
                    continue;
                }
                DBHelper mDBHelper = DBHelper.getDBHelper(mContext);
                Cursor rs = null;
                try {
                    // Rows are matched by the video's file name, which serves as the videoid key
                    // in the local table.
                    rs = mDBHelper.execQuery(" select * from training where videoid = ? ", new String[]{videoInfo.getFile()});
                } catch (Exception e) {
                    // A failed query is taken to mean the table is missing, so it is created; rs
                    // stays null and this video is skipped in this pass.
                    mDBHelper.execSQL("create table training(videoid text primary key,videoname text,thumbnail text,status integer,flag integer,createtime text,downtime text,process integer)");
                    e.printStackTrace();
                }
                // In the table created here videoid is the primary key, so at most one row
                // matches.
                if (rs != null  && rs.getCount() > 0 ) {
                    while(rs.moveToNext()) {
                        videoInfo.setFlag(rs.getInt(rs.getColumnIndex("flag")));
                        videoInfo.setStatus(rs.getInt(rs.getColumnIndex("status")));
                        // Only fully downloaded videos (process 100) are listed; any other row
                        // leaves the video out even though the server returned it.
                        if (100 == rs.getInt(rs.getColumnIndex("process"))) {         //如果是下载完成
                            list.add(videoInfo);
                        }
                    }
                }
                if (rs != null) {
                    rs.close();
                }
            }
        }
        // This is called even when the reply was null, so the view always reflects the list's
        // current contents.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        originHeight = mVideoViewVertigoTrainingPreView.getWidth();
        originHeight = mVideoViewVertigoTrainingPreView.getHeight();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //如果手机切换配置情况,必须要调用这个方法
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        //里配置了返回按键,所以在底下必须要调用这个方法
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped and released whenever the screen leaves the foreground, and it is
        // not resumed automatically on return.
        Jzvd.releaseAllVideos();
    }
}
