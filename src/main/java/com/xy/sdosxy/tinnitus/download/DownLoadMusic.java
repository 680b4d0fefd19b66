/*
 * Downloads queued music files one at a time on a background thread, using the local music table
 * as the queue: a row with status 1 is waiting. downMusic starts at most one worker. The worker
 * repeatedly takes the oldest waiting row by downtime and streams its file from the resource
 * server into the music cache directory. It rewrites that row's status and process as it goes and
 * stops once no row is waiting. A failure resets the row and shows a toast on the main thread.
 */
package com.xy.sdosxy.tinnitus.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.tinnitus.database.DBHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 定制音乐下载：逐个下载 music 表中 status = 1 的音乐
 */
public class DownLoadMusic {
    private static final String TAG = "DownLoadMusic";
    /**
     * Created eagerly when the class loads, so getInstance needs no lazy setup. Its monitor is the
     * lock shared by downMusic and the worker's queue check.
     */
    private static DownLoadMusic dmusic = new DownLoadMusic();
    /**
     * Static, but read and written only while holding the singleton's lock: in downMusic and in
     * the worker's empty-queue exit.
     */
    private static boolean workflag = false;
    /**
     * Values stored in music.status.
     */
    public static final int MUSIC_STATUS_NOT_DOWNLOAD = 0;
    public static final int MUSIC_STATUS_DOWNLOAD_ING = 1;
    public static final int MUSIC_STATUS_DOWNLOAD_ED = 2;

    private DownLoadMusic() {
    }

    public static synchronized DownLoadMusic getInstance() {
        return dmusic;
    }

    /**
     * workflag keeps a second worker from starting while one runs; the running worker picks up
     * rows queued meanwhile.
     */
    public synchronized void downMusic() {
        // The worker clears this flag inside the same lock after finding nothing queued. A call
        // that arrives after that exit therefore starts a new worker instead of being lost.
        if (!workflag) {
            workflag = true;
            new Thread(mdownRunnable).start();
        }
    }

    private Runnable mdownRunnable = new Runnable() {
        public void run() {
            // Oldest queued row first; each download ends at status 2 or 0, so the loop ends
            // once nothing is queued.
            while (true) {
                String id = null;
                // The query and the possible reset of workflag form one locked step, so downMusic
                // cannot see the flag still set while the worker is already leaving.
                synchronized (DownLoadMusic.this) {
                    // Only the first row is read. Querying again on each pass picks up rows queued
                    // while the previous file was downloading.
                    Cursor cursor = DBHelper.getDBHelper(SystemUtil.getAppApplication()).execQuery(" select musicid from music where status = 1 order by downtime asc ", new String[0]);
                    if (cursor.moveToNext()) {
                        id = cursor.getString(cursor.getColumnIndex("musicid"));
                    }
                    // Closed before the transfer so the cursor is not held across network I/O.
                    cursor.close();
                    if (id == null) {
                        workflag = false;
                        return;
                    }
                }
                // Runs outside the lock, so downMusic calls made during a long transfer return at
                // once.
                downFile(id);
            }
        }
    };

    private void downFile(String musicId) {
        // Named after the music id in the cache directory, so downloading the same id again
        // overwrites the earlier file.
        File targetFile = new File(Const.MUSICCACHE + musicId);
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Resource URL is the server resource base + id + ".shtml", the same pattern used for
            // other file keys.
            String path = Const.SERVER_RES + musicId + ".shtml";
            conn = (HttpURLConnection) new URL(path).openConnection();
            // Asks for an unencoded body so that getContentLength matches the bytes actually read
            // from the stream.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestMethod("POST");
            conn.connect();
            // -1 when the server sends no length. Progress updates are then skipped, and the row
            // goes straight to 100 at the end.
            int contentLength = conn.getContentLength();
            is = conn.getInputStream();
            // Creates the cache directory on first use. Without it, the FileOutputStream below
            // would fail.
            File f = new File(Const.MUSICCACHE);
            if (!f.exists()) {
                f.mkdirs();
            }
            fos = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024 * 4];
            int byteread = 0;
            int currentLength = 0;
            int old_progress = 0;
            while ((byteread = is.read(buffer)) > 0) {
                fos.write(buffer, 0, byteread);
                currentLength += byteread;
                if (contentLength > 0) {
                    // Example with contentLength 10000 and 4096-byte reads: 4096 gives 40, 8192
                    // gives 81, and 10000 gives 100, which is not written here. Each percent value
                    // is written at most once because progress only rises.
                    int progress = (int) ((currentLength / (float) contentLength) * 100);
                    // 100 is written only with status 2 below.
                    if (progress > old_progress && progress < 100) {
                        old_progress = progress;
                        updateProcess(musicId, progress, MUSIC_STATUS_DOWNLOAD_ING);
                    }
                }
            }
            // Closed before the row is marked done, so the file is complete when status 2 appears.
            // closeQuietly in finally closes it again with no effect.
            fos.close();
            is.close();
            updateProcess(musicId, 100, MUSIC_STATUS_DOWNLOAD_ED);
        } catch (Exception e) {
            // A failed download leaves no partial file and goes back to "not downloaded".
            targetFile.delete();
            // Status 0 removes the row from the queue, so the worker loop does not retry this id.
            // It must be queued again.
            updateProcess(musicId, 0, MUSIC_STATUS_NOT_DOWNLOAD);
            // Posted to the main looper because this code runs on the worker thread, which has no
            // looper for a toast.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    SystemUtil.showToast("音乐下载失败，请重试");
                }
            });
            Log.e(TAG, "download failed: " + musicId, e);
        } finally {
            // Reached on success and failure alike. The null checks cover a failure that happens
            // before a stream was opened.
            closeQuietly(fos);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Closes c if there is one; a failure to close is of no use to the downloads here. */
    static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Writes status and process together to the row matching the id. It is called from the worker
     * thread without the singleton lock.
     */
    private void updateProcess(String id, int process, int status) {
        DBHelper dbHelper = DBHelper.getDBHelper(SystemUtil.getAppApplication());
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("process", process);
        dbHelper.update("music", values, " musicid = ? ", new String[]{id});
    }

}
