/*
 * Downloads training videos whose rows in the training table have status 1, oldest downtime first.
 * downVideo starts one coordinator thread. Each round queries the queued rows, starts one
 * downloader thread for each id not already in activeIds, and then runs again until a round starts
 * nothing. Each downloader writes the file to Const.TRAININGVIDEOCACHE, records progress and
 * status in the row through updateProcess, and broadcasts a list refresh when the download
 * finishes or fails. A failed download sets the row back to status 0, so later rounds no longer
 * pick it up.
 */
package com.xy.sdosxy.tinnitus.download;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.ContextUtils;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.tinnitus.database.DBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 训练视频下载
 */
public class DownLoadTrainingVideo {
    private static final String TAG = "DownLoadTrainingVideo";
    private static DownLoadTrainingVideo dmusic = new DownLoadTrainingVideo();
    /**
     * Set under the instance lock in downVideo, but cleared by the coordinator thread without that
     * lock.
     */
    private static boolean workflag = false;
    /**
     * Ids of videos whose download thread is running. add returns false for a duplicate, which
     * stops the same video from downloading twice at once.
     */
    private static final Set<String> activeIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Values written to the status column of training; only rows with status 1 are queued for
     * download.
     */
    public static final int VIDEO_STATUS_NOT_DOWNLOAD = 0;
    public static final int VIDEO_STATUS_DOWNLOAD_ING = 1;
    public static final int VIDEO_STATUS_DOWNLOAD_ED = 2;
    public static final int VIDEO_STATUS_PLAYING = 3;
    public static final int VIDEO_STATUS_STOPED = 4;

    private DownLoadTrainingVideo() {
    }

    public static synchronized DownLoadTrainingVideo getInstance() {
        return dmusic;
    }

    public synchronized void downVideo() {
        if (!workflag) {
            workflag = true;
            new Thread(mdownApkRunnable).start();
        }
    }

    private Runnable mdownApkRunnable = new Runnable() {
        public void run() {
            Cursor cursor = DBHelper.getDBHelper(SystemUtil.getAppApplication()).execQuery(" select * from training where status = 1 order by downtime asc ", new String[0]);
            boolean started = false;
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("videoid"));
                    if (activeIds.add(id)) {
                        // downFile starts its own thread and returns at once, so the downloads in
                        // one round run in parallel.
                        downFile(id);
                        started = true;
                    }
                }
            } else {
                workflag = false;
            }
            cursor.close();
            if (!started) {
                workflag = false;
            }
            // While a round starts a new download, run calls itself and queries again. Rows still in
            // progress are skipped, so the loop ends once a round starts no download, and each
            // round adds a stack frame.
            if (workflag) {
                mdownApkRunnable.run();
            }

        }

    };

    /**
     * Deletes the old file first, streams the response into it, and maps each failure to status 0
     * with an error toast. The finally block always frees the id in activeIds.
     */
    public void downFile(String videoId) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String path = Const.SERVER_RES + videoId + ".shtml";
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.setRequestMethod("POST");
                    //获取文件连接大小 便于计算进度
                    conn.connect();
                    // Used as the divisor for progress; it stays fixed for the whole transfer.
                    int contentLength = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File f = new File(Const.TRAININGVIDEOCACHE);
                    try {
                        if (!f.exists()) {
                            boolean mkdirs = f.mkdirs();
                            System.out.println(mkdirs);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //目标文件
                    File targetFile = new File(Const.TRAININGVIDEOCACHE + videoId);
                    //保存之前先删除已经存在的文件
                    try {
                        // An existing file is deleted here and recreated empty by the
                        // FileOutputStream below.
                        if (targetFile.exists()) {
                            targetFile.delete();
                        } else {
                            targetFile.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    FileOutputStream fos = null;
                    try {
                    fos = new FileOutputStream(targetFile);
                    byte[] buffer = new byte[1024 * 4];
                    int byteread = 0;
                    int currentLength = 0;
                    int old_progress = 0;
                    while ((byteread = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, byteread);
                        currentLength += byteread;
                        // With contentLength 10000, a first 4096-byte read gives (int)(0.4096 *
                        // 100) = 40.
                        int progress = (int) ((currentLength / (float) contentLength) * 100);
                        // Writes to the database only when the whole-percent value rises, so there
                        // are at most about 100 updates for each video instead of one for each
                        // buffer.
                        if (progress > old_progress) {
                            old_progress = progress;
                            updateProcess(videoId, progress, VIDEO_STATUS_DOWNLOAD_ING);
                        }
                        Log.d(TAG, "run: progress: " +progress);
                    }
                    // Called after the stream ends, so the row reaches 100 and status 2 even if
                    // the last read did not.
                    updateProcess(videoId, 100, VIDEO_STATUS_DOWNLOAD_ED);
                    } finally {
                        // Nested finally blocks make sure the input stream is closed and the
                        // connection dropped even if closing the output stream throws.
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } finally {
                            is.close();
                            conn.disconnect();
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a failed connect or a write error, resets the row to
                    // 0 and status 0, and the list is told to refresh.
                    updateProcess(videoId, 0, VIDEO_STATUS_NOT_DOWNLOAD);
                    Intent intent = new Intent("intent.action.refresh.training.video.list");
                    ContextUtils.getContext().sendBroadcast(intent);
                    // The toast must be shown on the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            SystemUtil.showToast(ContextUtils.getContext().getString(R.string.string_vertigo_training_video_download_error));
                        }
                    });
                    e.printStackTrace();
                } finally {
                    // Releasing the id lets a later round start this video again if its row is
                    // still at status 1.
                    activeIds.remove(videoId);
                }
            }
        }.start();
    }


    /**
     * Fetches the shared helper on each call, so it also works from the downloader threads without
     * holding a reference.
     */
    private void updateProcess(String id, int process, int status) {
        DBHelper dbHelper = DBHelper.getDBHelper(SystemUtil.getAppApplication());
        ContentValues values = new ContentValues();
        values.put("status", status);
        Log.d(TAG, "updateProcess: " + process + "status: " + status);
        values.put("process", process);
        dbHelper.update("training", values, " videoid = ? ", new String[]{id});
        // Progress updates only change the row; the refresh broadcast goes out only on completion.
        if (status == VIDEO_STATUS_DOWNLOAD_ED) {
            Intent intent = new Intent("intent.action.refresh.training.video.list");
            ContextUtils.getContext().sendBroadcast(intent);
        }
    }

}
