/* Stand-in for React Native (not served; its JS engine cannot run on the JVM): only the members the app calls. No JS: a caller plays the JS side through ReactInstanceManager. */
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

/** The context views are made in; its events go to the application context's event list. */
public class ThemedReactContext extends ReactContext {
    private final ReactApplicationContext reactApplicationContext;

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base);
        this.reactApplicationContext = reactApplicationContext;
    }

    /**
     * getEmittedEvents exists only in this stub, not in React Native.
     */
    @Override
    public List<Object[]> getEmittedEvents() {
        return reactApplicationContext.getEmittedEvents();
    }

    @Override
    public <T> T getJSModule(Class<T> jsInterface) {
        return reactApplicationContext.getJSModule(jsInterface);
    }
}
