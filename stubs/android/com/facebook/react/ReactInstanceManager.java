/* Stand-in for React Native (not served; its JS engine cannot run on the JVM): only the members the app calls. No JS: a caller plays the JS side through ReactInstanceManager. */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the packages' native modules and view managers, as the bridge does, and lets a caller invoke a
 * @ReactMethod by name as the JS side would. Events sent back are in getCurrentReactContext().getEmittedEvents().
 */
public class ReactInstanceManager {
    private final ReactApplicationContext reactContext;
    private final String bundleAssetName;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();

    ReactInstanceManager(Context context, List<ReactPackage> packages, String bundleAssetName) {
        this.reactContext = new ReactApplicationContext(context);
        this.bundleAssetName = bundleAssetName;
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
        for (NativeModule module : modules.values()) {
            module.initialize();
        }
    }

    public ReactApplicationContext getCurrentReactContext() {
        return reactContext;
    }

    /** The bundle the host would run (assets/<product>/index.android.jsbundle). */
    public String getBundleAssetName() {
        return bundleAssetName;
    }

    public NativeModule getNativeModule(String name) {
        return modules.get(name);
    }

    public ViewManager getViewManager(String name) {
        return viewManagers.get(name);
    }

    public void onHostResume(Activity activity) {
        reactContext.setCurrentActivity(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (reactContext.getCurrentActivity() == activity) {
            reactContext.setCurrentActivity(null);
        }
    }

    /** Calls module.method(args) as JS would; returns what a synchronous method returns. */
    public Object callMethod(String moduleName, String methodName, Object... args) throws Exception {
        NativeModule module = modules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getAnnotation(ReactMethod.class) != null
                    && method.getParameterTypes().length == args.length) {
                return method.invoke(module, args);
            }
        }
        throw new NoSuchMethodException(moduleName + "." + methodName + "/" + args.length);
    }
}
