package com.xy.sdosxy;


import android.os.AsyncTask;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;

/**
 * Starts the stand-in server in this JVM (fresh state for each call) and waits for the app's
 * background requests. The app reads the server's address once (Const), so the port stays the
 * same for the whole run.
 */
public final class TestSupport {
    private static int port;
    private static StubServer server;
    /** The app's requests (AsyncTask) submitted and not completed yet. */
    private static final AtomicInteger inFlight = new AtomicInteger();

    private TestSupport() {
    }

    /**
     * A freshly started server; call it before the app's first screen is built. Requests a
     * previous test left running finish first, so that none reaches the new server with a stale
     * token. The app's requests go on running one after another (AsyncTask's serial executor),
     * counted from their submission to their end.
     */
    public static synchronized StubServer startServer() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            inFlight.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    inFlight.decrementAndGet();
                }
            });
        });
        try {
            if (server != null) {
                long end = System.currentTimeMillis() + 5000;
                while (busy() && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                }
                server.stop();
            }
            if (port == 0) {
                try (ServerSocket s = new ServerSocket(0)) {
                    port = s.getLocalPort();
                }
            }
            server = StubServer.start(port);
            System.setProperty("sdosxy.baseApi", server.baseUrl());
            return server;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds once the app's requests have settled: it is
     * checked only when no request is running, so a late answer can't change the screen after it.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            boolean busy = busy();
            ShadowLooper.idleMainLooper();
            if (!busy && !busy() && condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("condition not met in time");
    }

    private static boolean busy() {
        return inFlight.get() > 0;
    }
}
