package com.xy.sdosxy.vertigo.jcvideolib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.jzvd.Jzvd;

import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.downloader.DownloadData;
import com.xy.sdosxy.downloader.db.Db;

/**
 * 全屏播放本地已下载的训练视频，打开即为当天打卡（同 VideoPlayActivity）
 */
public class JCFullScreenActivity extends Activity implements HttpTask.HttpTaskListener {

    private static final String KEY_PATH = "path";
    private static final String KEY_CLASS = "playerClass";
    private static final String KEY_DATA = "videoData";
    private static final String KEY_TITLE = "title";

    private DownloadData data;
    private Jzvd player;

    public static void startActivityFromLocal(Context context, String path, Class<? extends JCVideoPlayerStandard> cls,
                                              DownloadData data, String title) {
        Intent intent = new Intent(context, JCFullScreenActivity.class);
        intent.putExtra(KEY_PATH, path);
        intent.putExtra(KEY_CLASS, cls);
        intent.putExtra(KEY_DATA, data);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        data = getIntent().getParcelableExtra(KEY_DATA);
        Class<?> cls = (Class<?>) getIntent().getSerializableExtra(KEY_CLASS);
        try {
            player = (Jzvd) cls.getConstructor(Context.class).newInstance(this);
        } catch (Exception e) {
            player = new JCVideoPlayerStandard(this);
        }
        setContentView(player);
        player.setUp(getIntent().getStringExtra(KEY_PATH), getIntent().getStringExtra(KEY_TITLE), Jzvd.SCREEN_NORMAL);
        player.startVideo();
        if (data != null) {
            new QueryData(1, this).getData();
        }
    }

    @Override
    public Object getData(int taskType) {
        return DataLogic.getInstance().postTrainingSignNew(System.currentTimeMillis(), Long.decode(data.getVideoid()),
                LoginHelper.getInstance().getToken());
    }

    @Override
    public void onSuccess(int taskType, Object result) {
        JsonVOM json = (JsonVOM) result;
        Log.i("JCFullScreenActivity", "clock in: " + json.getResult() + " " + json.getMsg());
        if (json.getResult()) {
            Db.getInstance(this).updatePlayFlag("今日已打卡", System.currentTimeMillis(), data.getUrl());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }
}
