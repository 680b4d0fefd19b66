/*
 * Stand-in for OkServer's download thread pool (OkServer is not served by Maven Central): runs
 * queued downloads, higher priority first, and tells the registered listeners on the main thread
 * when the last queued download has ended.
 */
package com.lzy.okserver.task;

import com.lzy.okgo.OkGo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class XExecutor extends ThreadPoolExecutor {

    public interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }

    private final List<OnAllTaskEndListener> allTaskEndListeners = new CopyOnWriteArrayList<OnAllTaskEndListener>();

    /** Queued work must be Comparable (the download tasks' transfers are). */
    public XExecutor(int threads) {
        super(threads, threads, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                OkGo.daemonThreads("OkDownload"));
    }

    @Override
    public void setCorePoolSize(int corePoolSize) {
        if (corePoolSize > getMaximumPoolSize()) {
            setMaximumPoolSize(corePoolSize);
        }
        super.setCorePoolSize(corePoolSize);
    }

    public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
        allTaskEndListeners.add(listener);
    }

    public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
        allTaskEndListeners.remove(listener);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // The finishing worker still counts as active here.
        if (getQueue().isEmpty() && getActiveCount() <= 1) {
            OkGo.runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (OnAllTaskEndListener listener : allTaskEndListeners) {
                        listener.onAllTaskEnd();
                    }
                }
            });
        }
    }
}
