/*
 * Bridges device data points, login tokens, device online status and network-change broadcasts
 * between React Native JavaScript and the app's MQTT and cloud APIs. Once init has installed the
 * listener, inbound attribute updates for the device stored by subscribeDP are reshaped into
 * arrays of maps and emitted as "DPUpdateEvent". Outbound, sendDP parses a JavaScript array into
 * MqttData with Gson, rebuilds each command list through transformDPMapData and publishes it.
 * mTBDevice is the shared state that links subscribeDP, unSubscribeDP and the update filter.
 */
package com.velrivik.lib.rn.react

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.text.TextUtils
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velrivik.lib.itv.DataTypeEnum
import com.velrivik.lib.itv.TBAttribute
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.lib.rn.IReactModule
import com.velrivik.lib.rn.network.ConnectiveBroadcastReceiver
import com.velrivik.tsmart.AppMqtt
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.entity.DeviceOnlineStatus
import com.velrivik.tsmart.entity.MqttData
import com.velrivik.tsmart.entity.MqttDataRec
import com.velrivik.tsmart.entity.MqttResponse
import com.velrivik.tsmart.interfaces.DeviceAttribueUpdateCallback
import com.velrivik.tsmart.interfaces.DeviceOnlineStatusCallback
import com.velrivik.tsmart.interfaces.HttpFormatCallback
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.utils.MyLogger

class RNNetworkModule(private val mContext: ReactApplicationContext) : ReactContextBaseJavaModule(mContext),
    IReactModule {

    private val mGson = Gson()
    /**
     * The one device whose data-point topic is followed; subscribeDP replaces it, and the update
     * callback and unSubscribeDP read it.
     */
    private var mTBDevice: TBDevice? = null
    /**
     * Null means no receiver is registered; registerReceiver and unRegisterReceiver use this to
     * pair their calls.
     */
    private var connectiveBroadcastReceiver : ConnectiveBroadcastReceiver? = null
    private lateinit var connectiveIntentFilter: IntentFilter

    override fun getName(): String {
        return "RNNetworkModule"
    }

    /**
     * Until this runs, attribute updates are not forwarded to JavaScript by this module.
     */
    override fun init(context: Context) {
        AppMqtt.instance().setDeviceAttributeUpdateCallback(object :
            DeviceAttribueUpdateCallback {
            override fun onDeviceAttributeUpdate(response: MqttResponse<MutableList<MqttDataRec>>) {
                // Updates for any other device uid are dropped, so JavaScript only sees the
                // subscribed device.
                if (mTBDevice?.deviceUid == response.common.uid) {
                    val array = WritableNativeArray()
                    response.data.forEach {
                        val dataMap = WritableNativeMap()
                        dataMap.putString("mac", it.mac)
                        dataMap.putInt("cmd", it.cmd)

                        val commandMap = WritableNativeMap()
                        it.command.forEach { (key, value) ->
                            val pointMap = WritableNativeMap()
                            pointMap.putInt("i", value.i)
                            pointMap.putInt("t", value.t)
                            // Values of every type go to JavaScript as strings, so an integer 5
                            // arrives as "5".
                            pointMap.putString("v", value.v.toString())

                            commandMap.putMap(key, pointMap)
                        }

                        dataMap.putMap("command", commandMap)
                        array.pushMap(dataMap)
                    }
                    // The payload has the form [{mac, cmd, command: {key: {i, t, v}}}], one entry
                    // per MqttDataRec.
                    mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("DPUpdateEvent", array)
                }
            }
        })
    }

    @ReactMethod
    fun requestToken(force: Boolean, callback: Callback) {
        // Without force the cached token is returned with code 0, or an empty string with code 0
        // when there is no user.
        if (!force) {
            callback.invoke(0, TSmartApi.TSmartUser()?.token ?: "")
        } else {
            // A forced request logs in again; if TSmartUser() returns null, the ?. skips the login
            // and the callback is never invoked.
            TSmartApi.TSmartUser()?.appTokenLogin(object : HttpFormatCallback<TBUser?>() {
                override fun onSuccess(action: IHttpBaseTask?, data: TBUser?) {
                    callback.invoke(0, data?.token ?: "")
                }

                override fun onFailure(action: IHttpBaseTask?, code: Int, message: String?) {
                    // The error code and message are passed through, so JavaScript treats a
                    // nonzero first argument as failure.
                    callback.invoke(code, message)
                }
            })
        }
    }


    @ReactMethod
    fun subscribeDP(productId: String, uid: String) {
        // The earlier device topic is dropped first, so at most one device topic is followed by
        // this module.
        if (mTBDevice != null) {
            unSubscribeDP()
        }
        // An unknown uid makes the lookup return null, and then no new topic is subscribed.
        TSmartApi.TSmartDevice()?.getDeviceByDeviceUid(uid)?.let {
            mTBDevice = it
            AppMqtt.instance().subscribeDeviceDataTopic(productId, uid, 0)
        }
    }

    @ReactMethod
    fun subscribeDeviceStatus(deviceId : String) {
        // The listener captures deviceId and emits only the isOnline boolean for list entries
        // whose id matches.
        AppMqtt.instance().setOnlineStatusCallback(object : DeviceOnlineStatusCallback {
            override fun onlineStatusChange(list: List<DeviceOnlineStatus?>) {
                list.forEach {
                    if (it!= null && deviceId == it.deviceId) {
                        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                            .emit("DeviceStatusEvent", it.isOnline())
                    }
                }
            }
        })
    }

    @ReactMethod
    fun unSubscribeDP() {
        // Does nothing when no device has been subscribed.
        mTBDevice?.let {
            AppMqtt.instance().unSubscribeDeviceDataTopic(it)
        }
    }

    @ReactMethod
    fun sendDP(array: ReadableArray, productId: String, uid: String) {
        // Requests with an empty product id or uid are dropped without a callback or error.
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(uid)) {
            return
        }
        // Gson fills the fields other than command from the array's string form; command is then
        // rebuilt from the typed ReadableMap values.
        val dataList: List<MqttData> = mGson.fromJson(
            array.toString(),
            object : TypeToken<List<MqttData?>?>() {}.getType()
        )
        dataList.forEachIndexed { index, mqttData ->
            if (array.getMap(index)?.hasKey("command") == true) {
                array.getMap(index)?.getArray("command")?.let {
                    mqttData.command = transformDPData(it)
                }
            } else {
                array.getMap(index)?.let {
                    mqttData.command = arrayListOf(transformDPMapData(it))
                }
            }
        }

        AppMqtt.instance().sendSubDataPoint(productId, uid, dataList, null)
        MyLogger.commLog().i("RN sendDP:productId=${productId};uid=${uid};data=${mGson.toJson(dataList)}")
    }

    /**
     * Null entries are skipped, so the result can be shorter than the input array.
     */
    private fun transformDPData(array: ReadableArray): ArrayList<TBAttribute> {
        var list = arrayListOf<TBAttribute>()
        for (i in 0 until array.size()) {
            array.getMap(i)?.let {
                list.add(transformDPMapData(it))
            }
        }
        return list
    }

    @ReactMethod
    fun registerReceiver() {
        // Registers only when no receiver is held, so repeated calls do not register twice.
        if (connectiveBroadcastReceiver == null) {
            connectiveIntentFilter = IntentFilter()
            connectiveIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            connectiveBroadcastReceiver = ConnectiveBroadcastReceiver(mContext)
            mContext.registerReceiver(connectiveBroadcastReceiver, connectiveIntentFilter)
        }
    }

    @ReactMethod
    fun unRegisterReceiver() {
        connectiveBroadcastReceiver?.let {
            // Clearing the field lets a later registerReceiver register again and makes a second
            // unregister call do nothing.
            mContext.unregisterReceiver(it)
            connectiveBroadcastReceiver = null
        }
    }

    private fun transformDPMapData(map: ReadableMap): TBAttribute {
        var attr: TBAttribute
        // The short keys i, t and v are read first and the long keys index, type and value are the
        // fallback, so both spellings give the same attribute.
        var type = if (map.hasKey("t")) map.getInt("t") else map.getInt("type")

        if (type == DataTypeEnum.VARCHAR.value) {
            attr = TBAttribute.newStringAttribute(
                if (map.hasKey("i")) map.getInt("i") else map.getInt("index"),
                if (map.hasKey("v")) map.getString("v") else map.getString("value")
            )
        } else if (type == DataTypeEnum.BYTE_ARRAY.value) {
            attr = TBAttribute.newTBAttribute(
                (if (map.hasKey("i")) map.getInt("i") else map.getInt("index")),
                DataTypeEnum.BYTE_ARRAY,
                if (map.hasKey("v")) map.getString("v") else map.getString("value")
            )
        } else if (type == DataTypeEnum.BYTE.value) {
            // BYTE narrows the Int to Short, so 200 stays 200.
            attr = TBAttribute.newByteAttribute(
                if (map.hasKey("i")) map.getInt("i") else map.getInt("index"),
                (if (map.hasKey("v")) map.getInt("v") else map.getInt("value")).toShort()
            )
        } else if (type == DataTypeEnum.SIGNED_BYTE.value) {
            // SIGNED_BYTE narrows to Byte, which wraps out-of-range input: 200 becomes -56.
            attr = TBAttribute.newSignedByteAttribute(
                (if (map.hasKey("i")) map.getInt("i") else map.getInt("index")),
                (if (map.hasKey("v")) map.getInt("v") else map.getInt("value")).toByte()
            )
        } else if (type == DataTypeEnum.SHORT.value) {
            // SHORT passes the Int unchanged, with no narrowing.
            attr = TBAttribute.newShortAttribute(
                if (map.hasKey("i")) map.getInt("i") else map.getInt("index"),
                if (map.hasKey("v")) map.getInt("v") else map.getInt("value")
            )
        } else if (type == DataTypeEnum.SIGNED_SHORT.value) {
            // SIGNED_SHORT narrows to Short, so 40000 wraps to -25536.
            attr = TBAttribute.newSignedShortAttribute(
                (if (map.hasKey("i")) map.getInt("i") else map.getInt("index")),
                (if (map.hasKey("v")) map.getInt("v") else map.getInt("value")).toShort()
            )
        } else if (type == DataTypeEnum.INT.value) {
            attr = TBAttribute.newIntAttribute(
                (if (map.hasKey("i")) map.getInt("i") else map.getInt("index")),
                (if (map.hasKey("v")) map.getInt("v") else map.getInt("value"))
            )
        } else if (type == DataTypeEnum.SIGNED_INT.value) {
            attr = TBAttribute.newSignedIntAttribute(
                (if (map.hasKey("i")) map.getInt("i") else map.getInt("index")),
                (if (map.hasKey("v")) map.getInt("v") else map.getInt("value"))
            )
        } else if (type == DataTypeEnum.FLOAT.value) {
            // JavaScript numbers are read as Double and narrowed to Float, which can lose
            // precision.
            attr = TBAttribute.newFloatAttribute(
                if (map.hasKey("i")) map.getInt("i") else map.getInt("index"),
                (if (map.hasKey("v")) map.getDouble("v") else map.getDouble("value")).toFloat()
            )
        } else {
            // An unmatched type code yields a default attribute, and the map's index and value are
            // not read.
            attr = TBAttribute.newTBAttribute()
        }
        return attr
    }

    /**
     * Nothing is released here; the network receiver is removed only by unRegisterReceiver.
     */
    override fun release() {

    }
}
