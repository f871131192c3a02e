/*
 * Maintains the app's single MQTT session with the cloud and routes incoming messages to the
 * registered listeners; the low-level client and connection handling come from BaseMqtt. Callers
 * take the instance through instance(), call init() to create the client, inject the user and
 * device managers, then call connectCloud(), which logs in with the stored client id and token.
 * Topic names are built as "productId/uid/..." for devices and "userId/..." for the user. Incoming
 * payloads reach onMqttReceive, which reads the JSON "method" field and hands the bytes to a typed
 * handler that updates cached devices and fires callbacks.
 */
package com.velrivik.tsmart;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.velrivik.lib.itv.TBAttribute;
import com.velrivik.lib.mqtt.MqttSendCallback;
import com.velrivik.tsmart.entity.BindDeviceMsg;
import com.velrivik.tsmart.entity.DeviceOnlineStatus;
import com.velrivik.tsmart.entity.FirmwareUpdateResult;
import com.velrivik.tsmart.entity.MqttData;
import com.velrivik.tsmart.entity.MqttDataRec;
import com.velrivik.tsmart.entity.MqttResponse;
import com.velrivik.tsmart.entity.ShareMessage;
import com.velrivik.tsmart.entity.WarningMessage;
import com.velrivik.tsmart.interfaces.DeviceBindCallback;
import com.velrivik.tsmart.interfaces.DeviceOnlineStatusCallback;
import com.velrivik.tsmart.interfaces.FirmwareUpdateResultCallback;
import com.velrivik.tsmart.interfaces.IAppMqtt;
import com.velrivik.tsmart.interfaces.ICloudDeviceManager;
import com.velrivik.tsmart.interfaces.ICloudUserManager;
import com.velrivik.tsmart.interfaces.ITBDevice;
import com.velrivik.tsmart.interfaces.InitOptions;
import com.velrivik.tsmart.interfaces.MapChangeCallback;
import com.velrivik.tsmart.interfaces.ShareDevicePushCallback;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;
import com.velrivik.tsmart.interfaces.Topics;
import com.velrivik.tsmart.interfaces.WarningPushCallback;
import com.velrivik.tsmart.utils.MyLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttException;

public class AppMqtt extends BaseMqtt implements IAppMqtt {
    /**
     * Lazily created singleton; release() resets it to null so the next instance() call builds a
     * fresh object.
     */
    private static AppMqtt mManager;
    /**
     * Login token from connectCloud; kept so the reconnect task can log in again with the same
     * credentials.
     */
    private String token;
    /**
     * Injected through setCloudUser; supplies the logged-in user id for user topics and handles
     * authentication failures. When it is null, user topics are skipped.
     */
    ICloudUserManager mCloudUser;
    /**
     * Injected through setCloudDeviceManager; supplies the device list for topic subscriptions and
     * resolves incoming messages to cached devices. When it is null, the device steps are skipped.
     */
    ICloudDeviceManager mCloudDevice;

    private WarningPushCallback warningPushCallback;
    private ShareDevicePushCallback shareDevicePushCallback;
    /**
     * Unlike the single-slot callbacks, map listeners accumulate in a list. The same callback can
     * be added twice and is then notified twice.
     */
    private List<MapChangeCallback> mapChangeCallback = new ArrayList<>();
    private DeviceOnlineStatusCallback mOnlineStatusCallback;
    private FirmwareUpdateResultCallback mFirmwareUpdateResultCallback;
    private DeviceBindCallback mDeviceUnbindCallback;

    private AppMqtt() {
    }

    /**
     * Checks for null, then checks again inside a lock on BaseMqtt.class, so racing first calls
     * build at most one instance between them.
     */
    public static IAppMqtt instance() {
        if (null == mManager) {
            synchronized (BaseMqtt.class) {
                if (null == mManager) {
                    mManager = new AppMqtt();
                }
            }
        }
        return mManager;
    }

    @Override
    public void release() {
        // The base client is shut down before the static reference is dropped.
        super.release();
        mManager = null;
    }

    @Override
    public void init(Context context) {
        initMqttClient(context, null);
    }

    @Override
    public void init(Context context, InitOptions options) {
        // Passing null options, as init(Context) does, leaves the choice of defaults to
        // initMqttClient.
        initMqttClient(context, options);
    }

    @Override
    public void connectCloud(String clientId, String token) {
        // Both values are stored before login, because cloudLogin and the reconnect runnable read
        // the fields rather than parameters.
        this.clientId = clientId;
        this.token = token;
        cloudLogin();
    }


    private void cloudLogin() {
        // Requires init() to have created the client and a non-empty client id and token.
        // Otherwise the connect callback receives -1 with the three values in the message, and no
        // connection is attempted.
        if (null == mqttClient || TextUtils.isEmpty(clientId) || TextUtils.isEmpty(token)) {
            if (null != connectCallback) {
                connectCallback.onConnectChange(-1, "token:" + token
                        + ";clientId:" + clientId + ";mqttClient:" + mqttClient);
            }
            return;
        }

        mqttClient.setServerHost(TSmartEnvironment.getMqttHostPort());
        mqttClient.setClientId(clientId);
        // The broker user name is the token prefixed with "app/" and the password is the raw
        // token; for token "abc" these are "app/abc" and "abc".
        mqttClient.setUserName("app/" + token);
        mqttClient.setPassword(token);
        mqttClient.connect();
    }

    @Override
    public void subscribeCommonTopic() {
        // Base topics are subscribed first; the map below adds the device and user topics in one
        // subscribeTopics call.
        super.subscribeCommonTopic();
        if (null != mqttClient) {
            Map<String, Integer> topics = new HashMap<>(0);
            if (null != mCloudDevice) {
                List<ITBDevice> devices = mCloudDevice.getDevices();
                for (ITBDevice device : devices) {
                    // For product "p1" and uid "u9" this adds "p1/u9/business/request" and
                    // "p1/u9/business" at QoS 0. Keys that repeat collapse in the map, so
                    // duplicates are subscribed once. getDevices() must not return null, because
                    // the loop dereferences it.
                    topics.put(device.getProductId() + "/" + device.getDeviceUid() + "/business/request", 0);
                    topics.put(device.getProductId() + "/" + device.getDeviceUid() + "/business", 0);
                }
            }
            if (null != mCloudUser && null != mCloudUser.loginUser() && !TextUtils.isEmpty(mCloudUser.loginUser().getUserId())) {
                // User replies come at QoS 0, while the notice channel below is subscribed at QoS
                // 1.
                topics.put(mCloudUser.loginUser().getUserId() + "/business/response", 0);
                // 推送通道: 云端发布给本用户的通知
                topics.put(mCloudUser.loginUser().getUserId() + Topics.NOTICE_RELEASE, 1);
            }
            mqttClient.subscribeTopics(topics);
        }
    }

    @Override
    public void unSubscribeCommonTopic() {
        // Removes the same topics that subscribeCommonTopic adds, built from the device list and
        // user as they are at this moment; a topic added in one method must be removed in the
        // other too.
        super.unSubscribeCommonTopic();
        if (null != mqttClient) {
            if (null != mCloudDevice) {
                List<ITBDevice> devices = mCloudDevice.getDevices();
                for (ITBDevice device : devices) {
                    mqttClient.unsubscribeTopic(device.getProductId() + "/" + device.getDeviceUid() + "/business/request");
                    mqttClient.unsubscribeTopic(device.getProductId() + "/" + device.getDeviceUid() + "/business");
                }
            }
            if (null != mCloudUser && null != mCloudUser.loginUser() && !TextUtils.isEmpty(mCloudUser.loginUser().getUserId())) {
                mqttClient.unsubscribeTopic(mCloudUser.loginUser().getUserId() + "/business/response");
                mqttClient.unsubscribeTopic(mCloudUser.loginUser().getUserId() + Topics.NOTICE_RELEASE);
            }
        }
    }

    @Override
    public void subscribeDeviceDataTopic(ITBDevice device, int qos) {
        // A null device is ignored instead of failing on getProductId.
        if (null != device) {
            subscribeDeviceDataTopic(device.getProductId(), device.getDeviceUid(), qos);
        }
    }

    @Override
    public void subscribeDeviceDataTopic(String productId, String uid, int qos) {
        // Without a client the call does nothing and reports nothing.
        if (null != mqttClient) {
            Map<String, Integer> topics = new HashMap<>(0);
            topics.put(productId + "/" + uid + "/upload/point/data", qos);
            mqttClient.subscribeTopics(topics);
        }
    }

    @Override
    public void unSubscribeDeviceDataTopic(ITBDevice device) {
        if (null != device) {
            unSubscribeDeviceDataTopic(device.getProductId(), device.getDeviceUid());
        }
    }

    @Override
    public void unSubscribeDeviceDataTopic(String productId, String uid) {
        if (null != mqttClient) {
            mqttClient.unsubscribeTopic(productId + "/" + uid + "/upload/point/data");
        }
    }


    @Override
    public void sendDataPoint(ITBDevice tbDevice, List<TBAttribute> dataPoints, MqttSendCallback callback) {
        // The device's extended address is used as the mac argument. tbDevice must be non-null.
        sendDataPoint(tbDevice.getProductId(), tbDevice.getDeviceUid(), tbDevice.getExtAddr(), dataPoints, callback);
    }

    @Override
    public void sendDataPoint(String productId, String uid, String mac, List<TBAttribute> dataPoints, MqttSendCallback callback) {
        // Each downlink data-point overload hands the base class the suffix
        // "/download/point/data", which it joins to the product and uid.
        sendDataPoint(productId, uid, "/download/point/data", mac, dataPoints, callback);
    }

    @Override
    public void sendDataPoint(String productId, String uid, String mac, int cmd, List<TBAttribute> dataPoints, MqttSendCallback callback) {
        sendDataPoint(productId, uid, "/download/point/data", mac, cmd, dataPoints, callback);
    }

    @Override
    public void sendSubDataPoint(String productId, String uid, List<MqttData> mqttData, MqttSendCallback callback) {
        sendSubDataPoint(productId, uid, "/download/point/data", mqttData, callback);
    }

    @Override
    public void subscribeMapPathTopic(String productId, String Uid, MapChangeCallback callback) {
        mapChangeCallback.add(callback);
        // The listener is added before the subscription, and the client is used without a null
        // check, so init() must have run first.
        mqttClient.subscribeTopic(productId + "/" + Uid + "/business", 0);
    }

    @Override
    public void unsubscribeMapPathTopic(String productId, String uid, MapChangeCallback callback) {
        // A null callback clears every map listener; otherwise the list's remove drops only the
        // first matching entry.
        if (null == callback) {
            mapChangeCallback.clear();
        } else {
            mapChangeCallback.remove(callback);
        }
        mqttClient.unsubscribeTopic(productId + "/" + uid + "/business");
    }

    @Override
    public void addMapPathListener(MapChangeCallback callback) {
        mapChangeCallback.add(callback);
    }

    @Override
    public void removeMapPathListener(MapChangeCallback callback) {
        mapChangeCallback.remove(callback);
    }

    @Override
    public void sendPassData(ITBDevice tbDevice, byte[] data, MqttSendCallback sendCallback) {
        sendPassData(tbDevice.getProductId(), tbDevice.getDeviceUid(), data, sendCallback);
    }

    @Override
    public void sendPassData(String productId, String uid, byte[] data, MqttSendCallback sendCallback) {
        // Raw bytes go to "productId/uid/download/passdata" without a JSON wrapper; the empty
        // string and 0 are passed on to sendMqttData as they are.
        sendMqttData(productId + "/" + uid + "/download/passdata", data, "", 0, sendCallback);
    }

    @Override
    protected void handelMqttDisconnect(int code) {
        // 4: the broker rejected the credentials, let the user manager recheck the token
        if (MqttException.REASON_CODE_FAILED_AUTHENTICATION == code) {
            if (null != mCloudUser) {
                mCloudUser.needCheckHttpToken();
            } else {
                super.handelMqttDisconnect(code);
            }
        } else {
            super.handelMqttDisconnect(code);
        }
    }

    @Override
    protected Runnable getReConnectRunnable() {
        // Hands the base class the task it schedules to reconnect.
        return mReConnectRunnable;
    }

    private Runnable mReConnectRunnable = new Runnable() {
        @Override
        public void run() {
            // The task first removes its own pending copies through removeRunnable, then logs in
            // again with the stored client id and token.
            removeRunnable(getReConnectRunnable());
            cloudLogin();
        }
    };

    @Override
    public void setCloudUser(ICloudUserManager cloudUser) {
        mCloudUser = cloudUser;
    }

    @Override
    public void setCloudDeviceManager(ICloudDeviceManager mCloudDevice) {
        this.mCloudDevice = mCloudDevice;
    }

    @Override
    public void setWarningPushCallback(WarningPushCallback callback) {
        // Each setter keeps one callback and replaces the previous one; passing null turns off
        // that notification.
        warningPushCallback = callback;
    }

    @Override
    public void setShareDevicePushCallback(ShareDevicePushCallback shareDevicePushCallback) {
        this.shareDevicePushCallback = shareDevicePushCallback;
    }

    @Override
    public void setOnlineStatusCallback(DeviceOnlineStatusCallback mOnlineStatusCallback) {
        this.mOnlineStatusCallback = mOnlineStatusCallback;
    }

    @Override
    public void setFirmwareUpdateResultCallback(FirmwareUpdateResultCallback mFirmwareUpdateResultCallback) {
        this.mFirmwareUpdateResultCallback = mFirmwareUpdateResultCallback;
    }

    @Override
    public void setDeviceUnbindCallback(DeviceBindCallback mDeviceUnbindCallback) {
        this.mDeviceUnbindCallback = mDeviceUnbindCallback;
    }

    private void warningMessage(byte[] data) {
        if (null != warningPushCallback) {
            Type type = new TypeToken<MqttResponse<WarningMessage>>() {
            }.getType();
            MqttResponse<WarningMessage> mqttResponse = mGson.fromJson(new String(data), type);
            warningPushCallback.onWarningPush(mqttResponse);
        }
    }

    private void shareMessage(byte[] data) {
        if (null != shareDevicePushCallback) {
            Type type = new TypeToken<MqttResponse<ShareMessage>>() {
            }.getType();
            MqttResponse<ShareMessage> mqttResponse = mGson.fromJson(new String(data), type);
            shareDevicePushCallback.onShareDevicePush(mqttResponse);
        }
    }

    private void bindDeviceMsg(byte[] data) {
        Type type = new TypeToken<MqttResponse<BindDeviceMsg>>() {
        }.getType();
        MqttResponse<BindDeviceMsg> mqttResponse = mGson.fromJson(new String(data), type);
        BindDeviceMsg msg = mqttResponse.data;
        List<String> uids = msg.uids;
        for (String uid : uids) {
            if (null != mDeviceUnbindCallback) {
                mDeviceUnbindCallback.onDeviceUnbind(uid);
            }
            if (null != mCloudDevice) {
                ITBDevice targetDevice = mCloudDevice.findDeviceByDeviceUid(uid);
                unSubscribeDeviceDataTopic(targetDevice);
            }
        }
    }

    /**
     * 所有mqtt数据接收都在这里分发调用
     *
     * @param topic 主题
     * @param data  数据
     */
    @Override
    public void onMqttReceive(String topic, byte[] data) {
        // The payload is parsed once with an untyped body only to read "method". The chosen
        // handler then parses the same bytes again into its concrete type.
        Type type = new TypeToken<MqttResponse<Object>>() {
        }.getType();
        MqttResponse<Object> mqttResponse = mGson.fromJson(new String(data), type);
        String method = mqttResponse.method;
        switch (method) {
            case "command":
                updateDataPoint(data);
                break;
            case "upgradeProgress":
                firmwareUpdateResult(data);
                break;
            case "online":
                deviceOnlineStatue(data);
                break;
            case "path":
                if (null != mapChangeCallback) {
                    for (MapChangeCallback mapPathListener : mapChangeCallback) {
                        // Each map listener receives the sender uid from the common block and the
                        // body as converted by toString().
                        mapPathListener.onPathChange(mqttResponse.common.uid, mqttResponse.data.toString());
                    }
                }
                break;
            case "totalMap":
                if (null != mapChangeCallback) {
                    for (MapChangeCallback mapPathListener : mapChangeCallback) {
                        mapPathListener.onMapChange(mqttResponse.common.uid, mqttResponse.data.toString());
                    }
                }
                break;
            case "appointment":
                // These methods are recognised and logged, but no callback is fired for them.
                MyLogger.commLog().i("MqttCommonMethod.APPOINTMENT");
                break;
            case "area":
                MyLogger.commLog().i("MqttCommonMethod.AREA");
                break;
            case "bind":
                MyLogger.commLog().i("MqttCommonMethod.BIND");
                break;
            case "syncTime":
                MyLogger.commLog().i("MqttCommonMethod.SYNC_TIME");
                break;
            case "version":
                MyLogger.commLog().i("MqttCommonMethod.VERSION");
                break;
            default:
                // Methods not matched here go to the base class.
                super.onMqttReceive(topic, data);
                break;
        }
    }

    private void updateDataPoint(byte[] data) {
        Type type = new TypeToken<MqttResponse<List<MqttDataRec>>>() {
        }.getType();
        MqttResponse<List<MqttDataRec>> mqttResponse = mGson.fromJson(new String(data), type);
        // A missing body skips both the attribute callback and the per-device updates.
        if (null != mqttResponse.data) {
            if (null != mDeviceAttribueUpdateCallback) {
                // The listener receives the whole parsed response first, before any cached device
                // is updated.
                mDeviceAttribueUpdateCallback.onDeviceAttributeUpdate(mqttResponse);
            }
            for (MqttDataRec mqttDataRec : mqttResponse.data) {
                if (null != mCloudDevice) {
                    // Each record is matched by the message's common uid plus the record's mac.
                    // Records with no matching cached device are skipped.
                    ITBDevice device = mCloudDevice.findDeviceByDeviceMac(mqttResponse.common.uid, mqttDataRec.mac);
                    if (null != device) {
                        device.notifyDataPointUpdate(mqttDataRec.command);
                        MyLogger.commLog().i(device.getExtAddr() + ";updateDataPoint:" + mqttDataRec.command);
                    }
                }
            }
        }
    }

    /**
     * Reports the list of upgrade progress results from the "data" body of the message.
     */
    private void firmwareUpdateResult(byte[] data) {
        Type type = new TypeToken<MqttResponse<List<FirmwareUpdateResult>>>() {
        }.getType();
        MqttResponse<List<FirmwareUpdateResult>> mqttResponse = mGson.fromJson(new String(data), type);
        // The list is written to the debug log before the callback fires; the log line calls
        // toString on data, so data must be present.
        MyLogger.debugLog().d("firmwareUpdateResult:" + mqttResponse.data.toString());
        if (null != mFirmwareUpdateResultCallback) {
            mFirmwareUpdateResultCallback.onFirmwareUpdateResult(mqttResponse.data);
        }
    }

    private void deviceOnlineStatue(byte[] data) {
        Type type = new TypeToken<MqttResponse<List<DeviceOnlineStatus>>>() {
        }.getType();
        MqttResponse<List<DeviceOnlineStatus>> mqttResponse = mGson.fromJson(new String(data), type);
        if (null != mCloudDevice) {
            for (DeviceOnlineStatus deviceOnlineStatus : mqttResponse.data) {
                // Cached devices are matched by device id and their online flag is set from the
                // message before the callback fires. The callback therefore sees devices that are
                // already updated.
                ITBDevice targetDevice = mCloudDevice.findDeviceByDeviceId(deviceOnlineStatus.getDeviceId());
                if (null != targetDevice) {
                    targetDevice.setOnline(deviceOnlineStatus.isOnline());
                }
            }
        }
        if (null != mOnlineStatusCallback) {
            // The callback gets the full status list, including ids that matched no cached device.
            mOnlineStatusCallback.onlineStatusChange(mqttResponse.data);
        }
    }

}
