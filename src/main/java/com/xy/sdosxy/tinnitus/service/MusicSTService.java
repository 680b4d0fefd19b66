/*
 * Plays the evaluation music through one static MediaPlayer, a static track list musicDir and a
 * static index musicIndex, so every instance of the service shares the same player state. Clients
 * bind and get the service through MyBinder, then call playOrPause, play, next or previous, all of
 * which resolve a file with getFilePath. getFilePath uses the cached ".done" file when it exists,
 * and otherwise starts a download and returns the given path. The constructor registers a phone
 * listener that pauses playback while a call rings and a prepared listener that pauses
 * MusicService's player; onDestroy unregisters the phone listener.
 */
package com.xy.sdosxy.tinnitus.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.tinnitus.bean.MusicInfo;
import com.xy.sdosxy.tinnitus.download.DownLoadSyMusic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐功能实现服务，所有相关数据需要放在该类中,用来实现评估中的放歌功能
 */
public class MusicSTService extends Service {

    /**
     * Handed to bound clients so they can call this service's methods directly.
     */
    public final IBinder binder = new MyBinder();
    public class MyBinder extends Binder {
    	public MusicSTService getService() {
            return MusicSTService.this;
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    @Override
    public void onDestroy() {
        if (tManager != null) {
            // Stops call-state updates so the listener is not kept registered after the service
            // ends.
            tManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }
    /**
     * Static and public, so one player is shared by all instances and can be used from other
     * classes.
     */
    public static MediaPlayer mp = new MediaPlayer();
    
    // 存放音乐路径的列表
    private static List<MusicInfo> musicDir = new ArrayList<MusicInfo>();
    /**
     * -1 means no track has been selected yet; playOrPause starts from index 0 in that case.
     */
    private static int musicIndex = -1;

    
    /**
     * 来电时正在播放，就暂停
     */
    private TelephonyManager tManager;
    private PhoneStateListener phoneListener;
    public MusicSTService(){
        // Each time this player finishes preparing, the player of MusicService is paused if it is
        // playing, so both do not sound together.
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // 关闭刚播放的音乐
                if (MusicService.mp != null && MusicService.mp.isPlaying()) {
                    MusicService.mp.pause();
                }
            }
        
        });
        
        phoneListener = new PhoneStateListener()  // 电话监听器
        {
            @Override
            public void onCallStateChanged(int state, String incomingNumber){
                switch (state){
                // Only ringing pauses playback; picking up or hanging up does nothing, and
                // playback is not resumed.
                case TelephonyManager.CALL_STATE_RINGING: // 响铃时
                    if (mp != null && mp.isPlaying()){
                        mp.pause();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:  // 电话接通时
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Registered through the application context when the service object is constructed.
        Object object = SystemUtil.getAppApplication().getSystemService(Context.TELEPHONY_SERVICE);
        if (object != null)
        {   
            tManager = (TelephonyManager)object;
            tManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    

    /**
     * @return 当前已播放的音乐
     */
    public int getMusicIndex() {
        return musicIndex;
    }

    public void setMusicIndex(int musicIndex) {
        MusicSTService.musicIndex = musicIndex;
    }

    /**
     * @return 当前已经存放的文件路径
     */
    public List<MusicInfo> getMusicDir() {
        return musicDir;
    }

    public void setMusicDir(List<MusicInfo> musicDir) {
        MusicSTService.musicDir = musicDir;
    }

    /**
     * 播放或暂停
     */
    public void playOrPause() {
       
        if (mp.isPlaying()) {
            mp.pause();
        } else {
            // First play starts at track 0; on failure the index goes back to -1 and the player is
            // reset, so the next call tries again. With an empty list and no index, nothing
            // happens.
            if (musicIndex < 0 && musicDir.size() > 0) { // 还未使用mediaPlay or mediaList播放过音乐
                try {
                    musicIndex = 0;
                    String path = getFilePath(musicDir.get(musicIndex).getMusicFile());

                    mp.setDataSource(path);
                    mp.prepare();
                    mp.seekTo(0);
                    mp.start();
                } catch (Exception e) {
                    musicIndex = -1;
                    mp.reset();
                }
            } else if (musicIndex >= 0) {
                // A track was already loaded, so this resumes it from the paused position.
                mp.start();
            }
        }
    }
    
    /**
     * 播放指定音乐
     * 
     */
    public void play(int playIndex) {
        try {
            // musicIndex takes playIndex before loading, so it keeps the new value even if loading
            // then fails.
            musicIndex = playIndex;
            if (mp != null) {
                mp.stop();
                // reset returns the player to the idle state, which setDataSource requires.
                mp.reset();
                
                String path = getFilePath(musicDir.get(musicIndex).getMusicFile());

                mp.setDataSource(path);
                mp.prepare();
                mp.seekTo(0);
                mp.start();
            }
        } catch (Exception e) {
            Log.d("hint", "can't jump next music");
        }
        
    }

    /**
     * 播放指定的音乐路径
     * 
     */
    public void playType(String path) {
        
        // Plays any given path without changing musicIndex, so next and previous still step from
        // the last list track.
        if (mp != null) {
            mp.stop();
            try {
                mp.reset();
                String newpath = getFilePath(path);

                mp.setDataSource(newpath);
                mp.prepare();
                mp.seekTo(0);
                mp.start();
            } catch (Exception e) {
                Log.d("hint", "can't jump next music");
            }
                 
        }
        
    }
    
    /**
     * 停止
     */
    public void stop() {
        if (mp != null) {
            mp.stop();
            try {
                // A stopped MediaPlayer must be prepared again before start; this leaves it ready
                // at position 0.
                mp.prepare();
                mp.seekTo(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public int nextMusicIndex(){
        int index = 0;
        // Wraps at the end: with 3 tracks, index 2 gives 0; index -1 gives 0 as well.
        if (musicIndex == musicDir.size() - 1) {
            index = 0;
        } else {
            index = musicIndex + 1;
        }
        return index;
    }
    
    /**
     * 下一首
     */
    public void nextMusic() {
        
        if (mp != null) {
            mp.stop();
            try {
                mp.reset();
                // The same wraparound as nextMusicIndex, applied to musicIndex before loading the
                // track.
                if (musicIndex == musicDir.size() - 1) {
                    musicIndex = 0;
                } else {
                    musicIndex++;
                }
                String path = getFilePath(musicDir.get(musicIndex).getMusicFile());

                mp.setDataSource(path);
                mp.prepare();
                mp.seekTo(0);
                mp.start();
            } catch (Exception e) {
                Log.d("hint", "can't jump next music");
            }
        }
    }

    public int preMusicIndex(){
        int index = 0;

        // No track yet gives 0; index 0 wraps to the last track, for example 2 with 3 tracks;
        // otherwise one step back.
        if (musicIndex < 0) {
            index = 0;
        } else if (musicIndex == 0) {
            index = musicDir.size() - 1;
        } else {
            index = musicIndex - 1;
        }
        return index;
    }
    
    /**
     * 上一首
     */
    public void preMusic() {

        if (mp != null) {
            mp.stop();
            try {
                mp.reset();
                if (musicIndex < 0) {
                    musicIndex = 0;
                } else if (musicIndex == 0) {
                    musicIndex = musicDir.size() - 1;
                } else {
                    musicIndex--;
                }
                String path = getFilePath(musicDir.get(musicIndex).getMusicFile());

                mp.setDataSource(path);
                mp.prepare();
                mp.seekTo(0);
                mp.start();
            } catch (Exception e) {
                Log.d("hint", "can't jump pre music");
            }
        }
    }
    /**
     * 获取用于播放的文件的名称
     * 如果不存在则先下载
     */
    private String getFilePath(String path){
		// The cache name is the last path segment without its extension: "a/b/song.mp3" gives
		// Const.MUSICCACHE + "song", checked as "song.done".
		String filename = path.substring(path.lastIndexOf("/")+1,path.lastIndexOf("."));
		String filePath = Const.MUSICCACHE+filename;
    	if(new File(filePath+".done").exists()){
    		return filePath+".done";
    	}
    	// Not cached yet: a download is started and the original path is returned, so this call
    	// plays from that path directly.
    	DownLoadSyMusic.getInstance().downMusic(path);
    	return path;
    }
}
