/*
 * Stand-in for the OkGo HTTP library (not served by Maven Central), written from the app's calls.
 * Requests run on plain HttpURLConnection on background threads; results are handed to the
 * Android main thread. Keeps the set of running requests so that cancelAll() can stop them
 * (downloads of the OkDownload stand-in included).
 */
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.Request;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final ExecutorService executor = Executors.newCachedThreadPool(daemonThreads("OkGo"));
    private final Set<Request<?, ?>> running = new HashSet<Request<?, ?>>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<T>(url);
    }

    /** Stops every request that is still running; their callbacks are not called. */
    public void cancelAll() {
        List<Request<?, ?>> all;
        synchronized (running) {
            all = new ArrayList<Request<?, ?>>(running);
        }
        for (Request<?, ?> request : all) {
            request.cancel();
        }
    }

    // Plumbing of the stand-in, used by the request and download classes in other packages.

    public void runInBackground(Runnable work) {
        executor.execute(work);
    }

    public static void runOnMain(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    public void track(Request<?, ?> request) {
        synchronized (running) {
            running.add(request);
        }
    }

    public void untrack(Request<?, ?> request) {
        synchronized (running) {
            running.remove(request);
        }
    }

    public static ThreadFactory daemonThreads(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
