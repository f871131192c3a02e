package com.velrivik.tsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.velrivik.cloudstub.CloudStub;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.cloud.entity.TBUser;
import com.velrivik.tsmart.cloud.entity.VerificationCodeType;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Test helper, the one every area's helper builds on: the cloud stand-in on free ports, the SDK set up on it as
 * MyApp.initCloud does (TSmartFullSdk), accounts registered and signed in through TSmartUser, and waiting for answers.
 */
public class CloudSession {
    /** The password of the accounts login(account) signs in. */
    public static final String PASSWORD = "abc12345";
    /**
     * One stub per session; its store is where verification codes and messages are read and added.
     */
    public final CloudStub stub = new CloudStub();
    public int httpPort;
    public int mqttPort;
    /** The account signed in last. */
    public String userName;
    private final Set<String> registered = new HashSet<>();

    /** The stand-in on free ports; the SDK's host settings (read when TSmartEnvironment is set up) point at it. */
    public CloudSession serve() throws Exception {
        int[] ports = stub.start(0, 0);
        httpPort = ports[0];
        mqttPort = ports[1];
        System.setProperty("tsmart.cloud.host", "http://127.0.0.1:" + httpPort);
        System.setProperty("tsmart.mqtt.host", "127.0.0.1:" + mqttPort);
        return this;
    }

    /** serve(), and the SDK set up again on it as MyApp.initCloud does. */
    public CloudSession start() throws Exception {
        serve();
        TSmartEnvironment.release(); // the app set the SDK up for the hosts it found when it started
        AppMqtt.instance().release(); // and its MQTT client (TLS) for them
        // After both releases and after serve() has set the host properties, so setup reads the
        // new ports.
        TSmartFullSdk.init(RuntimeEnvironment.getApplication(), TSmartEnvironment.HOST_RELEASE, false, true);
        return this;
    }

    /**
     * Signs the account in with PASSWORD, registering it first (code read from the stand-in) when it is new to this
     * session.
     */
    public TBUser login(String account) {
        // add returns false for an account already registered in this session, so each account
        // registers once per session.
        if (registered.add(account)) {
            Result<JsonObject> sent = new Result<>();
            TSmartApi.TSmartUser().sendVerificationCode(account, VerificationCodeType.createRegisterType(), sent);
            await(() -> sent.done);
            assertEquals(0, sent.code);
            Result<JsonObject> made = new Result<>();
            // Reads from the store the code produced by the request just sent.
            TSmartApi.TSmartUser().register(account, PASSWORD, stub.getStore().getCode(account, 0), made);
            await(() -> made.done);
            assertEquals(0, made.code);
        }
        // A failed login leaves value null, which assertNotNull then reports.
        TBUser user = login(account, PASSWORD).value;
        assertNotNull(user);
        userName = account;
        return user;
    }

    /** login(account), returning when the user's MQTT connection is up and has stayed up past its subscriptions. */
    public TBUser loginOnline(String account) {
        TBUser user = login(account);
        // An array so the lambda can update it.
        long[] upSince = {0};
        await(() -> {
            long now = System.currentTimeMillis();
            // Any drop resets the start time, so the 300 ms must be one unbroken stretch of
            // connection.
            if (!AppMqtt.instance().isCloudConnect()) upSince[0] = 0;
            else if (upSince[0] == 0) upSince[0] = now;
            // For example, up at 1000 ms: this passes on the first check at or after 1300 ms.
            return upSince[0] != 0 && now - upSince[0] >= 300;
        });
        return user;
    }

    /** The stand-in's answer to signing in. */
    public Result<TBUser> login(String account, String password) {
        Result<TBUser> login = new Result<>();
        TSmartApi.TSmartUser().appLogin(account, password, login);
        await(() -> login.done);
        return login;
    }

    public void stop() {
        TSmartFullSdk.release();
        TSmartEnvironment.release();
        stub.stop();
        // Cleared so a later setup cannot pick up this session's ports.
        System.clearProperty("tsmart.cloud.host");
        System.clearProperty("tsmart.mqtt.host");
    }

    /**
     * Runs the main looper until the condition holds (HTTP and MQTT answers arrive on other threads), at most 10 s.
     * Its clock keeps pace with the wait, as on a device, so delayed work runs (the app's MQTT reconnect, 5 s after a
     * lost connection).
     */
    public static void await(Callable<Boolean> condition) {
        await(condition, 10_000);
    }

    public static void await(Callable<Boolean> condition, long timeoutMs) {
        // clock holds the time up to which the looper has already been advanced.
        long clock = System.currentTimeMillis(), end = clock + timeoutMs;
        try {
            while (!condition.call()) {
                long now = System.currentTimeMillis();
                // Checked before the looper runs; the assertion's Error is not an Exception, so it
                // passes the catch below unwrapped.
                assertTrue("timed out", now < end);
                // Advances the looper by the real time since the last step, so over a 5 s wait
                // work delayed by 5 s becomes due.
                ShadowLooper.idleMainLooper(now - clock, TimeUnit.MILLISECONDS);
                clock = now;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Exceptions from the condition, including an interrupted sleep, fail the test rather
            // than being declared.
            throw new AssertionError(e);
        }
        // Runs anything posted while the condition was becoming true, before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /** The next item of the queue, waiting as await does. */
    public static Object poll(BlockingQueue<?> q) {
        Object[] next = new Object[1];
        // The poll inside the condition removes the item, so it is kept in the array for
        // returning.
        await(() -> (next[0] = q.poll()) != null);
        return next[0];
    }

    public static HttpFormatCallback<JsonObject> callback(BlockingQueue<Object> q) {
        return new HttpFormatCallback<JsonObject>() {
            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject data) {
                q.add("ok");
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                q.add(code + ":" + msg);
            }
        };
    }

    /** An SDK callback that keeps its answer (as {@code new Result<Type>() {}} it keeps its type, which the SDK parses by). */
    public static class Result<T> extends HttpFormatCallback<T> {
        /**
         * Set by the callback and read by await's condition; done is written after value and code,
         * so once it reads true they are visible.
         */
        public volatile boolean done;
        public volatile T value;
        public volatile int code;

        @Override
        public void onSuccess(IHttpBaseTask task, T data) {
            value = data;
            done = true;
        }

        @Override
        public void onFailure(IHttpBaseTask task, int code, String msg) {
            // On success code stays 0, which is why callers check code == 0; on failure value
            // stays null.
            this.code = code;
            done = true;
        }
    }
}
