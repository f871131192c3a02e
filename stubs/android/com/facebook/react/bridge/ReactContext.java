/* Stand-in for React Native (not served; its JS engine cannot run on the JVM): only the members the app calls. No JS: a caller plays the JS side through ReactInstanceManager. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.List;

/** Events the app sends to "JS" are kept in order in getEmittedEvents(): {name, payload} or {viewId, name, payload}. */
public class ReactContext extends ContextWrapper {
    private final List<Object[]> emittedEvents = new ArrayList<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public boolean hasCatalystInstance() {
        return true;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public List<Object[]> getEmittedEvents() {
        return emittedEvents;
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return (T) (DeviceEventManagerModule.RCTDeviceEventEmitter) (name, data) -> emittedEvents.add(new Object[]{name, data});
        }
        if (jsInterface == RCTEventEmitter.class) {
            return (T) (RCTEventEmitter) (viewId, name, data) -> emittedEvents.add(new Object[]{viewId, name, data});
        }
        throw new IllegalArgumentException("No JS module " + jsInterface.getName());
    }
}
