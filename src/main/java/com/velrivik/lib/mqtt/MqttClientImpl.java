/*
 * Wraps one MqttAsyncClient at a time. connect closes any previous client, builds a new one from
 * the host, client id and credentials set beforehand, and connects asynchronously without
 * automatic reconnect. Connect outcomes and unexpected losses reach MqttConnectCallback through
 * notifyConnect as a code, 0 meaning connected, and incoming messages go to MqttReceiveCallback.
 * Each Paho callback checks that its own client is still the current one, so events from a closed
 * client are dropped. Subscribe, unsubscribe and publish act only while connected.
 */
package com.velrivik.lib.mqtt;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttToken;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * MQTT 客户端, 基于 Eclipse Paho (MqttAsyncClient). 回调在 Paho 的线程上执行.
 * 主动 {@link #disconnect()} 不回调连接状态; 意外断开回调 {@link MqttConnectCallback#onConnectChange} 的非 0 码.
 */
public class MqttClientImpl {
    private static final String TAG = "MqttClientImpl";

    private final int connectionTimeout;
    private final boolean cleanSession;
    private final long sendDelay;
    private final SSLSocketFactory socketFactory;
    private final int aliveInterval;
    private final boolean openLog;

    private String serverHost;
    private String clientId;
    private String userName;
    private String password;

    private MqttConnectCallback connectCallback;
    private MqttReceiveCallback receiveCallback;

    /**
     * Replaced on each connect and set to null by closeClient; methods outside the lock read it
     * once into a local.
     */
    private MqttAsyncClient client;

    /**
     * Only transport settings come from the Builder. clientId, userName and password must be set
     * through the setters before connect.
     */
    private MqttClientImpl(Builder builder) {
        this.connectionTimeout = builder.connectionTimeout;
        this.cleanSession = builder.cleanSession;
        this.sendDelay = builder.sendDelay;
        this.serverHost = builder.serverHost;
        this.socketFactory = builder.socketFactory;
        this.aliveInterval = builder.aliveInterval;
        this.openLog = builder.openLog;
    }

    public void setConnectCallback(MqttConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    public void setReceiveCallback(MqttReceiveCallback receiveCallback) {
        this.receiveCallback = receiveCallback;
    }

    /** "host:port" */
    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 用当前的地址、clientId、用户名和密码连接; 已有连接时先关闭它
     */
    public synchronized void connect() {
        closeClient();
        // A missing host or client id is reported as code -1 and no client is created. closeClient
        // has already run, so any earlier connection is gone.
        if (isEmpty(serverHost) || isEmpty(clientId)) {
            notifyConnect(-1, "serverHost:" + serverHost + ";clientId:" + clientId);
            return;
        }
        String uri = (socketFactory != null ? "ssl://" : "tcp://") + serverHost;
        final MqttAsyncClient newClient;
        try {
            newClient = new MqttAsyncClient(uri, clientId, new MemoryPersistence());
        } catch (MqttException | IllegalArgumentException e) {
            notifyConnect(-1, "bad server " + uri + ": " + e.getMessage());
            return;
        }
        // client is set before the callbacks are registered and connect starts, so the identity
        // checks in them see this client as current.
        client = newClient;
        newClient.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                // A loss on a client that has since been replaced or closed is ignored. Otherwise
                // the reason code is reported, or REASON_CODE_CONNECTION_LOST when the cause is
                // not an MqttException.
                if (newClient != client) return;
                int code = cause instanceof MqttException ? ((MqttException) cause).getReasonCode() : MqttException.REASON_CODE_CONNECTION_LOST;
                log("connection lost: " + cause);
                notifyConnect(code, String.valueOf(cause));
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                log("receive " + topic + ": " + new String(message.getPayload()));
                // Read once, so release clearing the field between the check and the call cannot
                // cause a NullPointerException.
                MqttReceiveCallback callback = receiveCallback;
                if (callback != null) {
                    try {
                        callback.onMqttReceive(topic, message.getPayload());
                    } catch (RuntimeException e) {
                        // a bad message must not close the connection (Paho disconnects when this method throws)
                        Log.w(TAG, "message on " + topic + " not handled", e);
                    }
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });

        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(cleanSession);
        options.setConnectionTimeout(connectionTimeout);
        options.setKeepAliveInterval(aliveInterval);
        // With automatic reconnect off, the caller must call connect again after a loss.
        options.setAutomaticReconnect(false);
        // Null credentials are not set, so the connection carries no user name or password.
        if (userName != null) options.setUserName(userName);
        if (password != null) options.setPassword(password.toCharArray());
        if (socketFactory != null) options.setSocketFactory(socketFactory);
        try {
            log("connect " + uri + " as " + clientId);
            // connect returns at once, and the outcome arrives in this listener on a Paho thread.
            // A failure without an MqttException is reported as -1.
            newClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    if (newClient != client) return;
                    notifyConnect(0, "connected");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    if (newClient != client) return;
                    int code = exception instanceof MqttException ? ((MqttException) exception).getReasonCode() : -1;
                    log("connect failed: " + code + " " + exception);
                    notifyConnect(code, String.valueOf(exception));
                }
            });
        } catch (MqttException e) {
            // A synchronous failure to start connecting is reported on the caller's thread with
            // Paho's reason code.
            notifyConnect(e.getReasonCode(), e.toString());
        }
    }

    public synchronized void disconnect() {
        closeClient();
    }

    /**
     * Not synchronized; reading client into a local avoids a null between check and use while
     * closeClient runs.
     */
    public boolean isConnected() {
        MqttAsyncClient c = client;
        return c != null && c.isConnected();
    }

    /**
     * Callbacks are cleared after closing, so nothing is notified afterward.
     */
    public synchronized void release() {
        closeClient();
        connectCallback = null;
        receiveCallback = null;
    }

    /**
     * 订阅; 未连接时返回一个未完成的 token
     */
    public IMqttToken subscribeTopic(String topic, int qos) {
        return subscribeTopic(topic, qos, null);
    }

    public IMqttToken subscribeTopic(String topic, int qos, IMqttActionListener listener) {
        MqttAsyncClient c = client;
        // With no connection, an empty topic or a thrown MqttException, the method returns a fresh
        // MqttToken not tied to any client action. Only the exception path also calls
        // listener.onFailure, with a null token.
        if (c != null && c.isConnected() && !isEmpty(topic)) {
            try {
                log("subscribe " + topic);
                return c.subscribe(topic, qos, null, listener);
            } catch (MqttException e) {
                Log.w(TAG, "subscribe " + topic, e);
                if (listener != null) listener.onFailure(null, e);
            }
        }
        return new MqttToken(TAG);
    }

    public void subscribeTopics(Map<String, Integer> topics) {
        MqttAsyncClient c = client;
        if (c == null || !c.isConnected() || topics == null || topics.isEmpty()) {
            return;
        }
        // Parallel arrays follow the map's iteration order, so each filter shares its index with
        // its QoS. A null QoS becomes 0.
        String[] filters = new String[topics.size()];
        int[] qos = new int[topics.size()];
        int k = 0;
        for (Map.Entry<String, Integer> e : topics.entrySet()) {
            filters[k] = e.getKey();
            qos[k] = e.getValue() == null ? 0 : e.getValue();
            k++;
        }
        try {
            log("subscribe " + topics.keySet());
            // Failures are only logged; the caller gets no result.
            c.subscribe(filters, qos);
        } catch (MqttException e) {
            Log.w(TAG, "subscribe " + topics.keySet(), e);
        }
    }

    public void unsubscribeTopic(String topic) {
        MqttAsyncClient c = client;
        // Does nothing when not connected or when the topic is empty.
        if (c != null && c.isConnected() && !isEmpty(topic)) {
            try {
                c.unsubscribe(topic);
            } catch (MqttException e) {
                Log.w(TAG, "unsubscribe " + topic, e);
            }
        }
    }

    /**
     * 发布; 结果写入 command.result 后回调 command 的 {@link MqttSendCallback}
     */
    public void publish(final MqttCommand command) {
        MqttAsyncClient c = client;
        // Result 2 marks no connected client and asynchronous failures without an MqttException.
        // 262 marks an empty topic or a null payload.
        if (c == null || !c.isConnected()) {
            complete(command, 2);
            return;
        }
        if (isEmpty(command.getTopic()) || command.getPayload() == null) {
            complete(command, 262);
            return;
        }
        try {
            log("publish " + command.getTopic() + ": " + new String(command.getPayload()));
            // Publishes with the command's QoS and retained false. The listener reports 0 on
            // success or the reason code on failure, on a Paho thread.
            c.publish(command.getTopic(), command.getPayload(), command.getQos(), false, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    complete(command, 0);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    complete(command, exception instanceof MqttException ? ((MqttException) exception).getReasonCode() : 2);
                }
            });
        } catch (MqttException e) {
            complete(command, e.getReasonCode());
        }
    }

    private void complete(MqttCommand command, int result) {
        // The result is stored before the callback so onSendComplete can read it; a command
        // without a callback only gets its result set.
        command.setResult(result);
        if (command.getCallback() != null) {
            command.getCallback().onSendComplete(command);
        }
    }

    private void closeClient() {
        // client is cleared before disconnecting, so callbacks from the old client fail the
        // identity check and are not reported.
        MqttAsyncClient old = client;
        client = null;
        if (old != null) {
            try {
                if (old.isConnected()) {
                    // No quiesce time and up to 1000 ms for the disconnect. Exceptions are logged,
                    // and close still runs.
                    old.disconnectForcibly(0, 1000);
                }
            } catch (MqttException e) {
                log("disconnect: " + e);
            }
            try {
                // close(true) forces the close even with outstanding work.
                old.close(true);
            } catch (MqttException e) {
                log("close: " + e);
            }
        }
    }

    private void notifyConnect(int code, String msg) {
        MqttConnectCallback callback = connectCallback;
        if (callback != null) {
            callback.onConnectChange(code, msg);
        }
    }

    private void log(String msg) {
        if (openLog) {
            Log.i(TAG, msg);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Defaults: 10 s connect timeout, clean session, 60 s keep-alive, no TLS, logging off.
     */
    public static class Builder {
        private int connectionTimeout = 10;
        private boolean cleanSession = true;
        private long sendDelay;
        private String serverHost;
        private SSLSocketFactory socketFactory;
        private int aliveInterval = 60;
        private boolean openLog;

        /** 秒 */
        public Builder setConnectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        public Builder setCleanSession(boolean cleanSession) {
            this.cleanSession = cleanSession;
            return this;
        }

        /** 保留: 发送间隔 (毫秒), 当前直接发送 */
        public Builder setSendDelay(long sendDelay) {
            this.sendDelay = sendDelay;
            return this;
        }

        /** "host:port" */
        public Builder setServerHost(String serverHost) {
            this.serverHost = serverHost;
            return this;
        }

        /** null 表示不使用 TLS */
        public Builder setSocketFactory(SSLSocketFactory socketFactory) {
            this.socketFactory = socketFactory;
            return this;
        }

        /** 心跳间隔 (秒), 0 关闭 */
        public Builder setAliveInterval(int aliveInterval) {
            this.aliveInterval = aliveInterval;
            return this;
        }

        public Builder openLog(boolean openLog) {
            this.openLog = openLog;
            return this;
        }

        public MqttClientImpl build() {
            return new MqttClientImpl(this);
        }
    }
}
