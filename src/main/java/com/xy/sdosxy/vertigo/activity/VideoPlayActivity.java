package com.xy.sdosxy.vertigo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.view.CustomVideoView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.downloader.DownloadData;
import com.xy.sdosxy.downloader.db.Db;
import com.xy.sdosxy.vertigo.jcvideolib.JCVideoPlayerStandard;

import java.io.File;
import java.text.SimpleDateFormat;

public class VideoPlayActivity extends AppCompatActivity implements HttpTask.HttpTaskListener {
    private CustomVideoView mVideoView;
    private ImageView iv_common_back;
    private TextView tvTitle;
    /**
     * Parcelable from the "videoData" extra. When it is missing, onCreate stops early, so no video
     * is set up and no request is sent.
     */
    private DownloadData data;
    private MediaController mc;
    private String path;
    private String token;
    private String phone;
    private long currentTime;
    private String timeNow;
    /**
     * Numeric form of videoid, sent to the server in getData.
     */
    private long myVideoId;
    /**
     * Download URL of the video, used in onSuccess to find the Db record whose play flag is
     * updated.
     */
    private String dataUrl;
    private RelativeLayout rl_title_view;
    private JCVideoPlayerStandard jc_video;
    private String videoid;
    private Intent intent=null;
    private String videoname;
    private String downPath;
    private boolean isHideTitle ;//是否隐藏标题图标
    private long orderid;//订单ID
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Base folder for downloaded videos, under external app storage when it is mounted and
        // otherwise under internal storage.
        downPath = getFileRoot(this) + "/sdos_xy_videos/";
        intent = getIntent();
        data = getIntent().getParcelableExtra("videoData");
        videoname = getIntent().getStringExtra("videoname");

        mVideoView = (CustomVideoView) findViewById(R.id.play_view);
        iv_common_back = (ImageView) findViewById(R.id.iv_common_back);
        tvTitle = (TextView) findViewById(R.id.tv_common_title);

        rl_title_view= (RelativeLayout) findViewById(R.id.rl_title_view);
        SharedPreferences sharedPreferences = getSharedPreferences("sdosCache",
                Context.MODE_PRIVATE);
        // 获取在sharedPreferences中写入的用户信息
        token = sharedPreferences.getString("token", "");
        // The stored phone value names the per-user subfolder of downPath, so files saved for one
        // login are not found under another.
        phone = sharedPreferences.getString("phone", "");
        currentTime = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeNow = simpleDateFormat.format(currentTime);

        // The views above are already looked up before this check, so onResume, onPause and
        // onDestroy can still call mVideoView when no data arrived.
        if (data == null) {
            return;
        }
        //设置视频名称
        tvTitle.setText(""+videoname);

        videoid = data.getVideoid();

        // Long.decode treats a "0x" or "#" prefix as hex and a leading 0 as octal, so "012" gives
        // 10. Text that is not a number throws NumberFormatException here.
        myVideoId = Long.decode(videoid);

        dataUrl = data.getUrl();
        String fileName = data.getName();
        // For example, phone "u1" and name "a.mp4" give downPath + "u1/a.mp4".
        path = downPath + phone + "/" + fileName;
        // Without a file name the path would only point at the user's folder, so playback is not
        // attempted and a toast is shown instead.
        if (!TextUtils.isEmpty(fileName)) {
            mc = new MediaController(this);
            mVideoView.setMediaController(mc);
            setupVideo();
        } else {
            Toast.makeText(this, "播放地址不正确，播放失败", Toast.LENGTH_SHORT).show();
        }
        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Log.i("===videoview",""+orderid+">>"+videoid);

        // Task type 1 is the only type this screen uses; its request and its result are handled by
        // getData and onSuccess below.
        QueryData queryData = new QueryData(1, this);
        queryData.getData();

    }

    /**
     * Uses getExternalFilesDir only when storage is mounted and the call returns a directory; in
     * every other case it falls back to getFilesDir.
     */
    private static String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }

        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * requestWindowFeature only takes effect if it is called before setContentView.
     */
    private void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The listeners are set before the URI, so they are in place when the view starts preparing
     * the file. Playback starts on prepare, and the view is stopped on completion or error.
     */
    private void setupVideo() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
            }

        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaybackVideo();

            }
        });


        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPlaybackVideo();
                // Returning true marks the error as handled, so the view does not go on to call
                // the completion listener for it.
                return true;
            }
        });


        try {

            // The path has no scheme and is parsed as a plain local file path.
            Uri uri = Uri.parse(path);
            mVideoView.setVideoURI(uri);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only when the view is not already playing, which avoids a second start when
        // returning to a running video.
        if (!mVideoView.isPlaying()) {
            mVideoView.resume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when the view reports that pausing is possible.
        if (mVideoView.canPause()) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaybackVideo();
    }

    /**
     * Called on completion, on error and in onDestroy, so it can run more than once for the same
     * view; any exception from stopPlayback is only printed.
     */
    private void stopPlaybackVideo() {
        try {
            mVideoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getData(int taskType) {
        // This token comes from LoginHelper, not from the token field read out of
        // SharedPreferences.
        String token = LoginHelper.getInstance().getToken();
        return DataLogic.getInstance().postTrainingSignNew(System.currentTimeMillis(), myVideoId, token);
    }

    @Override
    public void onSuccess(int taskType, Object result) {
        // The task result is expected to be a JsonVOM; any other type fails this cast.
        JsonVOM json = (JsonVOM) result;
        Log.i("===videoview",""+json.getCode());
        long currentTime = System.currentTimeMillis();
        // The flag is written only when the server accepts the sign-in. The record is matched by
        // download URL.
        if (json.getResult()) {
            Db.getInstance(this).updatePlayFlag("今日已打卡", currentTime, dataUrl);
        }
    }

}
