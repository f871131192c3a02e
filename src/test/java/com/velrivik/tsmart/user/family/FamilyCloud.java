package com.velrivik.tsmart.user.family;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.velrivik.cloudstub.CloudStub;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.TBUser;
import com.velrivik.tsmart.cloud.entity.VerificationCodeType;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;


import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertTrue;

/** Test support: the cloud stand-in on free ports, the SDK pointed at it, accounts registered and logged in through TSmartUser. */
final class FamilyCloud {
    final CloudStub stub = new CloudStub();
    private final java.util.Set<String> registered = new java.util.HashSet<>();

    FamilyCloud() throws Exception {
        int[] ports = stub.start(0, 0);
        System.setProperty("tsmart.cloud.host", "http://127.0.0.1:" + ports[0]);
        System.setProperty("tsmart.mqtt.host", "127.0.0.1:" + ports[1]);
        // the SDK only runs in a signed app: give the test app the test signing certificate (see README)
        Application app = RuntimeEnvironment.getApplication();
        TSmartEnvironment.release(); // MyApp set the SDK up for the hosts it found when it started
        TSmartApi.init(app, TSmartEnvironment.HOST_RELEASE, false);
        // TSmartEnvironment reads the host settings once per process: point it at this test's stand-in
        String base = "http://127.0.0.1:" + ports[0];
        TSmartEnvironment.setHttpUserHost(base + "/tsmart-user-api");
        TSmartEnvironment.setHttpDeviceHost(base + "/tsmart-device-api");
        TSmartEnvironment.setHttpDomainHost(base + "/tsmart-domain");
        TSmartEnvironment.setMqttHostPort("127.0.0.1:" + ports[1]);
    }

    void stop() throws Exception {
        TSmartApi.release();
        stub.stop();
        // TSmartEnvironment reads its host settings once per process: let the next test's init read its own
        java.lang.reflect.Field init = TSmartEnvironment.class.getDeclaredField("init");
        init.setAccessible(true);
        init.setBoolean(null, false);
    }

    /** Registers the account (if new) and logs it in. */
    void login(String account) throws Exception {
        if (registered.add(account)) {
            AtomicReference<Object> sent = new AtomicReference<>();
            TSmartApi.TSmartUser().sendVerificationCode(account, VerificationCodeType.createRegisterType(), callback(sent));
            await(() -> sent.get() != null);
            AtomicReference<Object> registered = new AtomicReference<>();
            TSmartApi.TSmartUser().register(account, "abc123", stub.getStore().getCode(account, 0), callback(registered));
            await(() -> registered.get() != null);
        }
        AtomicReference<Object> user = new AtomicReference<>();
        TSmartApi.TSmartUser().appLogin(account, "abc123", new HttpFormatCallback<TBUser>() {
            @Override
            public void onSuccess(IHttpBaseTask task, TBUser data) {
                user.set(data);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                user.set(msg);
            }
        });
        await(() -> user.get() != null);
        assertTrue(String.valueOf(user.get()), user.get() instanceof TBUser);
    }

    /** The logged-in user's families as the server gives them (also sets the SDK's current family). */
    List<FamilyEntity> families() throws Exception {
        AtomicReference<List<FamilyEntity>> list = new AtomicReference<>();
        TSmartApi.TSmartFamily().getFamilyList(new HttpFormatCallback<List<FamilyEntity>>() {
            @Override
            public void onSuccess(IHttpBaseTask task, List<FamilyEntity> data) {
                list.set(data);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
            }
        });
        await(() -> list.get() != null);
        return list.get();
    }

    FamilyEntity family(String name) throws Exception {
        for (FamilyEntity f : families()) if (name.equals(f.getFamilyName())) return f;
        return null;
    }

    private static HttpFormatCallback<JsonObject> callback(AtomicReference<Object> result) {
        return new HttpFormatCallback<JsonObject>() {
            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject data) {
                result.set("ok");
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                result.set(code + " " + msg);
            }
        };
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        // let a pending HTTP answer land before the main looper runs the loading dialog: base DialogUtil is not
        // thread-safe (HttpUICallback dismisses the loading dialog on the HTTP thread while showLoading builds it)
        Thread.sleep(300);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
