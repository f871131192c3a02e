package com.velrivik.smartlib;

import android.app.Application;

import com.velrivik.cloudstub.CloudStub;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.cloud.entity.TBUser;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;
import com.velrivik.tsmart.utils.MD5;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * The cloud stand-in on free ports and the SDK pointed at it and logged in, as the smart tab's tests need them.
 * One stand-in for the whole run; the hosts are set after init, since the SDK keeps the environment of its first init.
 */
final class SmartTestCloud {
    private static CloudStub shared;
    private static String sharedHost;
    static int mqttPort;
    final CloudStub stub;

    SmartTestCloud() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        boolean first = shared == null;
        if (first) {
            shared = new CloudStub();
            int[] ports = shared.start(0, 0);
            sharedHost = "http://127.0.0.1:" + ports[0];
            mqttPort = ports[1];
        }
        stub = shared;
        String host = sharedHost;
        Application app = RuntimeEnvironment.getApplication();
        TSmartEnvironment.release(); // MyApp set the SDK up for the hosts it found when it started
        TSmartApi.init(app, TSmartEnvironment.HOST_RELEASE, false);
        TSmartEnvironment.setHttpUserHost(host + "/tsmart-user-api");
        TSmartEnvironment.setHttpDeviceHost(host + "/tsmart-device-api");
        TSmartEnvironment.setHttpDomainHost(host);

        if (first) {
            String user = host + "/tsmart-user-api";
            post(user + "/code/v2/getCode", "{\"userName\":\"smart@test.example\",\"type\":0}");
            String code = stub.getStore().getCode("smart@test.example", 0);
            post(user + "/account/v2/regist", "{\"userName\":\"smart@test.example\",\"code\":\"" + code
                    + "\",\"password\":\"" + MD5.encryptMD5("secret") + "\"}");
        }
        final Object[] login = new Object[1];
        TSmartApi.TSmartUser().appLogin("smart@test.example", "secret", new HttpFormatCallback<TBUser>() {
            @Override
            public void onSuccess(IHttpBaseTask task, TBUser data) {
                login[0] = data;
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                login[0] = code + ":" + msg;
            }
        });
        await(() -> login[0] != null);
        assertTrue(String.valueOf(login[0]), login[0] instanceof TBUser);
    }

    void stop() {
        TSmartApi.release();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static void post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            assertTrue(b.toString("UTF-8"), b.toString("UTF-8").contains("\"code\":0"));
        }
    }
}
