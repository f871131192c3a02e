package com.velrivik.devicelist;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrivik.cloudstub.CloudStub;
import com.velrivik.cloudstub.DeviceApi;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.TSmartFullSdk;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.interfaces.HttpPageDataCallback;
import com.velrivik.tsmart.cloud.entity.TBUser;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;
import com.velrivik.tsmart.utils.MD5;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Test support: the cloud stand-in on free ports, the SDK pointed at it, accounts, a family and a bound simulated device.
 */
public class DeviceTestSupport {
    public final CloudStub stub = new CloudStub();
    public int httpPort;
    public int mqttPort;
    private boolean mqtt;

    public void start() throws Exception {
        start(false);
    }

    /** With mqtt, the SDK is set up as MyApp does (TSmartFullSdk): logging in connects to the stand-in's broker. */
    public void start(boolean mqtt) throws Exception {
        this.mqtt = mqtt;
        int[] ports = stub.start(0, 0);
        httpPort = ports[0];
        mqttPort = ports[1];
        System.setProperty("tsmart.cloud.host", "http://127.0.0.1:" + httpPort);
        if (mqtt) System.setProperty("tsmart.mqtt.host", "127.0.0.1:" + mqttPort);
        Application app = RuntimeEnvironment.getApplication();
        TSmartEnvironment.release(); // MyApp set the SDK up for the hosts it found when it started
        org.robolectric.shadows.ShadowLog.stream = System.out;
        if (mqtt) TSmartFullSdk.init(app, TSmartEnvironment.HOST_RELEASE, false, false);
        else TSmartApi.init(app, TSmartEnvironment.HOST_RELEASE, false);
    }

    public void stop() {
        if (mqtt) TSmartFullSdk.release();
        else TSmartApi.release();
        System.clearProperty("tsmart.mqtt.host");
        TSmartEnvironment.release(); // TSmartApi.release leaves the hosts of this stand-in behind
        stub.stop();
    }

    public DeviceApi devices() {
        return DeviceApi.current();
    }

    /** Registers the account on the stand-in (raw HTTP) and logs in through the SDK. */
    public void registerAndLogin(String account) throws Exception {
        String md5 = MD5.encryptMD5("secret1");
        post("/tsmart-user-api/code/v2/getCode", "{\"userName\":\"" + account + "\",\"type\":0}");
        String code = stub.getStore().getCode(account, 0);
        post("/tsmart-user-api/account/v2/regist", "{\"userName\":\"" + account + "\",\"code\":\"" + code + "\",\"password\":\"" + md5 + "\"}");
        login(account);
    }

    public void login(String account) throws Exception {
        TBUser user = call(new Sink<TBUser>() {}, cb -> TSmartApi.TSmartUser().appLogin(account, "secret1", cb));
        if (user == null) throw new AssertionError("login failed");
    }

    /** The family the SDK falls back to when no family is current (no family endpoints needed). */
    public static final String DEFAULT_FAMILY = "DEFAULT_FAMILY_ID";

    /**
     * Until the stand-in serves the family endpoints (family area), a test-only fake of the three the device tab
     * calls (/family/addFamily, /family/list, /family/roomList) is put on the stand-in's HTTP server.
     */
    private void fakeFamiliesIfMissing() throws Exception {
        java.lang.reflect.Field f = CloudStub.class.getDeclaredField("http");
        f.setAccessible(true);
        com.sun.net.httpserver.HttpServer http = (com.sun.net.httpserver.HttpServer) f.get(stub);
        final com.google.gson.JsonArray families = new com.google.gson.JsonArray();
        final java.util.Map<String, com.google.gson.JsonArray> rooms = new java.util.HashMap<>();
        try {
            http.createContext("/tsmart-user-api/family/", ex -> {
                String path = ex.getRequestURI().getPath().substring("/tsmart-user-api".length());
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = ex.getRequestBody().read(b)) > 0; ) buf.write(b, 0, n);
                String text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
                JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
                JsonObject env = new JsonObject();
                env.addProperty("code", 0);
                env.addProperty("msg", "success");
                synchronized (families) {
                    if (path.equals("/family/addFamily")) {
                        String id = "f" + (families.size() + 1);
                        JsonObject fam = new JsonObject();
                        fam.addProperty("id", id);
                        fam.addProperty("familyName", body.get("familyName").getAsString());
                        fam.addProperty("flag", 0);
                        fam.addProperty("userType", 0);
                        families.add(fam);
                        com.google.gson.JsonArray rs = new com.google.gson.JsonArray();
                        for (com.google.gson.JsonElement r : body.getAsJsonArray("roomNames")) {
                            JsonObject room = new JsonObject();
                            room.addProperty("id", id + "-r" + (rs.size() + 1));
                            room.addProperty("roomName", r.getAsString());
                            rs.add(room);
                        }
                        rooms.put(id, rs);
                        env.add("data", new JsonObject());
                    } else if (path.equals("/family/list")) {
                        env.add("data", families.deepCopy());
                    } else if (path.equals("/family/roomList")) {
                        com.google.gson.JsonArray rs = rooms.get(body.get("familyId").getAsString());
                        env.add("data", rs == null ? new com.google.gson.JsonArray() : rs.deepCopy());
                    } else {
                        env.addProperty("code", 404);
                    }
                }
                byte[] out = env.toString().getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            });
        } catch (IllegalArgumentException alreadyServed) {
            // the stand-in serves families itself
        }
    }

    /** Adds a family with one room and makes it current; returns it. */
    public FamilyEntity addFamily(String name, String room) throws Exception {
        fakeFamiliesIfMissing();
        JsonObject added = call(new Sink<JsonObject>() {}, cb -> TSmartApi.TSmartFamily().addFamily(name, new String[]{room}, cb));
        if (added == null) throw new AssertionError("addFamily failed");
        List<FamilyEntity> families = call(new Sink<List<FamilyEntity>>() {}, cb -> TSmartApi.TSmartFamily().getFamilyList(cb));
        for (FamilyEntity f : families) {
            if (name.equals(f.getFamilyName())) {
                TSmartApi.TSmartFamily().setCurrentFamilyId(f.getId());
                return f;
            }
        }
        throw new AssertionError("family not listed");
    }

    /** Binds a simulated device (uid, MAC) to the family through the SDK. */
    public DeviceApi.Device bind(String familyId, String uid) throws Exception {
        JsonObject r = call(new Sink<JsonObject>() {}, cb -> TSmartApi.TSmartDevice().familyDeviceBind(familyId, uid, "AA:BB:" + uid,
                DeviceApi.SIM_PRODUCT_ID, null, null, null, cb));
        if (r == null) throw new AssertionError("bind failed");
        return devices().findByUid(uid);
    }

    /** Fills the SDK's device cache with the family's devices (as the device tab does). */
    public List<TBDevice> loadDevices(String familyId) throws Exception {
        BlockingQueue<Object> q = new ArrayBlockingQueue<>(1);
        TSmartApi.TSmartDevice().getFamilyDeviceList(familyId, null, null, new HttpPageDataCallback<TBDevice>() {
            @Override
            public void onSuccess(IHttpBaseTask task, int total, List<TBDevice> data) {
                q.add(data);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                q.add(code + ":" + msg);
            }
        });
        Object r = q.poll(10, TimeUnit.SECONDS);
        if (!(r instanceof List)) throw new AssertionError("device list: " + r);
        @SuppressWarnings("unchecked") List<TBDevice> list = (List<TBDevice>) r;
        return list;
    }

    /** A callback whose type argument is kept (create it as {@code new Sink<Type>() {}}): the SDK parses data by it. */
    public abstract static class Sink<T> extends HttpFormatCallback<T> {
        final BlockingQueue<Object[]> q = new ArrayBlockingQueue<>(1);
        public String failure;

        @Override
        public void onSuccess(IHttpBaseTask task, T data) {
            q.add(new Object[]{data});
        }

        @Override
        public void onFailure(IHttpBaseTask task, int code, String msg) {
            failure = code + ":" + msg;
            q.add(new Object[]{null});
        }
    }

    /** Runs an SDK call and waits for its answer (null on failure), running the main looper meanwhile. */
    public static <T> T call(Sink<T> sink, Consumer<Sink<T>> request) throws Exception {
        request.accept(sink);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Object[] r = sink.q.poll(20, TimeUnit.MILLISECONDS);
            if (r != null) {
                @SuppressWarnings("unchecked") T t = (T) r[0];
                if (t == null) System.out.println("call failed: " + sink.failure);
                return t;
            }
        }
        throw new AssertionError("no answer");
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    JsonObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        return JsonParser.parseString(new String(buf.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
