/*
 * Stand-in for OkServer's download task (OkServer is not served by Maven Central), written from
 * the app's calls. Fetches the request's URL on the OkDownload thread pool into
 * folder/fileName, resuming a partial file where the server allows it, updates its Progress as
 * bytes arrive and tells the registered listeners on the main thread.
 */
package com.lzy.okserver.download;

import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadTask {

    private static final String TAG = "OkDownload";
    private static final long REPORT_INTERVAL_NANOS = 300000000L;
    private static final int START = 0, PROGRESS = 1, ERROR = 2, FINISH = 3, REMOVE = 4;

    public final Progress progress;
    private final Request<File, ?> request;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<Object, DownloadListener>();
    private final Transfer transfer = new Transfer();
    private volatile boolean pauseRequested;
    private volatile boolean removed;
    private volatile boolean deleteFileOnRemove;

    public DownloadTask(String tag, Request<File, ?> request) {
        this.request = request;
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = OkDownload.getInstance().getFolder();
    }

    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        progress.filePath = new File(progress.folder, fileName).getAbsolutePath();
        return this;
    }

    /** Stores the task's record in the DownloadManager. */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.put(listener.tag, listener);
        return this;
    }

    public void unRegister(String tag) {
        listeners.remove(tag);
    }

    /** Queues the download; a finished task whose file is still there only reports it again. */
    public void start() {
        int status = progress.status;
        if (status == Progress.WAITING || status == Progress.LOADING) {
            return;
        }
        if (status == Progress.FINISH && progress.filePath != null && new File(progress.filePath).isFile()) {
            post(FINISH, new File(progress.filePath));
            return;
        }
        pauseRequested = false;
        progress.status = Progress.WAITING;
        post(PROGRESS, null);
        OkDownload.getInstance().getThreadPool().execute(transfer);
    }

    public void pause() {
        int status = progress.status;
        if (status == Progress.WAITING && OkDownload.getInstance().getThreadPool().remove(transfer)) {
            progress.status = Progress.PAUSE;
            post(PROGRESS, null);
        } else if (status == Progress.WAITING || status == Progress.LOADING) {
            pauseRequested = true;
            request.cancel();
        }
    }

    /** Stops the task and forgets it and its record; deleteFile also deletes what it saved. */
    public void remove(boolean deleteFile) {
        removed = true;
        deleteFileOnRemove = deleteFile;
        pauseRequested = true;
        OkDownload.getInstance().getThreadPool().remove(transfer);
        request.cancel();
        OkDownload.getInstance().removeTask(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
        if (deleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        post(REMOVE, null);
    }

    private void download() {
        if (pauseRequested) {
            progress.status = Progress.PAUSE;
            post(PROGRESS, null);
            return;
        }
        progress.status = Progress.LOADING;
        post(START, null);
        // With no name set, this stub takes the name only from the URL's last path segment before
        // any query (for example .../app.apk?v=2 gives app.apk), whereas OkServer also looks at
        // the response's Content-Disposition header.
        if (progress.fileName == null) {
            String path = progress.url.split("\\?")[0];
            fileName(path.substring(path.lastIndexOf('/') + 1));
        }
        File file = new File(progress.filePath);
        OutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long from = file.isFile() ? file.length() : 0;
            HttpURLConnection conn = request.openConnection(from);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                from = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            long length = conn.getContentLengthLong();
            progress.totalSize = length < 0 ? -1 : from + length;
            progress.currentSize = from;
            updateFraction();
            post(PROGRESS, null);
            InputStream in = conn.getInputStream();
            out = new FileOutputStream(file, from > 0);
            byte[] buffer = new byte[8192];
            long lastTime = System.nanoTime();
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (pauseRequested) {
                    throw new IOException("paused");
                }
                out.write(buffer, 0, n);
                progress.currentSize += n;
                long now = System.nanoTime();
                if (now - lastTime >= REPORT_INTERVAL_NANOS) {
                    updateFraction();
                    post(PROGRESS, null);
                    lastTime = now;
                }
            }
            out.close();
            out = null;
            progress.totalSize = progress.currentSize;
            progress.fraction = 1;
            progress.status = Progress.FINISH;
            post(FINISH, file);
        } catch (IOException e) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (pauseRequested) {
                progress.status = Progress.PAUSE;
                post(PROGRESS, null);
            } else {
                Log.w(TAG, "download " + progress.tag + " failed: " + e);
                progress.status = Progress.ERROR;
                post(ERROR, null);
            }
        } finally {
            request.release();
            if (removed && deleteFileOnRemove) {
                file.delete();
            }
        }
    }

    private void updateFraction() {
        progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
    }

    /** Calls the listeners on the main thread; after remove() only onRemove is delivered. */
    private void post(final int event, final File file) {
        OkGo.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (removed && event != REMOVE) {
                    return;
                }
                for (DownloadListener listener : new ArrayList<DownloadListener>(listeners.values())) {
                    switch (event) {
                        case START:
                            listener.onStart(progress);
                            break;
                        case PROGRESS:
                            listener.onProgress(progress);
                            break;
                        case ERROR:
                            listener.onError(progress);
                            break;
                        case FINISH:
                            listener.onFinish(file, progress);
                            break;
                        default:
                            listener.onRemove(progress);
                            break;
                    }
                }
                if (event == REMOVE) {
                    listeners.clear();
                }
            }
        });
    }

    /** The queued unit of work; the pool runs higher priorities first. */
    private class Transfer implements Runnable, Comparable<Transfer> {

        @Override
        public void run() {
            download();
        }

        @Override
        public int compareTo(Transfer other) {
            return Integer.compare(other.priority(), priority());
        }

        private int priority() {
            return progress.priority;
        }
    }
}
