/*
 * Subscribes to map and path topics through the AppMqtt singleton when JS asks. Each onMapChange
 * and onPathChange is passed on to the MapChangeCallback last given to setMapDataCallback. The
 * callback is read at delivery time, so it may be set before or after subscribing. Updates that
 * arrive while no callback is set are only logged.
 */
package com.velrivik.lib.rn.react

import android.content.Context
import android.util.Log

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.velrivik.lib.rn.IReactModule
import com.velrivik.tsmart.AppMqtt
import com.velrivik.tsmart.interfaces.MapChangeCallback

class RNMapAndPathModule(private val mContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(mContext), IReactModule {

    private lateinit var mapDataCallback: MapChangeCallback

    /**
     * 订阅地图相关DP点
     */
    @ReactMethod
    fun subscribeMapAndPathDP(productId: String, Uid: String, deviceId: String) {
        // Subscribes by product and Uid only.
        subMapandPathTopic(productId, Uid)
    }


    /**
     * 取消订阅地图DP点
     */
    @ReactMethod
    fun unSubscribeMapAndPathDP(productId: String, Uid: String) {
        AppMqtt.instance().unsubscribeMapPathTopic(productId, Uid, null)
    }


    fun subMapandPathTopic(productId: String, Uid: String) {
        AppMqtt.instance().subscribeMapPathTopic(productId, Uid, object : MapChangeCallback {
            override fun onMapChange(deviceId: String?, mapData: String?) {
                Log.i("tag", "mapdata callback")
                // The lateinit check keeps an update from throwing when it arrives before
                // setMapDataCallback has been called.
                if (this@RNMapAndPathModule::mapDataCallback.isInitialized) {
                    mapDataCallback.onMapChange(deviceId, mapData)
                }
            }

            override fun onPathChange(deviceId: String?, mapData: String?) {
                Log.i("tag", "mapdata callback")
                if (this@RNMapAndPathModule::mapDataCallback.isInitialized) {
                    mapDataCallback.onPathChange(deviceId, mapData)
                }
            }


        })
    }

    /**
     * 设置地图数据分发监听
     */
    fun setMapDataCallback(mapDataCallback: MapChangeCallback) {
        // Replaces any earlier callback, so only one receiver gets updates at a time.
        this.mapDataCallback = mapDataCallback
    }

    override fun getName(): String {
        return "RNMapAndPathModule"
    }

    override fun init(context: Context) {
    }

    override fun release() {
    }

}
