/*
 * A single process-wide stack of activities that callers push onto and close from the top.
 */
package com.xy.sdosxy.common.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens, for closing the one on top.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final Stack<Activity> activities = new Stack<Activity>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // There is no duplicate check, so the same activity can be pushed twice. A later remove
        // drops only its first occurrence.
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            // The isFinishing check avoids calling finish again on an activity that is already
            // closing. The activity is removed from the stack either way.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishCurrentActivity() {
        // An empty stack makes this a no-op.
        if (!activities.isEmpty()) {
            finishActivity(activities.lastElement());
        }
    }
}
