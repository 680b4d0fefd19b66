/*
 * Plays a list of cached audio files through one static MediaPlayer and exposes the service to
 * bound clients through its binder. Clients hand over the list with setMusicDir and then drive
 * playback with playOrPause, play, nextMusic, preMusic and stop, all of which move the shared
 * musicIndex. When a track completes, the stored repeat mode picks either the next track or a
 * replay of the current one. A ringing call pauses playback and saves the position to the
 * musicplay table. While audio plays, a background thread adds one to the current track's daily
 * listening total each second and closes the app once a stored exit time has passed.
 */
package com.xy.sdosxy.tinnitus.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.tinnitus.bean.MusicBean;
import com.xy.sdosxy.tinnitus.database.DBHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MusicService extends Service {
    /**
     * Bound clients call getService on this binder to reach this instance directly.
     */
    public final IBinder binder = new MyBinder();

    private Thread countThread;

    /**
     * The player, playlist and index are static, so every instance of this service and outside
     * code such as other services share the same playback state.
     */
    public static MediaPlayer mp = new MediaPlayer();
    private static List<MusicBean> musicDir = new ArrayList<MusicBean>();
    /**
     * A value of -1 means no track has been chosen yet.
     */
    private static int musicIndex = -1;
    private static int MODE_REPEATCURRENT = 0;
    private static int MODE_REPEATALL = 1;
    private TelephonyManager tManager;
    private PhoneStateListener listener;

    /**
     * Epoch millisecond time after which the counting thread exits the app; 0 turns the automatic
     * exit off.
     */
    public static Long exittime = 0l;
    /**
     * Captured once at construction, so listening time keeps being added under this day for as
     * long as the instance lives.
     */
    public String date;

    private static final String TAG = "MusicService";

    public MusicService() {
        // Loads the automatic exit time saved under "exittime", defaulting to 0 when it is absent.
        exittime = SystemUtil.getAppApplication()
                .getSharedPreferences("sdosCache", Context.MODE_PRIVATE).getLong("exittime", 0l);
        date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Repeat mode is read from preferences on each completion, so a change made
                // through saveRepeatMode applies from the next track end.
                Log.e(TAG, "getRepeatMode==" + getRepeatMode());
                if (getRepeatMode() == MODE_REPEATALL) {
                    nextMusic();
                } else {
                    nextAgain();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("e", "error==================mediapalyer");
                return false;
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Log.e("e", "error==================Info===" + what + "===" + extra);
                return false;
            }
        });
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e("E", "setOnPreparedListener");
                countTime();
                // Pauses the other service's player so that the two players never sound together.
                if (MusicSTService.mp != null) {
                    if (MusicSTService.mp.isPlaying()) {
                        MusicSTService.mp.pause();
                    }
                }
            }
        });

        // 来电停止
        listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mp != null) {
                            if (mp.isPlaying()) {
                                // Only a playing player is paused and saved, so the stored
                                // musicplay row keeps the last paused position when a call arrives
                                // during silence.
                                mp.pause();
                                // 播放暂停 更新数据库
                                DBHelper.getDBHelper(SystemUtil.getAppApplication()).execSQL(
                                        " update musicplay set musicid = " + DatabaseUtils.sqlEscapeString(String.valueOf(musicDir.get(musicIndex).getMusicid())) + ", ptime="
                                                + mp.getCurrentPosition() + ",alltime=" + mp.getDuration() + " where id = '1'");
                            }
                        }
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }

        };
        // 注册电话通话状态监听
        Object service = SystemUtil.getAppApplication().getSystemService(Service.TELEPHONY_SERVICE);
        if (service != null) {
            tManager = (TelephonyManager) service;
            tManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public class MyBinder extends Binder {

        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (tManager != null && listener != null) {
            // LISTEN_NONE unregisters the call listener that the constructor attached.
            tManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    public int getMusicIndex() {
        return musicIndex;
    }

    public void setMusicIndex(int musicIndex) {
        MusicService.musicIndex = musicIndex;
    }


    /**
     * Copies the list; when several entries have the play flag set, the last one becomes the
     * current index. If nothing is playing, the chosen track is loaded and moved to its saved
     * position without starting, so a later playOrPause resumes from there. Any failure, such as
     * an empty list with the index still at -1, is silently ignored.
     */
    public void setMusicDir(List<MusicBean> data) {
        try {
            musicDir.clear();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isPlayflag()) {
                    musicIndex = i;
                }
                musicDir.add(data.get(i));
            }
            if (!mp.isPlaying()) {
                mp.reset();
                mp.setDataSource(Const.MUSICCACHE + musicDir.get(musicIndex).getMusicid());
                mp.prepare();
                mp.seekTo(musicDir.get(musicIndex).getProcess().intValue());
            }
        } catch (Exception e) {
        }
    }


    /*
     * 初始化后的播放与暂停
     */
    public void playOrPause() {
        if (mp.isPlaying()) {
            mp.pause();
            // 播放暂停
            DBHelper.getDBHelper(SystemUtil.getAppApplication()).execSQL(
                    " update musicplay set musicid = " + DatabaseUtils.sqlEscapeString(String.valueOf(musicDir.get(musicIndex).getMusicid())) + ", ptime=" + mp.getCurrentPosition()
                            + ",alltime=" + mp.getDuration() + " where id = '1'");
        } else {
            // With no track chosen, playback starts at index 1 rather than 0, and only when the
            // list holds two or more entries; for example, a list of 3 with index -1 plays entry
            // 1. On failure the index goes back to -1 so the next call tries again.
            if (musicIndex < 0 && musicDir.size() > 1) {
                try {
                    musicIndex = 1;
                    mp.reset();
                    mp.setDataSource(Const.MUSICCACHE + musicDir.get(musicIndex).getMusicid());
                    mp.prepare();
                    mp.seekTo(0);
                    mp.start();
                } catch (Exception e) {
                    musicIndex = -1;
                }
            } else if (musicIndex >= 0) {
                mp.start();
                // Resuming starts the per-second counter again, because the counting thread stops
                // as soon as playback stops.
                countTime();
            }
        }
    }

    public void play(int index) {
        musicIndex = index;
        if (mp != null) {
            mp.stop();
            try {
                mp.reset();
                mp.setDataSource(Const.MUSICCACHE + musicDir.get(index).getMusicid());
                mp.prepare();
                mp.seekTo(0);
                mp.start();
            } catch (Exception e) {
                // A track that fails to load is flagged with setPlayerror so the playlist can show
                // it as broken.
                musicDir.get(index).setPlayerror(true);
                Log.e("musicservice", "can't play music");
            }
        }
    }

    public void stop() {
        if (mp != null) {
            mp.stop();
            try {
                // MediaPlayer cannot start again after stop until it has been prepared, so the
                // track is prepared and rewound here, ready for the next start.
                mp.prepare();
                mp.seekTo(0);
            } catch (Exception e) {
            }
        }
    }

    /*
     * 下一首
     */
    public void nextMusic() {
        if (mp != null) {
            mp.stop();
            try {
                mp.reset();
                // Moves forward and wraps from the last entry to 0; for example, index 3 in a list
                // of 4 becomes 0.
                if (musicIndex == musicDir.size() - 1) {
                    musicIndex = 0;
                } else {
                    musicIndex++;
                }
                // One entry with no music id is skipped if another entry follows it, so two such
                // entries in a row are not both skipped.
                if (musicDir.get(musicIndex).getMusicid() == null && musicIndex + 1 < musicDir.size()) {
                    musicIndex++;
                }
                mp.setDataSource(Const.MUSICCACHE + musicDir.get(musicIndex).getMusicid());

                mp.prepare();
                mp.seekTo(0);
                mp.start();
            } catch (Exception e) {
                musicDir.get(musicIndex).setPlayerror(true);
                // The failed track is flagged and one further forward step is tried;
                // nextMusicAgain does not retry again, so at most two tracks are attempted per
                // call.
                nextMusicAgain();
                Log.e("musicservice", "can't jump next music");
            }
        }
    }

    /**
     * Uses the same forward step as nextMusic but only logs on failure, without flagging the track
     * or retrying.
     */
    public void nextMusicAgain() {
        if (mp != null) {
            mp.stop();
            try {
                mp.reset();
                if (musicIndex == musicDir.size() - 1) {
                    musicIndex = 0;
                } else {
                    musicIndex++;
                }
                if (musicDir.get(musicIndex).getMusicid() == null && musicIndex + 1 < musicDir.size()) {
                    musicIndex++;
                }
                mp.setDataSource(Const.MUSICCACHE + musicDir.get(musicIndex).getMusicid());
                mp.prepare();
                mp.seekTo(0);
                mp.start();
            } catch (Exception e) {
                Log.e("musicservice", "can't jump next music again");
            }
        }
    }

    public void nextAgain() {// 重复当前音乐
        if (mp != null) {
            mp.stop();
            try {
                mp.reset();
                // Reloads the current track from the start; this is the path used for
                // repeat-current mode.
                mp.setDataSource(Const.MUSICCACHE + musicDir.get(musicIndex).getMusicid());
                mp.prepare();
                mp.seekTo(0);
                mp.start();
            } catch (Exception e) {
                Log.e(TAG, "can't jump next music again");
            }
        }
    }

    /*
     * 上一首
     */
    public void preMusic() {
        if (mp != null) {
            mp.stop();
            try {
                mp.reset();
                // Index 1, not 0, wraps back to the last entry; for example, index 1 in a list of
                // 5 becomes 4, while index 3 becomes 2.
                if (musicIndex == 1) {
                    musicIndex = musicDir.size() - 1;
                } else {
                    musicIndex--;
                }
                // An entry with no music id is stepped over backwards once, without any bounds
                // check.
                if (musicDir.get(musicIndex).getMusicid() == null) {
                    musicIndex--;
                }
                mp.setDataSource(Const.MUSICCACHE + musicDir.get(musicIndex).getMusicid());
                mp.prepare();
                mp.seekTo(0);
                mp.start();
            } catch (Exception e) {
                Log.e("musicservice", "can't jump pre music");
            }
        }
    }

    public int getRepeatMode() {
        // When no mode has been saved, the default is MODE_REPEATCURRENT (0), so a completed track
        // repeats.
        return SystemUtil.getAppApplication().getSharedPreferences("sdosCache", Context.MODE_PRIVATE).getInt("repeatmode",
                MODE_REPEATCURRENT);
    }

    public void saveRepeatMode(int mode) {
        SharedPreferences.Editor editor = SystemUtil.getAppApplication().getSharedPreferences("sdosCache", Context.MODE_PRIVATE).edit();
        editor.putInt("repeatmode", mode);
        // commit writes synchronously, so the new mode is on disk before this method returns.
        editor.commit();
    }

    private synchronized void countTime() {
        // A new thread is started only when none exists or the last one has ended, so each
        // instance runs at most one counter; the method is synchronized so two callers cannot both
        // start one.
        if (countThread == null || (countThread != null && !countThread.isAlive())) {
            countThread = new Thread(mdownApkRunnable);
            countThread.start();
        }
    }

    private Runnable mdownApkRunnable = new Runnable() {
        DBHelper helper = DBHelper.getDBHelper(SystemUtil.getAppApplication());

        @Override
        public void run() {
            // The lock is an interned string literal, so counter threads from every instance share
            // one lock and a second thread waits until the first loop has finished.
            synchronized ("") {
                // The loop ends as soon as the player stops playing, after which countTime must be
                // called again to resume counting.
                while (mp.isPlaying()) {
                    try {
                        Long mStartTime = System.currentTimeMillis();
                        // Each pass reads the current index again, so time is charged to whichever
                        // track is playing after a skip.
                        MusicBean d = musicDir.get(musicIndex);
                        // 统计播放时间
                        helper.execSQL(
                                " update musictime set ltime = ltime + 1 where musicid = " + DatabaseUtils.sqlEscapeString(String.valueOf(d.getMusicid())) + " and ldate = " + DatabaseUtils.sqlEscapeString(date));
                        // 自动关闭时间
                        if (exittime > 0L && mStartTime > exittime) {
                            SharedPreferences share = SystemUtil.getAppApplication().getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = share.edit();
                            // The exit time is removed before exiting so that it does not trigger
                            // again on the next launch.
                            editor.remove("exittime");
                            editor.commit();
                            SystemUtil.exitApplication();
                        }
                        // Sleeps only for what is left of the second after the database work; for
                        // example, 30 ms of work gives a 970 ms sleep, keeping about one increment
                        // per second.
                        Long mTiming = System.currentTimeMillis() - mStartTime;
                        if (1000L > mTiming) {
                            Thread.sleep(1000L - mTiming);
                        }
                    } catch (Exception e) {
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        e.printStackTrace(new PrintStream(buf));
                        // The stack trace is logged and the loop goes on, so a single failed
                        // update does not stop the counting.
                        Log.e("musicservice", buf.toString());
                    }
                }
            }
        }
    };

}
