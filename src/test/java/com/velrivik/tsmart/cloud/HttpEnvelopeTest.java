/*
 * Runs the SDK's HTTP layer against a JDK HttpServer on a free local port, whose one handler picks
 * a canned {code, msg, data} reply by request path and Authorization header. The test points the
 * SDK's cloud host property at that port, sets the SDK up again, then walks one chain of calls:
 * failed login, login, message list, code request, family list, device list. Each call answers
 * through a callback that adds one item to a shared queue, which the test polls with a 10 s limit
 * before the next call. Every call after the good login depends on the token "t1" the SDK kept
 * from it.
 */
package com.velrivik.tsmart.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.CloudSession;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.MessageEntity;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.cloud.entity.TBUser;
import com.velrivik.tsmart.cloud.entity.VerificationCodeType;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.HttpPageDataCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;
import com.velrivik.tsmart.utils.MD5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's HTTP layer against a local server answering the {code, msg, data} envelope.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpEnvelopeTest {
    /**
     * Set inside the test; null if creation failed, hence the null check in tearDown.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Releases the SDK set up on this test's server before the server itself stops.
        TSmartApi.release();
        if (server != null) server.stop(0);
    }

    @Test
    public void envelopeReachesTypedCallbacks() throws Exception {
        // Port 0 lets the OS choose a free port; the real one is read back through getAddress when
        // the host property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            // getFirst gives null when the header is absent, which the getCode branch requires:
            // that path answers success only when no token was sent.
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            String reply;
            // Login succeeds only if the body holds the MD5 of "secret", so the SDK must send the
            // password hashed; any other password gets code 200101.
            if (path.equals("/tsmart-user-api/appLogin/v2/login")) {
                reply = body.contains(MD5.encryptMD5("secret"))
                        ? "{\"code\":0,\"msg\":\"ok\",\"data\":{\"token\":\"t1\",\"refresh_token\":\"r1\"}}"
                        : "{\"code\":200101,\"msg\":\"wrong password\",\"data\":null}";
            } else if (path.equals("/tsmart-user-api/account/v2/getSelfInfo") && "t1".equals(token)) {
                reply = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"userId\":\"u1\",\"userName\":\"alice\",\"appUserInfo\":{\"sex\":1}}}";
            } else if (path.equals("/tsmart-user-api/systemMessage/list") && "t1".equals(token)) {
                reply = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"total\":7,\"list\":[{\"id\":\"m1\",\"title\":\"hello\",\"isRead\":1}]}}";
            } else if (path.equals("/tsmart-user-api/code/v2/getCode") && token == null) {
                reply = "{\"code\":0,\"msg\":\"ok\",\"data\":{}}";
            } else if (path.equals("/tsmart-user-api/family/list") && "t1".equals(token)) {
                reply = "{\"code\":0,\"msg\":\"ok\",\"data\":[{\"id\":\"f1\",\"flag\":2},{\"id\":\"f2\",\"flag\":0}]}";
            } else if (path.equals("/tsmart-device-api/device/list") && "t1".equals(token)) {
                reply = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"total\":2,\"list\":[{\"id\":\"d1\",\"gatewayUid\":\"g1\","
                        + "\"extAddr\":\"\"},{\"id\":\"d2\",\"gatewayUid\":\"g1\",\"extAddr\":\"s1\"}]}}";
            } else {
                // Any other path, or a known path with a missing or wrong token, gets 401, so a
                // call sent without "t1" reaches onFailure instead of onSuccess.
                reply = "{\"code\":401,\"msg\":\"token invalid\"}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The length is sent before the body; try-with-resources closes the stream, which ends
            // the exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("tsmart.cloud.host", "http://127.0.0.1:" + server.getAddress().getPort());
        // the SDK only runs in a signed app: give the test app a (self-signed test) signing certificate
        Application app = RuntimeEnvironment.getApplication();
        TSmartEnvironment.release(); // MyApp set the SDK up for the hosts it found when it started
        // Set up again so the SDK reads the host property set just above.
        TSmartApi.init(app, TSmartEnvironment.HOST_RELEASE, false);

        // Four slots are enough because each call adds one item and the test polls it before
        // making the next call.
        BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
        TSmartApi.TSmartUser().appLogin("alice", "wrong", new HttpFormatCallback<TBUser>() {
            @Override
            public void onSuccess(IHttpBaseTask task, TBUser data) {
                results.add(data);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                results.add(code + ":" + msg);
            }
        });
        // Code and message reach onFailure unchanged, joined here as "code:msg".
        assertEquals("200101:wrong password", results.poll(10, TimeUnit.SECONDS));

        TSmartApi.TSmartUser().appLogin("alice", "secret", new HttpFormatCallback<TBUser>() {
            @Override
            public void onSuccess(IHttpBaseTask task, TBUser data) {
                results.add(data);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                results.add(code + ":" + msg);
            }
        });
        Object user = results.poll(10, TimeUnit.SECONDS);
        // The object's own text is the assertion message, so a failure string shows in the error.
        assertTrue(String.valueOf(user), user instanceof TBUser);
        // userId and appUserInfo.sex appear only in the getSelfInfo reply, not the login reply, so
        // the SDK must have fetched the user with the new token.
        assertEquals("u1", ((TBUser) user).getUserId());
        assertEquals(1, ((TBUser) user).appUserInfo.sex);
        assertEquals("t1", TSmartApi.TSmartUser().getToken());
        assertTrue(TSmartApi.TSmartUser().hasLogin());

        // The page callback should receive the reply's total, 7, although the list holds one item:
        // the total is not the list size.
        TSmartApi.TSmartMessage().systemMessageList(1, 20, new HttpPageDataCallback<MessageEntity>() {
            @Override
            public void onSuccess(IHttpBaseTask task, int totalData, List<MessageEntity> data) {
                results.add(totalData + ":" + data.get(0).getTitle());
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                results.add(code + ":" + msg);
            }
        });
        assertEquals("7:hello", results.poll(10, TimeUnit.SECONDS));

        // a code that needs no login (forgotten password) is asked for without the token
        TSmartApi.TSmartUser().sendVerificationCode("alice", VerificationCodeType.createForgetPasswordType(),
                CloudSession.callback(results));
        // "ok" shows no Authorization header was sent, since the server answers this path only
        // without one.
        assertEquals("ok", results.poll(10, TimeUnit.SECONDS));

        // no family saved yet and the first one listed is a pending invitation (flag 2): the next one becomes current
        TSmartApi.TSmartFamily().getFamilyList(new HttpFormatCallback<List<FamilyEntity>>() {
            @Override
            public void onSuccess(IHttpBaseTask task, List<FamilyEntity> data) {
                // The current family is read inside onSuccess, after the SDK has chosen it from
                // the list.
                results.add(TSmartApi.TSmartFamily().getCurrentFamily().getId());
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                results.add(code + ":" + msg);
            }
        });
        // f1 has flag 2 and is passed over; f2, flag 0, becomes current.
        assertEquals("f2", results.poll(10, TimeUnit.SECONDS));

        // a gateway (no address) and its sub-device share the uid: the sub-device is found by its address
        TSmartApi.TSmartDevice().deviceAll(new HttpPageDataCallback<TBDevice>() {
            @Override
            public void onSuccess(IHttpBaseTask task, int totalData, List<TBDevice> data) {
                // d1 (empty extAddr) and d2 (extAddr s1) share gatewayUid g1; looking up g1 with
                // s1 must return d2, not the gateway listed first.
                results.add(TSmartApi.TSmartDevice().findDeviceByDeviceMac("g1", "s1").getExtAddr());
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                results.add(code + ":" + msg);
            }
        });
        assertEquals("s1", results.poll(10, TimeUnit.SECONDS));
    }

    /**
     * Reads the stream to its end in 4 KB chunks and decodes it as UTF-8; the handler drains the
     * request body this way before replying.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
