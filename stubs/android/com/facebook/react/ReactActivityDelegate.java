/* Stand-in for React Native (not served; its JS engine cannot run on the JVM): only the members the app calls. No JS: a caller plays the JS side through ReactInstanceManager. */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;
    private Bundle launchOptions;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    public String getMainComponentName() {
        return mainComponentName;
    }

    /** What the root component was started with. */
    public Bundle getAppLaunchOptions() {
        return launchOptions;
    }

    void onCreate() {
        launchOptions = getLaunchOptions();
        getReactNativeHost().getReactInstanceManager().onHostResume(activity);
    }

    void onDestroy() {
        getReactNativeHost().getReactInstanceManager().onHostDestroy(activity);
    }
}
