// Stand-in for the TSmart cloud (not the real server): the message centre endpoints and the push of new messages.
package com.velrivik.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import com.velrivik.cloudstub.CloudStub.Reply;

/**
 * System, family and device messages (TSmartMessage paths) and the unread dot (/systemMessage/totalPoint/show).
 * A new message is also pushed to its user over MQTT on "{userId}/notice/release" (method "notice", data
 * {messageId, title, content, extra: {id, msgType (0 family, 1 device, 2 system), time, productId, url}}).
 */
public class MessageApi implements HttpHandler {
    private static final Map<CloudStore, MessageApi> BY_STORE = new WeakHashMap<>();
    static final int MSG_FAMILY = 0, MSG_DEVICE = 1, MSG_SYSTEM = 2;

    private final CloudStore store;
    private final int mqttPort;
    private final List<Message> messages = new ArrayList<>();
    private int nextId = 1;
    private MqttClient pusher;

    /** One message as MessageEntity reads it; userId / familyId / deviceId say whose it is. */
    static class Message {
        String id;
        String title;
        String text;
        String content;
        String url = "";
        String time;
        int isRead;
        transient int kind;
        transient String userId;
        transient String familyId;
        transient String deviceId;
    }

    private MessageApi(CloudStore store, int mqttPort) {
        this.store = store;
        this.mqttPort = mqttPort;
    }

    /** Adds the message paths to the HTTP server (pushes go to the broker on 127.0.0.1:mqttPort). */
    static void register(HttpServer http, CloudStore store, int mqttPort) {
        MessageApi api = new MessageApi(store, mqttPort);
        synchronized (BY_STORE) {
            BY_STORE.put(store, api);
        }
        http.createContext("/tsmart-user-api/systemMessage/", api);
        for (String path : new String[]{"/list", "/all/readed", "/delete"}) { // exact paths: the rest stays with the family/device APIs
            http.createContext("/tsmart-user-api/family/message" + path, api);
            http.createContext("/tsmart-device-api/device/message" + path, api);
        }
    }

    /** The message API of a running stand-in: {@code MessageApi.of(stub.getStore())}. */
    public static MessageApi of(CloudStore store) {
        synchronized (BY_STORE) {
            return BY_STORE.get(store);
        }
    }

    /** A new system message for the user (by account name), pushed to it. Returns the message id. */
    public String addSystemMessage(String userName, String title, String content, String url) {
        Message m = add(MSG_SYSTEM, userId(userName), null, null, title, null, content, url);
        push(m, null);
        return m.id;
    }

    /** A new family message for the user, pushed to it. */
    public String addFamilyMessage(String userName, String familyId, String title, String text) {
        Message m = add(MSG_FAMILY, userId(userName), familyId, null, title, text, null, null);
        push(m, null);
        return m.id;
    }

    /** A new message of a device, pushed to the user (its owner). */
    public String addDeviceMessage(String userName, String deviceId, String productId, String title, String text) {
        Message m = add(MSG_DEVICE, userId(userName), null, deviceId, title, text, null, null);
        push(m, productId);
        return m.id;
    }

    private String userId(String userName) {
        CloudStore.User user = store.findUser(userName);
        if (user == null) throw new IllegalArgumentException("no such user: " + userName);
        return user.userId;
    }

    private synchronized Message add(int kind, String userId, String familyId, String deviceId,
                                     String title, String text, String content, String url) {
        Message m = new Message();
        m.id = String.valueOf(nextId++);
        m.kind = kind;
        m.userId = userId;
        m.familyId = familyId;
        m.deviceId = deviceId;
        m.title = title;
        m.text = text;
        m.content = content;
        m.url = url == null ? "" : url;
        m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        messages.add(m);
        return m;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JsonObject b = CloudStub.readBody(ex);
        CloudStore.User user = store.userForToken(ex.getRequestHeaders().getFirst("Authorization"));
        Reply reply = user == null ? Reply.fail(AccountApi.TOKEN_INVALID, "token invalid, please log in")
                : answer(CloudStub.apiPath(ex), b, user.userId);
        CloudStub.send(ex, reply.code == 404 ? 404 : 200, reply);
    }

    private synchronized Reply answer(String path, JsonObject b, String userId) {
        switch (path) {
            case "/systemMessage/list":
                return page(select(MSG_SYSTEM, userId, null, null), b);
            case "/systemMessage/unRead/list":
                return page(select(MSG_SYSTEM, userId, null, 0), b);
            case "/systemMessage/detail":
                for (Message m : select(MSG_SYSTEM, userId, null, null)) {
                    if (m.id.equals(str(b, "id"))) return Reply.ok(m);
                }
                return Reply.fail(AccountApi.MISSING_PARAM, "no such message");
            case "/systemMessage/delete":
                return delete(MSG_SYSTEM, userId, b.get("ids"));
            case "/systemMessage/allRead":
                return markRead(select(MSG_SYSTEM, userId, null, null));
            case "/systemMessage/totalPoint/show": {
                for (Message m : messages) {
                    if (userId.equals(m.userId) && m.isRead == 0) return Reply.ok(true);
                }
                return Reply.ok(false);
            }
            case "/family/message/list":
                return page(select(MSG_FAMILY, userId, str(b, "familyId"), isRead(b)), b);
            case "/family/message/all/readed":
                return markRead(select(MSG_FAMILY, userId, str(b, "familyId"), null));
            case "/family/message/delete":
                return delete(MSG_FAMILY, userId, b.get("ids"));
            case "/device/message/list":
                if (str(b, "deviceId") == null) return Reply.fail(AccountApi.MISSING_PARAM, "deviceId is required");
                return page(select(MSG_DEVICE, userId, str(b, "deviceId"), isRead(b)), b);
            case "/device/message/all/readed":
                if (str(b, "deviceId") == null) return Reply.fail(AccountApi.MISSING_PARAM, "deviceId is required");
                return markRead(select(MSG_DEVICE, userId, str(b, "deviceId"), null));
            case "/device/message/delete":
                return delete(MSG_DEVICE, userId, b.get("ids"));
            default:
                return Reply.fail(404, "no such path: " + path);
        }
    }

    /** The user's messages of a kind, newest first; owner = familyId or deviceId (null: any); read = 0/1 (null: any). */
    private List<Message> select(int kind, String userId, String owner, Integer read) {
        List<Message> out = new ArrayList<>();
        for (int k = messages.size() - 1; k >= 0; k--) {
            Message m = messages.get(k);
            if (m.kind != kind || !userId.equals(m.userId)) continue;
            if (owner != null && !owner.equals(kind == MSG_DEVICE ? m.deviceId : m.familyId)) continue;
            if (read != null && m.isRead != read) continue;
            out.add(m);
        }
        return out;
    }

    private static Reply page(List<Message> list, JsonObject b) {
        int page = Math.max(1, b.has("pageNumber") ? b.get("pageNumber").getAsInt() : 1);
        int size = Math.max(1, b.has("pageSize") ? b.get("pageSize").getAsInt() : 20);
        int from = Math.min(list.size(), (page - 1) * size);
        int to = Math.min(list.size(), from + size);
        Map<String, Object> data = new HashMap<>();
        data.put("total", list.size());
        data.put("list", list.subList(from, to));
        return Reply.ok(data);
    }

    private static Reply markRead(List<Message> list) {
        for (Message m : list) m.isRead = 1;
        return Reply.ok(null);
    }

    /** ids: a JSON array of ids (system) or a comma-joined string (family, device). */
    private Reply delete(int kind, String userId, JsonElement ids) {
        Set<String> set = new HashSet<>();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) if (!e.isJsonNull()) set.add(e.getAsString());
        } else if (ids != null && ids.isJsonPrimitive()) {
            set.addAll(Arrays.asList(ids.getAsString().split(",")));
        }
        set.remove("");
        if (set.isEmpty()) return Reply.fail(AccountApi.MISSING_PARAM, "ids are required");
        for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
            Message m = it.next();
            if (m.kind == kind && userId.equals(m.userId) && set.contains(m.id)) it.remove();
        }
        return Reply.ok(null);
    }

    private static Integer isRead(JsonObject b) {
        return b.has("isRead") && !b.get("isRead").isJsonNull() ? b.get("isRead").getAsInt() : null;
    }

    private static String str(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsString() : null;
    }

    /** Publishes the notice of a new message on "{userId}/notice/release". */
    private synchronized void push(Message m, String productId) {
        JsonObject extra = new JsonObject();
        extra.addProperty("id", m.kind == MSG_DEVICE ? m.deviceId : m.id);
        extra.addProperty("msgType", String.valueOf(m.kind));
        extra.addProperty("time", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()));
        if (productId != null) extra.addProperty("productId", productId);
        extra.addProperty("url", m.url);
        JsonObject data = new JsonObject();
        data.addProperty("messageId", m.id);
        data.addProperty("title", m.title);
        data.addProperty("content", m.text != null ? m.text : m.content);
        data.add("extra", extra);
        JsonObject common = new JsonObject();
        common.addProperty("timestamp", System.currentTimeMillis());
        common.addProperty("serial", m.id);
        JsonObject env = new JsonObject();
        env.addProperty("method", "notice");
        env.add("common", common);
        env.add("data", data);
        try {
            if (pusher == null || !pusher.isConnected()) {
                pusher = new MqttClient("tcp://127.0.0.1:" + mqttPort, "cloud-push-" + System.identityHashCode(this),
                        new MemoryPersistence());
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(true);
                pusher.connect(options);
            }
            pusher.publish(m.userId + "/notice/release", CloudStub.GSON.toJson(env).getBytes(StandardCharsets.UTF_8), 1, false);
            System.out.println("[cloud] pushed message " + m.id + " to user " + m.userId);
        } catch (MqttException e) {
            System.out.println("[cloud] push of message " + m.id + " failed: " + e);
        }
    }
}
