/*
 * Shared MQTT plumbing that subclasses extend. initMqttClient builds one MqttClientImpl from
 * InitOptions and registers this object as both its connect and receive callback, so connection
 * changes come back through onConnectChange and incoming messages through onMqttReceive. A connect
 * code of 0 cancels any pending reconnect and subscribes common topics. Any other code schedules
 * the subclass's reconnect Runnable on a main-looper Handler after autoReconnectDelay. Outgoing
 * data points are wrapped in an MqttResponse envelope, serialized with a Gson that handles
 * TBAttribute, and published to productId/uid plus a suffix. release undoes init so initMqttClient
 * can run again.
 */
package com.velrivik.tsmart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velrivik.lib.itv.TBAttribute;
import com.velrivik.lib.mqtt.MqttClientImpl;
import com.velrivik.lib.mqtt.MqttCommand;
import com.velrivik.lib.mqtt.MqttConnectCallback;
import com.velrivik.lib.mqtt.MqttReceiveCallback;
import com.velrivik.lib.mqtt.MqttSendCallback;
import com.velrivik.lib.mqtt.utils.MqttSerialManager;
import com.velrivik.tsmart.entity.MqttCommon;
import com.velrivik.tsmart.entity.MqttData;
import com.velrivik.tsmart.entity.MqttResponse;
import com.velrivik.tsmart.entity.NoticeMessage;
import com.velrivik.tsmart.interfaces.DeviceAttribueUpdateCallback;
import com.velrivik.tsmart.interfaces.IBaseMqttLight;
import com.velrivik.tsmart.interfaces.InitOptions;
import com.velrivik.tsmart.interfaces.NoticesPushCallback;
import com.velrivik.tsmart.interfaces.PassDataCallback;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;
import com.velrivik.tsmart.utils.MyLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

public abstract class BaseMqtt implements MqttConnectCallback, MqttReceiveCallback, IBaseMqttLight {
    /**
     * Null before initMqttClient and after release; each use below checks for null first.
     */
    MqttClientImpl mqttClient;
    /**
     * Milliseconds handed to Handler.postDelayed when a disconnect is reported, so by default the
     * reconnect runs five seconds later.
     */
    int autoReconnectDelay = 5000;
    MqttConnectCallback connectCallback;
    String clientId;

    /**
     * Makes initMqttClient a one-shot: a second call before release keeps the first client and
     * ignores the new options.
     */
    boolean init;

    /**
     * Bound to the main looper in initMqttClient and nulled in release, so scheduling or
     * cancelling reconnects outside that window does nothing.
     */
    private Handler mHandler;
    /**
     * The same instance serializes outgoing data points and parses incoming notices, so both sides
     * use the TBAttribute adapter.
     */
    Gson mGson = buildGson();

    private NoticesPushCallback noticesPushCallback;
    DeviceAttribueUpdateCallback mDeviceAttribueUpdateCallback;

    PassDataCallback passDataCallback;

    /**
     * Must run before connecting, subscribing or sending, since those see a null mqttClient
     * otherwise. TLS is used only when useTLS is set and the environment supplies an SSLContext.
     * In every other case a null socket factory goes to the builder.
     */
    void initMqttClient(Context context, InitOptions initOptions) {
        if (init) {
            return;
        }

        init = true;
        mHandler = new Handler(Looper.getMainLooper());

        if (null == initOptions)
            initOptions = new InitOptions();

        SSLSocketFactory sslSocketFactory = null;
        if (initOptions.useTLS && TSmartEnvironment.getSslContext(context) != null) {
            sslSocketFactory = TSmartEnvironment.getSslContext(context).getSocketFactory();
        }

        int connectTimeout = initOptions.connectTimeout;
        // Values below 10 are raised to 10, e.g. 3 becomes 10 while 30 stays 30.
        if (connectTimeout < 10) {
            connectTimeout = 10;
        }

        // Has to run before the builder reads getMqttHostPort, or host and port overrides from the
        // options would not reach this client.
        changeHostAndPort(initOptions);

        mqttClient = new MqttClientImpl.Builder()
                .setConnectionTimeout(connectTimeout)
                .setCleanSession(initOptions.cleanSession)
                .setSendDelay(initOptions.sendDelay)
                .setServerHost(TSmartEnvironment.getMqttHostPort())
                //不使用TLS加密时 SSLSocketFactory为null
                .setSocketFactory(sslSocketFactory)
                .setAliveInterval(initOptions.aliveIntervalTimeout)
                .openLog(TSmartEnvironment.openLog)
                .build();

        mqttClient.setConnectCallback(this);
        mqttClient.setReceiveCallback(this);
    }

    /**
     * 构建Gson
     *
     * @return Gson
     */
    private static Gson buildGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(GsonTypeAdapter.FACTORY);
        return gsonBuilder.create();
    }


    @Override
    public void release() {
        // Cancelling queued callbacks first stops a pending reconnect from firing after the client
        // is released.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (null != mqttClient) {
            // Unsubscribing happens before the client is released, while it can still talk to the
            // broker.
            unSubscribeCommonTopic();
            mqttClient.release();
            mqttClient = null;
        }

        // Clearing the flag lets a later initMqttClient build a fresh client.
        init = false;
    }

    /**
     * Copies a non-empty host or port from the options into the global environment. The port is
     * normalized to start with a colon, so "1883" and ":1883" store the same value.
     */
    private void changeHostAndPort(InitOptions initOptions) {
        if (!TextUtils.isEmpty(initOptions.mqttHost)) {
            TSmartEnvironment.setMqttHost(initOptions.mqttHost);
        }

        if (!TextUtils.isEmpty(initOptions.mqttPort)) {
            if (!initOptions.mqttPort.startsWith(":")) {
                TSmartEnvironment.setMqttPort(":" + initOptions.mqttPort);
            } else {
                TSmartEnvironment.setMqttPort(initOptions.mqttPort);
            }
        }
    }

    @Override
    public void disConnectCloud() {
        if (null != mqttClient)
            mqttClient.disconnect();
    }

    @Override
    public boolean isCloudConnect() {
        // False before init and after release as well as when the client reports no connection.
        return null != mqttClient && mqttClient.isConnected();
    }

    /**
     * Must return the same Runnable instance on every call, because Handler.removeCallbacks
     * cancels by identity; a new object each time would leave the scheduled one pending.
     */
    protected abstract Runnable getReConnectRunnable();

    @Override
    public void setConnectCallback(MqttConnectCallback serverConnectCallback) {
        this.connectCallback = serverConnectCallback;
    }

    @Override
    public void setDeviceAttributeUpdateCallback(DeviceAttribueUpdateCallback deviceAttribueUpdateCallback) {
        this.mDeviceAttribueUpdateCallback = deviceAttribueUpdateCallback;
    }

    /**
     * The external callback hears every change first. Code 0 then cancels the reconnect and
     * subscribes common topics, and any non-zero code goes to handelMqttDisconnect.
     */
    @Override
    public void onConnectChange(int connect, String msg) {
        if (null != connectCallback)
            connectCallback.onConnectChange(connect, msg);

        if (connect == 0) {
            removeRunnable(getReConnectRunnable());
            subscribeCommonTopic();
        } else {
            handelMqttDisconnect(connect);
        }
    }

    /**
     * Overridable hook; this default ignores the code and always retries after autoReconnectDelay.
     */
    protected void handelMqttDisconnect(int code) {
        postDelayedRunnable(getReConnectRunnable(), autoReconnectDelay);
    }

    @Override
    public void setAutoReconnectDelay(int autoReconnectDelay) {
        this.autoReconnectDelay = autoReconnectDelay;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    /**
     * Empty by default; called on every successful connect so subclasses can subscribe their
     * topics here.
     */
    @Override
    public void subscribeCommonTopic() {
    }

    @Override
    public void subscribeCustomTopic(String topic, int qos) {
        if (null != mqttClient) {
            mqttClient.subscribeTopic(topic, qos).getResponse();
        }
    }

    @Override
    public boolean unSubscribeCustomTopic(String topic) {
        // True only means a client existed to issue the unsubscribe; false means no client, so
        // nothing was sent.
        if (null != mqttClient) {
            mqttClient.unsubscribeTopic(topic);
            return true;
        }
        return false;
    }

    @Override
    public void unSubscribeCommonTopic() {
    }

    @Override
    public void setPassDataCallback(PassDataCallback passDataCallback) {
        this.passDataCallback = passDataCallback;
    }

    @Override
    public void setNoticesPushCallback(NoticesPushCallback noticesPushCallback) {
        this.noticesPushCallback = noticesPushCallback;
    }

    /**
     * With no client the command is not published; it is completed at once with result 2 through
     * the same callback, so a caller that passes a callback hears back in both cases.
     */
    void sendMqttData(String topic, byte[] data, String msgID, int qos, MqttSendCallback sendCallback) {
        MqttCommand mqttCommand = new MqttCommand();
        mqttCommand.setAck(false);
        mqttCommand.setTopic(topic);
        mqttCommand.setQos(qos);
        mqttCommand.setSerial(msgID);
        mqttCommand.setPayload(data);

        mqttCommand.setCallback(sendCallback);

        if (null == mqttClient) {
            mqttCommand.setResult(2);
            if (null != sendCallback)
                sendCallback.onSendComplete(mqttCommand);
        } else {
            mqttClient.publish(mqttCommand);
        }
    }

    /**
     * Forwards the prepared list unchanged, using the gateway's product id and uid to build the
     * topic.
     */
    void sendSubDataPoint(String gatewayProductId, String gatewayUid, String topicSuffix, List<MqttData> dps, MqttSendCallback mqttSendCallback) {
        sendDataPoint(gatewayProductId, gatewayUid, topicSuffix, dps, mqttSendCallback);
    }

    /**
     * Wraps one device's attributes in a one-element MqttData list with cmd fixed at 99.
     */
    void sendDataPoint(String productId, String uid, String topicSuffix, String mac, List<TBAttribute> dps, MqttSendCallback mqttSendCallback) {
        List<MqttData> mqttDatas = new ArrayList<>();
        MqttData mqttData = new MqttData();
        mqttData.mac = mac;
        mqttData.cmd = 99;
        mqttData.command = dps;
        mqttDatas.add(mqttData);
        sendDataPoint(productId, uid, topicSuffix, mqttDatas, mqttSendCallback);
    }

    /**
     * Same wrapping as the overload above, but the caller chooses cmd.
     */
    void sendDataPoint(String productId, String uid, String topicSuffix, String mac, int cmd, List<TBAttribute> dps, MqttSendCallback mqttSendCallback) {
        List<MqttData> mqttDatas = new ArrayList<>();
        MqttData mqttData = new MqttData();
        mqttData.mac = mac;
        mqttData.cmd = cmd;
        mqttData.command = dps;
        mqttDatas.add(mqttData);
        sendDataPoint(productId, uid, topicSuffix, mqttDatas, mqttSendCallback);
    }

    /**
     * Empty productId or uid, or a null or empty list, completes a new command with result 262 and
     * publishes nothing. Otherwise the envelope gets method "command", the current time and a
     * serial from MqttSerialManager. That serial also becomes the message id. Example: "p1", "u1"
     * and suffix "/cmd" publish to "p1/u1/cmd" at QoS 0.
     */
    private void sendDataPoint(String productId, String uid, String topicSuffix, List<MqttData> data, MqttSendCallback mqttSendCallback) {
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(uid) || null == data || data.isEmpty()) {
            MqttCommand mqttCommand = new MqttCommand();
            mqttCommand.setResult(262);
            if (null != mqttSendCallback)
                mqttSendCallback.onSendComplete(mqttCommand);
            return;
        }
        MqttResponse<List<MqttData>> mqttResponse = new MqttResponse<>();
        MyLogger.commLog().i("sendDataPoint:" + data);
        MqttCommon common = new MqttCommon();
        mqttResponse.method = "command";
        common.timestamp = System.currentTimeMillis();
        common.serial = MqttSerialManager.getInstance().getSerial();
        common.productId = productId;
        common.uid = uid;
        mqttResponse.common = common;
        mqttResponse.data = data;

        sendMqttData(common.productId + "/" + common.uid + topicSuffix,
                mGson.toJson(mqttResponse).getBytes(),
                common.serial,
                0,
                mqttSendCallback);
    }

    /**
     * Topics ending in /notice/release are parsed as notices. Every other topic goes as raw bytes
     * to passDataCallback and is dropped if none is set.
     */
    @Override
    public void onMqttReceive(String topic, byte[] message) {
        if (topic.endsWith("/notice/release")) {
            noticeMessage(message);
        } else {
            if (null != passDataCallback)
                passDataCallback.onReceivePassData(topic, message);
        }
    }

    /**
     * Parsing happens only when a callback is registered; the bytes are decoded with the default
     * charset, and Gson throws on malformed JSON.
     */
    private void noticeMessage(byte[] message) {
        if (null != noticesPushCallback) {
            Type type = new TypeToken<MqttResponse<NoticeMessage>>() {
            }.getType();
            MqttResponse<NoticeMessage> mqttResponse = mGson.fromJson(new String(message), type);
            noticesPushCallback.onNoticesPush(mqttResponse);
        }
    }

    /**
     * Both Handler helpers do nothing when the handler is null, i.e. before init or after release.
     */
    void postDelayedRunnable(Runnable r, long delayTimes) {
        if (null != mHandler)
            mHandler.postDelayed(r, delayTimes);
    }

    void removeRunnable(Runnable r) {
        if (null != mHandler)
            mHandler.removeCallbacks(r);
    }
}
