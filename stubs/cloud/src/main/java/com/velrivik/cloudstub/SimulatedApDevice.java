// Stand-in for a real TSmart Wi-Fi device in setup mode (not device firmware): its hotspot's local TCP server.
package com.velrivik.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A device on its own hotspot, listening on 127.0.0.1 (the app's gateway address x.x.x.1:10086 in real life).
 * Frames: a 4-byte big-endian length, then UTF-8 JSON. App to device {"cmd", "serial", "session" (not on cmd 0),
 * "data"}; device to app {"cmd", "serial" (that of the command answered; absent on reports), "result", "data"}.
 * Commands: 0 session request (data {session}), 1 heartbeat, 13 local login (data {uid, type: productId}),
 * 80 scan (answer, then report 81 {aplist: JSON text of [{ssid, bssid, frequency, auth}]}), 82 provisioning
 * {ssid, passwd, key_mgmt, utc_time, timezone}: result 0 when the Wi-Fi is one the device can see and the password
 * is right (then the device goes online in the cloud), 3 on a wrong password, 4 on an unknown Wi-Fi.
 * Any other command is answered with result 0. A command without the session gets result 5.
 */
public class SimulatedApDevice {
    public static final int RESULT_WRONG_PASSWORD = 3;
    public static final int RESULT_NO_SUCH_WIFI = 4;
    public static final int RESULT_NO_SESSION = 5;

    private final String uid;
    private final String productId;
    private final String cloudUrl;
    /** The Wi-Fi networks the device can see: ssid -> password */
    private final Map<String, String> routers = new LinkedHashMap<>();
    private final List<JsonObject> received = new ArrayList<>();
    private ServerSocket server;
    private volatile boolean answerProvisioning = true;
    private volatile boolean goOnline = true;

    /**
     * @param cloudUrl the cloud stand-in's base URL (http://127.0.0.1:port), told when the device goes online;
     *                 null: the device never reaches the cloud
     */
    public SimulatedApDevice(String uid, String productId, String cloudUrl) {
        this.uid = uid;
        this.productId = productId;
        this.cloudUrl = cloudUrl;
    }

    /** A Wi-Fi the device can see and join with this password. */
    public SimulatedApDevice addRouter(String ssid, String password) {
        routers.put(ssid, password);
        return this;
    }

    /** false: the device stays silent on provisioning (cmd 82), so the app times out. */
    public void setAnswerProvisioning(boolean answer) {
        answerProvisioning = answer;
    }

    /** false: after provisioning the device never comes online in the cloud. */
    public void setGoOnline(boolean online) {
        goOnline = online;
    }

    /** The commands received so far (frames as JSON). */
    public synchronized List<JsonObject> getReceived() {
        return new ArrayList<>(received);
    }

    /** Listens on 127.0.0.1; port 0 picks a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve(socket), "ap-device-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ap-device");
        accept.setDaemon(true);
        accept.start();
        System.out.println("[device " + uid + "] listening on 127.0.0.1:" + server.getLocalPort());
        return server.getLocalPort();
    }

    public void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
    }

    private void serve(Socket socket) {
        String session = null;
        try (Socket s = socket;
             DataInputStream in = new DataInputStream(s.getInputStream());
             DataOutputStream out = new DataOutputStream(s.getOutputStream())) {
            while (true) {
                byte[] buf = new byte[in.readInt()];
                in.readFully(buf);
                JsonObject frame = JsonParser.parseString(new String(buf, StandardCharsets.UTF_8)).getAsJsonObject();
                synchronized (this) {
                    received.add(frame);
                }
                int cmd = frame.get("cmd").getAsInt();
                String serial = frame.has("serial") ? frame.get("serial").getAsString() : "";
                JsonObject data = frame.has("data") && frame.get("data").isJsonObject() ? frame.getAsJsonObject("data") : new JsonObject();
                System.out.println("[device " + uid + "] cmd " + cmd + " " + data);
                if (cmd == 0) {
                    session = UUID.randomUUID().toString();
                    JsonObject d = new JsonObject();
                    d.addProperty("session", session);
                    write(out, reply(cmd, serial, 0, d));
                    continue;
                }
                if (session == null || !frame.has("session") || !session.equals(frame.get("session").getAsString())) {
                    write(out, reply(cmd, serial, RESULT_NO_SESSION, new JsonObject()));
                    continue;
                }
                switch (cmd) {
                    case 13: {
                        JsonObject d = new JsonObject();
                        d.addProperty("uid", uid);
                        d.addProperty("type", productId);
                        write(out, reply(cmd, serial, 0, d));
                        break;
                    }
                    case 80: {
                        write(out, reply(cmd, serial, 0, new JsonObject()));
                        JsonArray list = new JsonArray();
                        int i = 0;
                        for (String ssid : routers.keySet()) {
                            JsonObject ap = new JsonObject();
                            ap.addProperty("ssid", ssid);
                            // Every network in the scan gets a made-up BSSID: the locally
                            // administered prefix 02:00:00:00:00 and its position in the list
                            // (first 01, second 02). Every network is also reported as 2412 MHz
                            // (2.4 GHz channel 1) with WPA. A real scan reports each network's own
                            // BSSID, frequency and security.
                            ap.addProperty("bssid", String.format("02:00:00:00:00:%02x", ++i));
                            ap.addProperty("frequency", 2412);
                            ap.addProperty("auth", "WPA");
                            list.add(ap);
                        }
                        JsonObject d = new JsonObject();
                        d.addProperty("aplist", list.toString());
                        write(out, reply(81, null, 0, d));
                        break;
                    }
                    case 82: {
                        if (!answerProvisioning) break;
                        String ssid = str(data, "ssid");
                        String password = routers.get(ssid);
                        int result = password == null ? RESULT_NO_SUCH_WIFI : password.equals(str(data, "passwd")) ? 0 : RESULT_WRONG_PASSWORD;
                        write(out, reply(cmd, serial, result, new JsonObject()));
                        if (result == 0 && goOnline && cloudUrl != null) goOnline(ssid);
                        break;
                    }
                    default:
                        write(out, reply(cmd, serial, 0, new JsonObject()));
                }
            }
        } catch (IOException | RuntimeException e) {
            // the app closed the connection (or sent something unreadable): this connection ends
        }
    }

    /** Tells the cloud stand-in that this device is online (what the real device does once on the router). */
    private void goOnline(String ssid) {
        try {
            JsonObject body = new JsonObject();
            body.addProperty("uid", uid);
            body.addProperty("productId", productId);
            body.addProperty("ssid", ssid);
            HttpURLConnection c = (HttpURLConnection) new URL(cloudUrl + "/tsmart-device-api/simulated/device/online").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            System.out.println("[device " + uid + "] cloud not reached: " + e);
        }
    }

    private static JsonObject reply(int cmd, String serial, int result, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("cmd", cmd);
        if (serial != null) r.addProperty("serial", serial);
        r.addProperty("result", result);
        r.add("data", data);
        return r;
    }

    private static void write(DataOutputStream out, JsonObject frame) throws IOException {
        byte[] bytes = frame.toString().getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
