/*
 * Plays a local video full screen in a Jzvd player whose class the caller chooses, and records the
 * viewing when download data is passed along. On creation it posts the training sign-in for the
 * video through QueryData and makes sure the video has a row in the music table. onSuccess then
 * marks the local download row with the sign-in text. While the screen is resumed, countTime runs
 * once a second, and each second the player reports playing makes addSecond add one to today's row
 * for the video in musictime.
 */
package com.xy.sdosxy.vertigo.jcvideolib;

import android.app.Activity;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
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
import com.xy.sdosxy.tinnitus.database.DBHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 全屏播放本地已下载的训练视频，打开即为当天打卡（同 VideoPlayActivity）；播放的秒数按视频和日期记入
 * music / musictime（flag 0，不进耳鸣播放列表），供看视频时间统计读取，同 MusicService 记音乐时间。
 */
public class JCFullScreenActivity extends Activity implements HttpTask.HttpTaskListener {

    /**
     * Intent extra keys shared by startActivityFromLocal and onCreate.
     */
    private static final String KEY_PATH = "path";
    private static final String KEY_CLASS = "playerClass";
    private static final String KEY_DATA = "videoData";
    private static final String KEY_TITLE = "title";

    /**
     * Null when the caller passed no data; then no sign-in is posted, no music row is written and
     * no time is counted.
     */
    private DownloadData data;
    private Jzvd player;
    private final Handler handler = new Handler();
    /** Adds a second to today's time of the video while it plays, once a second. */
    private final Runnable countTime = new Runnable() {
        @Override
        public void run() {
            // Only seconds spent in the playing state count, so preparing, paused or finished time
            // adds nothing. The runnable still reschedules itself until onPause removes it.
            if (player.state == Jzvd.STATE_PLAYING) {
                addSecond();
            }
            handler.postDelayed(this, 1000L);
        }
    };

    /**
     * Builds the intent with the path, the player class sent as a Serializable Class, the download
     * data and the title, then starts this activity from the given context.
     */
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
        // The chosen class must have a constructor that takes only a Context. If the extra is
        // missing (the cast then gives null), the constructor does not exist or it throws, a
        // JCVideoPlayerStandard is used instead.
        Class<?> cls = (Class<?>) getIntent().getSerializableExtra(KEY_CLASS);
        try {
            player = (Jzvd) cls.getConstructor(Context.class).newInstance(this);
        } catch (Exception e) {
            player = new JCVideoPlayerStandard(this);
        }
        setContentView(player);
        // Passes the path and the title in normal screen mode; the activity's own window provides
        // the full screen.
        player.setUp(getIntent().getStringExtra(KEY_PATH), getIntent().getStringExtra(KEY_TITLE), Jzvd.SCREEN_NORMAL);
        player.startVideo();
        if (data != null) {
            // getData does not look at the task type and always posts the sign-in.
            new QueryData(1, this).getData();
            DBHelper db = DBHelper.getDBHelper(this);
            // The music row is inserted only when no row with this video id exists yet, so
            // replaying the video adds no duplicate rows.
            Cursor c = db.execQuery(" select musicid from music where musicid = ? ", new String[]{data.getVideoid()});
            if (c.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put("musicid", data.getVideoid());
                values.put("musicname", data.getVideoname());
                values.put("orderid", data.getOrderid());
                values.put("flag", 0);
                db.insert("music", values);
            }
            c.close();
        }
    }

    /**
     * Adds one second to today's time: if the video's row for the date holds ltime 41, it becomes
     * 42; if there is no row yet, a new one gets a random UUID as its id and ltime 1. The date is
     * read again on each call, so playback that runs past midnight starts a new row.
     */
    private void addSecond() {
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        DBHelper db = DBHelper.getDBHelper(this);
        String[] key = {data.getVideoid(), date};
        Cursor c = db.execQuery(" select ltime from musictime where musicid = ? and ldate = ? ", key);
        ContentValues values = new ContentValues();
        if (c.moveToFirst()) {
            values.put("ltime", c.getInt(0) + 1);
            db.update("musictime", values, " musicid = ? and ldate = ? ", key);
        } else {
            values.put("id", UUID.randomUUID().toString());
            values.put("musicid", data.getVideoid());
            values.put("ldate", date);
            values.put("ltime", 1);
            db.insert("musictime", values);
        }
        c.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (data != null) {
            // Counting starts one second after resuming; onPause removes the runnable, so each
            // resume posts it only once.
            handler.postDelayed(countTime, 1000L);
        }
    }

    @Override
    public Object getData(int taskType) {
        // The video id must be a string that Long.decode can parse; the sign-in time is the
        // current clock in milliseconds.
        return DataLogic.getInstance().postTrainingSignNew(System.currentTimeMillis(), Long.decode(data.getVideoid()),
                LoginHelper.getInstance().getToken());
    }

    @Override
    public void onSuccess(int taskType, Object result) {
        JsonVOM json = (JsonVOM) result;
        Log.i("JCFullScreenActivity", "clock in: " + json.getResult() + " " + json.getMsg());
        // Only a successful result updates the local download row, which is found by data's URL,
        // with the sign-in text and the current time.
        if (json.getResult()) {
            Db.getInstance(this).updatePlayFlag("今日已打卡", System.currentTimeMillis(), data.getUrl());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the counter here keeps time spent in the background from being counted, and
        // releasing all Jzvd videos stops playback once the screen leaves the foreground.
        handler.removeCallbacks(countTime);
        Jzvd.releaseAllVideos();
    }
}
