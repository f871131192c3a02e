/* Stand-in for React Native (not served; its JS engine cannot run on the JVM): only the members the app calls. No JS: a caller plays the JS side through ReactInstanceManager. */
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putString(String key, String value);

    void putMap(String key, ReadableMap value);

    void putArray(String key, ReadableArray value);
}
