package com.dralevo.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理（记录打开的Activity，便于一次全部关闭）
 */
public class ActivityTack {

    private static final ActivityTack instance = new ActivityTack();

    private final List<Activity> activityList = new ArrayList<>();

    private ActivityTack() {
    }

    public static ActivityTack getInstanse() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every tracked activity that is not already finishing. Works on a copy, because
     * finish() leads to onDestroy, which removes the activity from the list.
     */
    public void finishAll() {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(activityList);
            activityList.clear();
        }
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
