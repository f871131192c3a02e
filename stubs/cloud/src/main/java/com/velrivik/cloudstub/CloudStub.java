// Stand-in for the TSmart cloud (not the real server): serves the HTTP API the app calls and an MQTT broker, in memory.
package com.velrivik.cloudstub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Main class: starts the HTTP API (JDK HttpServer) and the MQTT broker (embedded Moquette) on 127.0.0.1.
 * Usage: CloudStub HTTP_PORT [MQTT_PORT] (0 = a free port; MQTT_PORT absent = a free port).
 */
public class CloudStub {
    static final Gson GSON = new Gson();
    /** Path prefixes the app puts before an API path (TSmartEnvironment: user, device and domain business names). */
    static final String[] PREFIXES = {"/tsmart-user-api", "/tsmart-device-api", "/tsmart-domain"};

    private final CloudStore store = new CloudStore();
    private HttpServer http;
    private Server broker;

    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int mqttPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        final CloudStub stub = new CloudStub();
        int[] ports = stub.start(httpPort, mqttPort);
        System.out.println("HTTP_PORT=" + ports[0]);
        System.out.println("MQTT_PORT=" + ports[1]);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
    }

    /** Starts both servers; a port of 0 picks a free one. Returns {httpPort, mqttPort}. */
    public int[] start(int httpPort, int mqttPort) throws IOException {
        if (System.getProperty("org.slf4j.simpleLogger.defaultLogLevel") == null) {
            System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn");
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        AccountApi account = new AccountApi(store);
        http.createContext("/tsmart-user-api/", account);
        http.createContext("/tsmart-domain/", account);
        http.createContext("/domain/", account);
        http.createContext("/country/", account);
        new MineApi(store).register(http);
        http.createContext("/tsmart-device-api/scene_linkage/", new SceneApi(store));
        FamilyApi.register(http, store);
        DeviceApi devices = new DeviceApi(store);
        http.createContext("/tsmart-device-api/", devices);
        SetupNetApi.register(http, store);
        http.createContext("/", ex -> send(ex, 404, Reply.fail(404, "no such path: " + ex.getRequestURI().getPath())));
        http.start();

        if (mqttPort == 0) { // Moquette fills in its bound port asynchronously, so choose a free one here
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                mqttPort = free.getLocalPort();
            }
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(mqttPort));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false"); // Moquette would otherwise call out to its telemetry site
        broker = new Server();
        broker.startServer(new MemoryConfig(p)); // no password_file: any username/password is accepted
        SceneApi.of(store).setDevices(SceneApi.over(broker));
        broker.addInterceptHandler(new AbstractInterceptHandler() { // the cloud hears its devices' reports
            @Override
            public String getID() {
                return "cloud";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                try {
                    devices.report(msg.getTopicName(), msg.getPayload().toString(StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    System.out.println("[cloud] unreadable report on " + msg.getTopicName() + ": " + e);
                }
                super.onPublish(msg); // releases the payload
            }
        });
        devices.upgradeListener = (d, version) -> { // the device performs the upgrade the cloud accepted
            SimulatedDevice sim = SimulatedDevice.find(d.gatewayUid);
            if (sim != null) sim.upgrade(version);
        };
        MessageApi.register(http, store, mqttPort);
        return new int[]{http.getAddress().getPort(), mqttPort};
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (broker != null) broker.stopServer();
        http = null;
        broker = null;
    }

    public CloudStore getStore() {
        return store;
    }

    /** The API path without the business prefix, e.g. "/appLogin/v2/login". */
    static String apiPath(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        for (String prefix : PREFIXES) {
            if (path.startsWith(prefix + "/")) return path.substring(prefix.length());
        }
        return path;
    }

    /** The JSON object body of a request, with the query parameters added; empty when there is none. */
    static JsonObject readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        JsonObject body = new JsonObject();
        if (text.startsWith("{")) body = JsonParser.parseString(text).getAsJsonObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                String key = URLDecoder.decode(kv[0], "UTF-8");
                if (!body.has(key)) body.addProperty(key, kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return body;
    }

    static void send(HttpExchange ex, int status, Reply reply) throws IOException {
        if (reply.code == AccountApi.TOKEN_INVALID && CloudStore.KICKED.contains(ex.getRequestHeaders().getFirst("Authorization"))) {
            reply = Reply.fail(AccountApi.KICKED, "password changed on another phone, please log in again");
        }
        JsonObject env = new JsonObject();
        env.addProperty("code", reply.code);
        env.addProperty("msg", reply.msg);
        env.add("data", reply.data);
        System.out.println("[cloud] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + reply.code);
        send(ex, status, "application/json;charset=utf-8", GSON.toJson(env));
    }

    static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** One answer in the envelope {code, msg, data}: code 0 is success. */
    static class Reply {
        final int code;
        final String msg;
        final JsonElement data;

        Reply(int code, String msg, JsonElement data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        static Reply ok(Object data) {
            return new Reply(0, "success", data == null ? new JsonObject() : GSON.toJsonTree(data));
        }

        static Reply fail(int code, String msg) {
            return new Reply(code, msg, null);
        }
    }
}
