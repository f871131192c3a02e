/* Stand-in for React Native (not served; its JS engine cannot run on the JVM): only the members the app calls. No JS: a caller plays the JS side through ReactInstanceManager. */
package com.facebook.react.bridge;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** An array held in Java (there is no native side); the JS side's arrays are made with fromList; toString gives JSON, as the native array's does. */
public class WritableNativeArray implements WritableArray {
    private final List<Object> list = new ArrayList<>();

    public static WritableNativeArray fromList(List<?> values) {
        WritableNativeArray array = new WritableNativeArray();
        array.list.addAll(values);
        return array;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) list.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> copy = new ArrayList<>();
        for (Object value : list) {
            copy.add(value instanceof ReadableMap ? ((ReadableMap) value).toHashMap()
                    : value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value);
        }
        return copy;
    }

    @Override
    public void pushMap(ReadableMap map) {
        list.add(map);
    }

    @Override
    public String toString() {
        return new Gson().toJson(toArrayList());
    }
}
