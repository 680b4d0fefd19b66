/*
 * Stand-in for OkServer's OkDownload (not served by Maven Central), written from the app's calls:
 * the shared download manager. Holds the tasks by tag, the folder new tasks save into (by default
 * "download" on external storage) and the thread pool they run on.
 */
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.Request;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OkDownload {

    private static final OkDownload INSTANCE = new OkDownload();

    private final XExecutor threadPool = new XExecutor(3);
    private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
    private String folder;

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task with this tag if there is one, else a new task that fetches with the request. */
    public static DownloadTask request(String tag, Request<File, ?> request) {
        synchronized (INSTANCE.tasks) {
            DownloadTask task = INSTANCE.tasks.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request);
                INSTANCE.tasks.put(tag, task);
            }
            return task;
        }
    }

    /** The tasks of the given records (those whose task is still held). */
    public static List<DownloadTask> restore(List<Progress> progressList) {
        List<DownloadTask> list = new ArrayList<DownloadTask>();
        for (Progress progress : progressList) {
            DownloadTask task = INSTANCE.getTask(progress.tag);
            if (task != null) {
                list.add(task);
            }
        }
        return list;
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public String getFolder() {
        if (folder == null) {
            folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/";
        }
        return folder;
    }

    public XExecutor getThreadPool() {
        return threadPool;
    }

    public DownloadTask getTask(String tag) {
        synchronized (tasks) {
            return tasks.get(tag);
        }
    }

    /** Stand-in plumbing: drops a removed task. */
    public void removeTask(String tag) {
        synchronized (tasks) {
            tasks.remove(tag);
        }
    }

    public void addOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.addOnAllTaskEndListener(listener);
    }

    public void removeOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.removeOnAllTaskEndListener(listener);
    }
}
