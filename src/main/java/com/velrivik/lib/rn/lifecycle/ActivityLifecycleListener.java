/*
 * Forwards every Activity lifecycle event to an optional callback while counting how many
 * activities are currently started. Registered with an Application, it raises the count on each
 * start and lowers it on each stop, so getRefCount reads zero when no activity is between onStart
 * and onStop.
 */
package com.velrivik.lib.rn.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * @description: 监听Activity的生命周期
 */

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of started activities not yet stopped. Only starts seen after registration are
     * counted, so an activity already started when this is registered can drive the count below
     * zero when it stops.
     */
    private int refCount = 0;
    private ActivityLifecycleCallback mCallback;

    public ActivityLifecycleListener(ActivityLifecycleCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The callback may be null, so each forwarding method checks it before calling.
        if (mCallback != null) {
            mCallback.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        refCount++;
        if (mCallback != null) {
            mCallback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mCallback != null) {
            mCallback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mCallback != null) {
            mCallback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        refCount--;
        if (mCallback != null) {
            mCallback.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (mCallback != null) {
            mCallback.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mCallback != null) {
            mCallback.onActivityDestroyed(activity);
        }
    }

    public int getRefCount() {
        return refCount;
    }
}
