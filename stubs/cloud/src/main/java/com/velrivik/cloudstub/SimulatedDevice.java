// Stand-in for a TSmart device (not real firmware): a plain data-point device that talks to the stand-in's MQTT broker.
package com.velrivik.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A simulated device: product id, uid (also its mac unless given one), cloud device id (the bound record's id once
 * bound), firmware version and data points (name -> {i, t, len, v, n}).
 * On the broker it listens to "{productId}/{uid}/download/point/data"; a "command" message is applied to its points
 * and the new state of the changed points is published on "{productId}/{uid}/upload/point/data" (method "command",
 * data [{mac, cmd, command: {name: point}}]). Online/offline changes are published on "{productId}/{uid}/business"
 * (method "online", data [{deviceId, online}]), as the cloud does for a real device. An upgrade the cloud orders
 * ({@link #upgrade}) is reported there too (method "upgradeProgress", data [{mac, status: 0, then 100, version}]).
 * The cloud stand-in hears these reports on its broker and its device record follows them.
 */
public class SimulatedDevice {
    private static final Map<String, SimulatedDevice> BY_UID = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final String productId;
    private final String uid;
    private String mac;
    private volatile String version = DeviceApi.SIM_FIRMWARE;
    private String deviceId;
    private String deviceName;
    private String familyId;
    private String roomId;
    private final Map<String, JsonObject> points = new LinkedHashMap<>();
    private MqttClient client;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "simulated-device");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean online;

    public SimulatedDevice(String productId, String uid) {
        this.productId = productId;
        this.uid = uid;
        this.mac = uid;
        this.deviceId = "dev" + NEXT_ID.getAndIncrement();
        this.deviceName = "Device " + uid;
        BY_UID.put(uid, this);
    }

    /** The simulated device with this uid, or null. */
    public static SimulatedDevice find(String uid) {
        return uid == null ? null : BY_UID.get(uid);
    }

    /** Adds a data point: index, type (DataTypeEnum value: 0 byte ... 4 int, 6 float, 7 text) and initial value. */
    public synchronized SimulatedDevice point(String name, int index, int type, Object value) {
        JsonObject p = new JsonObject();
        p.addProperty("i", index);
        p.addProperty("t", type);
        p.addProperty("len", type == 7 ? String.valueOf(value).length() : type <= 1 ? 1 : type <= 3 ? 2 : 4);
        p.add("v", CloudStub.GSON.toJsonTree(value));
        p.addProperty("n", name);
        points.put(name, p);
        return this;
    }

    /** The MAC it reports (the app binds it with this one). */
    public SimulatedDevice mac(String mac) {
        this.mac = mac;
        return this;
    }

    /** Record of the binding to a family (kept here until the device API keeps device records). */
    public synchronized SimulatedDevice bindTo(String familyId, String roomId, String deviceName) {
        this.familyId = familyId;
        this.roomId = roomId;
        if (deviceName != null) this.deviceName = deviceName;
        return this;
    }

    /** Connects to the broker on 127.0.0.1:mqttPort, subscribes its download topic and reports itself online. */
    public synchronized void connect(int mqttPort) throws MqttException {
        client = new MqttClient("tcp://127.0.0.1:" + mqttPort, "device-" + uid, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setUserName("device/" + uid);
        options.setPassword(uid.toCharArray());
        options.setWill(topic("/business"), onlineMessage(false), 0, false);
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                online = false;
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                // handled off Paho's callback thread: a blocking publish from it would wait on itself
                final String text = new String(message.getPayload(), StandardCharsets.UTF_8);
                worker.execute(() -> {
                    try {
                        onDownload(text);
                    } catch (RuntimeException e) {
                        System.out.println("[device " + uid + "] bad message: " + e);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        for (int attempt = 1; ; attempt++) {
            try {
                client.connect(options);
                Thread.sleep(50); // Moquette 0.17 may still be setting up the session right after CONNACK
                client.subscribe(topic("/download/point/data"), 0);
                break;
            } catch (MqttException e) {
                if (attempt == 3) throw e;
                if (client.isConnected()) client.disconnectForcibly(0, 1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new MqttException(e);
            }
        }
        setOnline(true);
    }

    /** Publishes the online state (true: back online; false: offline, the device stays connected to hear commands). */
    public void setOnline(boolean online) throws MqttException {
        this.online = online;
        client.publish(topic("/business"), onlineMessage(online), 0, false);
    }

    public boolean isOnline() {
        return online;
    }

    /** Disconnects from the broker (reporting offline first). */
    public synchronized void disconnect() {
        if (client == null) return;
        try {
            if (client.isConnected()) {
                setOnline(false);
                client.disconnect();
            }
            client.close();
        } catch (MqttException e) {
            System.out.println("[device " + uid + "] disconnect: " + e);
        }
        client = null;
        worker.shutdownNow();
        BY_UID.remove(uid);
    }

    /** The current value of a point ("v"), or null. */
    public synchronized JsonElement value(String name) {
        JsonObject p = points.get(name);
        return p == null ? null : p.get("v");
    }

    /** All points as the device list shows them: name -> {i, t, len, v, n}. */
    public synchronized Map<String, JsonObject> getPoints() {
        return new LinkedHashMap<>(points);
    }

    public String getProductId() {
        return productId;
    }

    public String getUid() {
        return uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getRoomId() {
        return roomId;
    }

    private void onDownload(String text) throws RuntimeException {
        JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
        if (!"command".equals(msg.get("method").getAsString()) || !online) {
            return; // an offline device does not act
        }
        JsonArray reply = new JsonArray();
        for (JsonElement item : msg.getAsJsonArray("data")) {
            JsonObject data = item.getAsJsonObject();
            JsonObject changed = new JsonObject();
            synchronized (this) {
                for (JsonElement c : data.getAsJsonArray("command")) {
                    JsonObject in = c.getAsJsonObject();
                    JsonObject p = pointByIndex(in.get("i").getAsInt());
                    if (p == null) continue;
                    p.add("v", in.get("v"));
                    changed.add(p.get("n").getAsString(), p.deepCopy());
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("mac", mac);
            out.addProperty("cmd", data.has("cmd") ? data.get("cmd").getAsInt() : 99);
            out.add("command", changed);
            reply.add(out);
        }
        System.out.println("[device " + uid + "] applied " + msg.get("data") + ", reporting " + reply);
        try {
            client.publish(topic("/upload/point/data"), envelope("command", reply), 0, false);
        } catch (MqttException e) {
            System.out.println("[device " + uid + "] publish: " + e);
        }
    }

    /** Performs the firmware upgrade the cloud accepted: reports status 0, runs the new version, reports 100. */
    public void upgrade(String toVersion) {
        // No firmware is fetched or written. Status 0 and 100 are sent one right after the other,
        // and only the reported version changes, whereas a real device reports progress over the
        // time its upgrade takes.
        worker.execute(() -> {
            progress(0);
            version = toVersion;
            progress(100);
        });
    }

    private void progress(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("mac", mac);
        o.addProperty("status", status);
        o.addProperty("version", version);
        JsonArray data = new JsonArray();
        data.add(o);
        try {
            client.publish(topic("/business"), envelope("upgradeProgress", data), 0, false);
        } catch (MqttException e) {
            System.out.println("[device " + uid + "] publish: " + e);
        }
    }

    private JsonObject pointByIndex(int index) {
        for (JsonObject p : points.values()) {
            if (p.get("i").getAsInt() == index) return p;
        }
        return null;
    }

    private byte[] onlineMessage(boolean online) {
        JsonArray data = new JsonArray();
        JsonObject status = new JsonObject();
        status.addProperty("deviceId", deviceId);
        status.addProperty("online", online);
        data.add(status);
        return envelope("online", data);
    }

    private byte[] envelope(String method, JsonElement data) {
        JsonObject common = new JsonObject();
        common.addProperty("timestamp", System.currentTimeMillis());
        common.addProperty("serial", String.valueOf(System.nanoTime()));
        common.addProperty("productId", productId);
        common.addProperty("uid", uid);
        JsonObject env = new JsonObject();
        env.addProperty("method", method);
        env.add("common", common);
        env.add("data", data);
        return CloudStub.GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
    }

    private String topic(String suffix) {
        return productId + "/" + uid + suffix;
    }
}
