package com.velrivik.devicelist;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrivik.cloudstub.CloudStub;
import com.velrivik.cloudstub.DeviceApi;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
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
import java.security.cert.CertificateFactory;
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

    public void start() throws Exception {
        httpPort = stub.start(0, 0)[0];
        System.setProperty("tsmart.cloud.host", "http://127.0.0.1:" + httpPort);
        Application app = RuntimeEnvironment.getApplication();
        byte[] cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(DeviceTestSupport.class.getResourceAsStream("/test-app-signing-cert.pem")).getEncoded();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(cert)};
        TSmartApi.init(app, TSmartEnvironment.HOST_RELEASE, false);
    }

    public void stop() {
        TSmartApi.release();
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
        TBUser user = call(cb -> TSmartApi.TSmartUser().appLogin(account, "secret1", cb));
        if (user == null) throw new AssertionError("login failed");
    }

    /** Adds a family with one room and makes it current; returns it. */
    public FamilyEntity addFamily(String name, String room) throws Exception {
        JsonObject added = call(cb -> TSmartApi.TSmartFamily().addFamily(name, new String[]{room}, cb));
        if (added == null) throw new AssertionError("addFamily failed");
        List<FamilyEntity> families = call(cb -> TSmartApi.TSmartFamily().getFamilyList(cb));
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
        JsonObject r = call(cb -> TSmartApi.TSmartDevice().familyDeviceBind(familyId, uid, "AA:BB:" + uid,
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

    /** Runs an SDK call and waits for its answer (null on failure), running the main looper meanwhile. */
    public static <T> T call(Consumer<HttpFormatCallback<T>> request) throws Exception {
        BlockingQueue<Object[]> q = new ArrayBlockingQueue<>(1);
        request.accept(new HttpFormatCallback<T>() {
            @Override
            public void onSuccess(IHttpBaseTask task, T data) {
                q.add(new Object[]{data});
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                q.add(new Object[]{null, code, msg});
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Object[] r = q.poll(20, TimeUnit.MILLISECONDS);
            if (r != null) {
                @SuppressWarnings("unchecked") T t = (T) r[0];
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
