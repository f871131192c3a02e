/*
 * Keeps a process-wide list of activities in the order they were added, through a single static
 * instance, and treats the last one added as current. The close methods only call finish; an entry
 * leaves the list only through removeActivity, which BaseActivity calls in onDestroy.
 */
package com.velrivik.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理：BaseActivity 创建时加入、销毁时移除
 */
public class ActivityManager {
    private static final ActivityManager manager = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getManager() {
        return manager;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 当前(最上层)Activity
     */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 关闭某类Activity
     */
    public void closeActivity(Class<?> cls) {
        // Iterates over a copy, so the list may change during the loop; matching is by exact
        // class, so subclasses are not closed.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    public void closeActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public void closeAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
