package com.xy.sdosxy.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.utils.ContextUtils;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.tinnitus.service.MusicService;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: base address of the server, the list of open screens, and the video cache.
 */
public class AppApplication extends Application {

    private static AppApplication instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Const reads both of these in its static fields, so they are set before anything else.
        SystemUtil.setAppApplication(this);
        ContextUtils.init(this);
    }

    /**
     * The server's base address (scheme, host and port, no trailing "/"), from the setting
     * base_api; the system property sdosxy.baseApi takes its place when it is set.
     */
    public static String getBaseApi() {
        String base = System.getProperty("sdosxy.baseApi");
        return base != null ? base : instance.getString(R.string.base_api);
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        AppApplication app = (AppApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every screen but the one added last. */
    public synchronized void finishOthers() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity != activities.get(activities.size() - 1)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    /**
     * Finishes every screen above the module's main screen, which finishOthers left at the
     * bottom.
     */
    public void finishAllButMain() {
        finishPageByNum(activities.size() - 1);
    }

    public void vertigoPaymentFinishAllButMain() {
        finishAllButMain();
    }

    /** Finishes the last num screens. */
    public synchronized void finishPageByNum(int num) {
        for (int i = 0; i < num && !activities.isEmpty(); i++) {
            activities.remove(activities.size() - 1).finish();
        }
    }

    /** Closes the screen on top. */
    public void finish() {
        finishPageByNum(1);
    }

    /**
     * Closes the app: finishes every screen and stops the music, which its service would
     * otherwise go on playing. Also called from MusicService's counting thread (sleep timer).
     */
    public synchronized void exit() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
        if (MusicService.mp.isPlaying()) {
            MusicService.mp.pause();
        }
    }
}
