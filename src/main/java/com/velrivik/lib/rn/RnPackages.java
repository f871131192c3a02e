/*
 * Supplies the React Native bridge with the native modules and view managers, and routes map data
 * to the map view. Each createNativeModules call builds five modules and keeps them in mModuleList
 * so init and release can walk them together. It also registers this object as the map data
 * callback. Decoded map and path updates reach the RNMap from the latest createViewManagers call,
 * posted to the main looper. The root page sits in a static field for outside access.
 */
package com.velrivik.lib.rn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.velrivik.lib.rn.react.RNMap;
import com.velrivik.lib.rn.react.RNMapAndPathModule;
import com.velrivik.lib.rn.react.RNNetworkModule;
import com.velrivik.lib.rn.react.RNRootPage;
import com.velrivik.lib.rn.react.RNWheelPickerManager;
import com.velrivik.lib.rn.roombaview.entity.PathBean;
import com.velrivik.lib.rn.utils.Utils;
import com.velrivik.tsmart.interfaces.MapChangeCallback;
import com.velrivik.tsmart.utils.Base64Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RnPackages implements ReactPackage, MapChangeCallback {
    private List<IReactModule> mModuleList = new ArrayList<>();
    private static RNRootPage mRNRootPage;
    private RNMap rnMap;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // 每次打开RN页面都会重建模块：先释放上一次的
        release();
        // Clearing after release keeps the old modules from being initialised or released again.
        mModuleList.clear();
        TBNative tbNative = new TBNative(reactContext);
        TBTcp tbTcp = new TBTcp(reactContext);
        // The static field is overwritten on every rebuild, so getRNRootPage returns the newest
        // page module.
        mRNRootPage = new RNRootPage(reactContext);
        RNNetworkModule rnNetworkModule = new RNNetworkModule(reactContext);
        RNMapAndPathModule rnMapAndPathModule = new RNMapAndPathModule(reactContext);
        List<NativeModule> list = new ArrayList<>();
        list.add(tbNative);
        list.add(tbTcp);
        list.add(mRNRootPage);
        list.add(rnNetworkModule);
        list.add(rnMapAndPathModule);
        // Map and path changes from this module arrive at onMapChange and onPathChange below.
        rnMapAndPathModule.setMapDataCallback(this);

        mModuleList.add(tbNative);
        mModuleList.add(tbTcp);
        mModuleList.add(mRNRootPage);
        mModuleList.add(rnNetworkModule);
        mModuleList.add(rnMapAndPathModule);

        // init runs only after every module is in mModuleList, so each one receives the same
        // context.
        init(reactContext);
        return list;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Only the RNMap from the latest call receives updates; until this runs, rnMap is null and
        // updates are dropped.
        rnMap = new RNMap();
        return Arrays.asList(new RNWheelPickerManager(), rnMap);
    }

    /**
     * Null until createNativeModules has run at least once.
     */
    public static RNRootPage getRNRootPage() {
        return mRNRootPage;
    }


    public void init(Context context) {
        for (IReactModule module : mModuleList) {
            module.init(context);
        }
    }

    public void release() {
        for (IReactModule module : mModuleList) {
            module.release();
        }
    }

    @Override
    public void onMapChange(String deviceId, String data) {
        // Data arrives Base64-encoded and is converted by Utils.mapConvert; a null conversion
        // result drops the update.
        final byte[] map = Utils.mapConvert(Base64Util.decode(data));
        if (map != null && rnMap != null) {
            // updateMap runs on the main looper, whatever thread delivered the callback.
            mainHandler.post(() -> rnMap.updateMap(map));
        }
    }

    @Override
    public void onPathChange(String deviceId, String data) {
        byte[] path = Base64Util.decode(data);
        // Payloads that fail to decode or are shorter than 4 bytes are ignored.
        if (path != null && path.length >= 4 && rnMap != null) {
            final List<PathBean> pathList = Utils.getPathByteArray(path);
            mainHandler.post(() -> rnMap.updatePath(pathList));
        }
    }

}
