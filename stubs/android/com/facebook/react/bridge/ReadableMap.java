/* Stand-in for React Native (not served; its JS engine cannot run on the JVM): only the members the app calls. No JS: a caller plays the JS side through ReactInstanceManager. */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    int getInt(String name);

    double getDouble(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    HashMap<String, Object> toHashMap();
}
