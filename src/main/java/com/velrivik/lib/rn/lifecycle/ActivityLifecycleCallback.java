/*
 * Listener for the seven Activity lifecycle events. It uses the same names and parameters as the
 * platform's Application.ActivityLifecycleCallbacks, so each event arrives with the affected
 * Activity.
 */
package com.velrivik.lib.rn.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * @description: ActivityLifecycleListener 转发的Activity生命周期回调
 */
public interface ActivityLifecycleCallback {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
