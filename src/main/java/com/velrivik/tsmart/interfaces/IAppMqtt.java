/*
 * Declares the app-side MQTT contract. It extends IBaseMqttLight, which supplies the notice,
 * attribute, connect and pass-data callback setters plus release. It adds calls that send data
 * points or raw pass-through bytes to a device named either by an ITBDevice or by product id and
 * uid. It also adds map path topic subscription and one setter per pushed event type: unbind,
 * online status, firmware result, warning and shared device.
 */
package com.velrivik.tsmart.interfaces;

import android.content.Context;

import com.velrivik.lib.itv.TBAttribute;
import com.velrivik.lib.mqtt.MqttSendCallback;
import com.velrivik.tsmart.entity.MqttData;

import java.util.List;

/**
 * APP 模块 MQTT 配置
 *
 * @Description: APP 模块 MQTT 配置
 */
public interface IAppMqtt extends IBaseMqttLight {

    /**
     * The shorter of the two init overloads; it takes only the Context.
     */
    void init(Context context);

    /**
     * Same as the one-argument init, with an InitOptions added.
     */
    void init(Context context, InitOptions initOptions);

    void sendDataPoint(ITBDevice device, List<TBAttribute> attributes, MqttSendCallback mqttSendCallback);

    /**
     * Names the device by product id, uid and mac instead of an ITBDevice.
     */
    void sendDataPoint(String productId, String uid, String mac, List<TBAttribute> attributes, MqttSendCallback mqttSendCallback);

    /**
     * Same as the overload above, plus an explicit cmd int sent along with the attributes.
     */
    void sendDataPoint(String productId, String uid, String mac, int cmd, List<TBAttribute> attributes, MqttSendCallback mqttSendCallback);

    /**
     * Sends an opaque byte array instead of a TBAttribute list, and takes no mac.
     */
    void sendPassData(String productId, String uid, byte[] data, MqttSendCallback mqttSendCallback);

    void sendPassData(ITBDevice device, byte[] data, MqttSendCallback mqttSendCallback);

    /**
     * Takes MqttData items rather than TBAttribute, and has no mac parameter.
     */
    void sendSubDataPoint(String productId, String uid, List<MqttData> mqttData, MqttSendCallback mqttSendCallback);
    //用于app订阅地图路径返回
    void subscribeMapPathTopic(String productId, String uid, MapChangeCallback mapChangeCallback);
    //用于app取消订阅地图路径返回
    void unsubscribeMapPathTopic(String productId, String uid, MapChangeCallback mapChangeCallback);

    /**
     * 设备被解绑 回调
     *
     * @param callback DeviceBindCallback
     */
    void setDeviceUnbindCallback(DeviceBindCallback callback);

    /**
     * 设备在线状态 回调
     *
     * @param callback DeviceOnlineStatusCallback
     */
    void setOnlineStatusCallback(DeviceOnlineStatusCallback callback);

    /**
     * 固件升级结果 回调
     *
     * @param callback FirmwareUpdateResultCallback
     */
    void setFirmwareUpdateResultCallback(FirmwareUpdateResultCallback callback);

    /**
     * 报警消息 回调
     *
     * @param callback WarningPushCallback
     */
    void setWarningPushCallback(WarningPushCallback callback);

    /**
     * 被分享设备推送 回调
     *
     * @param callback shareDevicePushCallback
     */
    void setShareDevicePushCallback(ShareDevicePushCallback callback);


    /**
     * Unlike subscribeMapPathTopic, takes only the callback, with no product id or uid.
     */
    void addMapPathListener(MapChangeCallback listener);


    /**
     * Counterpart of addMapPathListener, taking the same callback instance.
     */
    void removeMapPathListener(MapChangeCallback listener);
}
