package com.velrivik.tsmart.user;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.velrivik.cloudstub.CloudStub;
import com.velrivik.lib.authorize.AuthorizePlatformFactory;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.cloud.entity.TBUser;
import com.velrivik.tsmart.cloud.entity.VerificationCodeType;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;


import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** The cloud stand-in on free ports with the SDK pointed at it, and a signed-in account: what the mine tests share. */
public class MineCloud {
    public final CloudStub cloud = new CloudStub();
    public int httpPort;

    public MineCloud start() throws Exception {
        httpPort = cloud.start(0, 0)[0];
        Application app = RuntimeEnvironment.getApplication();
        pointSdkAt(app, httpPort);
        AuthorizePlatformFactory.init(app, false);
        return this;
    }

    public void stop() {
        TSmartApi.release();
        TSmartEnvironment.release();
        cloud.stop();
    }

    /** Registers the account through the SDK (code read from the stand-in) and signs in with it. */
    public TBUser registerAndLogin(String account, String password) {
        return registerAndLogin(cloud, account, password);
    }

    /** The same against any stand-in; the signed-in user, or null when the login failed. */
    public static TBUser registerAndLogin(CloudStub cloud, String account, String password) {
        Result<JsonObject> sent = new Result<>();
        TSmartApi.TSmartUser().sendVerificationCode(account, VerificationCodeType.createRegisterType(), sent);
        await(() -> sent.done);
        Result<JsonObject> registered = new Result<>();
        TSmartApi.TSmartUser().register(account, password, cloud.getStore().getCode(account, 0), registered);
        await(() -> registered.done);
        return login(account, password).value;
    }

    public static Result<TBUser> login(String account, String password) {
        Result<TBUser> login = new Result<>();
        TSmartApi.TSmartUser().appLogin(account, password, login);
        await(() -> login.done);
        return login;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads), at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public static String text(TextView view) {
        return view.getText().toString();
    }

    /** An SDK callback that keeps its answer. */
    public static class Result<T> extends HttpFormatCallback<T> {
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
            this.code = code;
            done = true;
        }
    }

    /** Points the SDK at the stand-in (core's host override) and starts it as MyApp.initCloud would, in a signed app. */
    static void pointSdkAt(Application app, int port) throws Exception {
        System.setProperty("tsmart.cloud.host", "http://127.0.0.1:" + port);
        TSmartEnvironment.release(); // MyApp set the SDK up for the hosts it found when it started
        TSmartApi.init(app, TSmartEnvironment.HOST_RELEASE, false);
    }
}
