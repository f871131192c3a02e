// Stand-in for the TSmart cloud (not the real server): the scene and linkage endpoints (TSmartSceneLinkage).
package com.velrivik.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.velrivik.cloudstub.CloudStub.Reply;

/**
 * Paths under getDeviceURL() + "/scene_linkage". Scenes and linkages are kept per familyId; actions and conditions
 * are made first (action/add, condition/add: data {"id": "..."}) and joined to a scene or linkage by the id lists of
 * add/edit. Executing a scene applies its device actions in order (a delay action waits its seconds) to the devices:
 * each applied action is recorded ({@link #applied()}) and handed to the {@link Devices} hook, which a device
 * simulation can set to change its data points.
 */
public class SceneApi implements HttpHandler {
    static final int MISSING_PARAM = AccountApi.MISSING_PARAM;
    static final int TOKEN_INVALID = AccountApi.TOKEN_INVALID;
    /** The scene, linkage, action or condition does not exist (any more). */
    static final int DELETED = 200304;

    /** Where executed device actions go besides the record: a device simulation applies the data points. */
    public interface Devices {
        /** uid/deviceId of the device; points: [{i: pointIndex, v: value, n: text}]. */
        void apply(String uid, String deviceId, JsonArray points);
    }

    /** One device action applied by a scene execution. */
    public static class Applied {
        public final String sceneId, uid, deviceId;
        public final JsonArray points;

        Applied(String sceneId, String uid, String deviceId, JsonArray points) {
            this.sceneId = sceneId;
            this.uid = uid;
            this.deviceId = deviceId;
            this.points = points;
        }
    }

    /** Scene or linkage action (SceneActionEntity / LinkageActionEntity). */
    static class Action {
        String id;
        Integer actionType; // linkage: 0 device, 1 scene, 2 delay; null for scene actions
        String uid, deviceId, deviceName, image, command, sceneId, sceneName;
        int delay = -1; // < 0: a device action
        int sort;
    }

    /** Linkage condition (LinkageConditionEntity). */
    static class Condition {
        String id, uid, deviceId, deviceName, inputValue, indexInfo;
        int inputType, compareType, inputIndex, sort;
    }

    static class Scene {
        String id, familyId, sceneName, pic;
        int isLink;
        List<Action> sceneActions = new ArrayList<>();
    }

    static class Linkage {
        String id, familyId, linkName, pic;
        int conditionType, enable;
        List<Condition> linkageInputs = new ArrayList<>();
        List<Action> linkageActions = new ArrayList<>();
    }

    private static final Map<CloudStore, SceneApi> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());

    private final CloudStore store;
    private final Map<String, Scene> scenes = new LinkedHashMap<>();
    private final Map<String, Linkage> linkages = new LinkedHashMap<>();
    private final Map<String, Action> sceneActions = new LinkedHashMap<>();
    private final Map<String, Action> linkageActions = new LinkedHashMap<>();
    private final Map<String, Condition> conditions = new LinkedHashMap<>();
    private final List<Applied> applied = Collections.synchronizedList(new ArrayList<>());
    private final ScheduledExecutorService delays = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "scene-delay");
        t.setDaemon(true);
        return t;
    });
    private volatile Devices devices;
    private volatile long millisPerDelaySecond = 1000;
    private int nextId = 1;

    public SceneApi(CloudStore store) {
        this.store = store;
        BY_STORE.put(store, this);
    }

    /** The scene/linkage API serving the stand-in that owns this store (null before CloudStub.start). */
    public static SceneApi of(CloudStore store) {
        return BY_STORE.get(store);
    }

    /** Device actions applied by scene executions so far, oldest first. */
    public List<Applied> applied() {
        synchronized (applied) {
            return new ArrayList<>(applied);
        }
    }

    public void setDevices(Devices devices) {
        this.devices = devices;
    }

    /** The hook CloudStub sets: each executed action goes to its device as a "command" on the broker, as the app sends one. */
    static Devices over(io.moquette.broker.Server broker) {
        return (uid, deviceId, points) -> {
            DeviceApi.Device d = DeviceApi.current() == null ? null : DeviceApi.current().findByUid(uid);
            if (d == null) return;
            JsonObject command = new JsonObject();
            command.add("command", points);
            JsonArray data = new JsonArray();
            data.add(command);
            JsonObject msg = new JsonObject();
            msg.addProperty("method", "command");
            msg.add("data", data);
            broker.internalPublish(io.netty.handler.codec.mqtt.MqttMessageBuilders.publish()
                    .topicName(d.productId + "/" + uid + "/download/point/data").retained(false)
                    .qos(io.netty.handler.codec.mqtt.MqttQoS.AT_MOST_ONCE)
                    .payload(io.netty.buffer.Unpooled.copiedBuffer(msg.toString(), java.nio.charset.StandardCharsets.UTF_8)).build(), "cloud");
        };
    }

    /** How long one second of a delay action lasts (tests shorten it); 1000 by default. */
    public void setMillisPerDelaySecond(long millis) {
        millisPerDelaySecond = millis;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = CloudStub.apiPath(ex);
        JsonObject b = CloudStub.readBody(ex);
        Reply reply;
        if (store.userForToken(ex.getRequestHeaders().getFirst("Authorization")) == null) {
            reply = Reply.fail(TOKEN_INVALID, "token missing or unknown");
        } else {
            synchronized (this) {
                reply = answer(path.substring("/scene_linkage".length()), b);
            }
        }
        CloudStub.send(ex, reply.code == 404 ? 404 : 200, reply);
    }

    private Reply answer(String path, JsonObject b) {
        String familyId = str(b, "familyId");
        String id = str(b, "id");
        if (path.endsWith("/list") || path.endsWith("/detail")) { // answered with the devices' current names
            for (Action a : sceneActions.values()) a.deviceName = deviceName(a.uid, a.deviceId, a.deviceName);
            for (Action a : linkageActions.values()) a.deviceName = deviceName(a.uid, a.deviceId, a.deviceName);
            for (Condition c : conditions.values()) c.deviceName = deviceName(c.uid, c.deviceId, c.deviceName);
        }
        switch (path) {
            // ---- scenes
            case "/scene/list":
                return page(filter(scenes.values(), familyId), b);
            case "/scene/detail": {
                Scene s = scenes.get(id);
                return s == null ? Reply.fail(DELETED, "scene deleted") : Reply.ok(s);
            }
            case "/scene/add":
            case "/scene/edit": {
                if (familyId == null || str(b, "sceneName") == null) return Reply.fail(MISSING_PARAM, "familyId and sceneName are required");
                Scene s;
                if (path.endsWith("add")) {
                    s = new Scene();
                    s.id = newId();
                    s.familyId = familyId;
                    scenes.put(s.id, s);
                } else if ((s = scenes.get(id)) == null) {
                    return Reply.fail(DELETED, "scene deleted");
                }
                s.sceneName = str(b, "sceneName");
                s.pic = str(b, "pic") == null ? "1" : str(b, "pic");
                s.isLink = num(b, "isLink", 0);
                s.sceneActions = join(sceneActions, str(b, "actionIds"));
                return Reply.ok(idOf(s.id));
            }
            case "/scene/delete":
                if (scenes.remove(id) == null) return Reply.fail(DELETED, "scene deleted");
                for (Linkage l : linkages.values()) l.linkageActions.removeIf(a -> id.equals(a.sceneId));
                return Reply.ok(null);
            case "/scene/execute": {
                Scene s = scenes.get(id);
                if (s == null) return Reply.fail(DELETED, "scene deleted");
                execute(s.id, new ArrayList<>(s.sceneActions), 0);
                return Reply.ok(null);
            }
            case "/scene/action/add": {
                Action a = action(b, null);
                if (a == null) return Reply.fail(MISSING_PARAM, "a device (uid, command) or a delay is required");
                sceneActions.put(a.id, a);
                return Reply.ok(idOf(a.id));
            }
            case "/scene/action/edit":
                return edit(sceneActions.get(id), b);
            case "/scene/action/delete":
                for (String one : ids(str(b, "ids"))) {
                    sceneActions.remove(one);
                    for (Scene s : scenes.values()) s.sceneActions.removeIf(a -> one.equals(a.id));
                }
                return Reply.ok(null);
            // ---- linkages
            case "/linkage/list":
                return page(filter(linkages.values(), familyId), b);
            case "/linkage/detail": {
                Linkage l = linkages.get(id);
                return l == null ? Reply.fail(DELETED, "linkage deleted") : Reply.ok(l);
            }
            case "/linkage/add":
            case "/linkage/edit": {
                if (familyId == null || str(b, "linkageName") == null) return Reply.fail(MISSING_PARAM, "familyId and linkageName are required");
                Linkage l;
                if (path.endsWith("add")) {
                    l = new Linkage();
                    l.id = newId();
                    l.familyId = familyId;
                    linkages.put(l.id, l);
                } else if ((l = linkages.get(id)) == null) {
                    return Reply.fail(DELETED, "linkage deleted");
                }
                l.linkName = str(b, "linkageName");
                l.pic = str(b, "pic") == null ? "1" : str(b, "pic");
                l.conditionType = num(b, "conditionType", 0);
                l.linkageActions = join(linkageActions, str(b, "actionIds"));
                List<Condition> inputs = new ArrayList<>();
                for (String one : ids(str(b, "inputIds"))) {
                    Condition c = conditions.get(one);
                    if (c != null) {
                        c.sort = inputs.size();
                        inputs.add(c);
                    }
                }
                l.linkageInputs = inputs;
                return Reply.ok(idOf(l.id));
            }
            case "/linkage/delete":
                return linkages.remove(id) == null ? Reply.fail(DELETED, "linkage deleted") : Reply.ok(null);
            case "/linkage/on-off": {
                Linkage l = linkages.get(id);
                if (l == null) return Reply.fail(DELETED, "linkage deleted");
                l.enable = num(b, "enable", l.enable);
                return Reply.ok(null);
            }
            case "/linkage/action/add": {
                int type = num(b, "actionType", 0);
                if (type == 1) { // one action per scene: {"id": "a1,a2"} in the order of sceneIds
                    List<String> made = new ArrayList<>();
                    for (String sceneId : ids(str(b, "sceneIds"))) {
                        Scene s = scenes.get(sceneId);
                        if (s == null) return Reply.fail(DELETED, "scene deleted");
                        Action a = new Action();
                        a.id = newId();
                        a.actionType = 1;
                        a.sceneId = s.id;
                        a.sceneName = s.sceneName;
                        a.image = s.pic;
                        linkageActions.put(a.id, a);
                        made.add(a.id);
                    }
                    if (made.isEmpty()) return Reply.fail(MISSING_PARAM, "sceneIds are required");
                    return Reply.ok(idOf(String.join(",", made)));
                }
                Action a = action(b, type);
                if (a == null) return Reply.fail(MISSING_PARAM, "a device (uid, command) or a delay is required");
                linkageActions.put(a.id, a);
                return Reply.ok(idOf(a.id));
            }
            case "/linkage/action/edit": {
                Action a = linkageActions.get(id);
                if (a != null && num(b, "actionType", 0) == 1) {
                    Scene s = scenes.get(str(b, "sceneId"));
                    if (s == null) return Reply.fail(DELETED, "scene deleted");
                    a.sceneId = s.id;
                    a.sceneName = s.sceneName;
                    a.image = s.pic;
                    return Reply.ok(null);
                }
                return edit(a, b);
            }
            case "/linkage/action/delete":
                for (String one : ids(str(b, "ids"))) {
                    linkageActions.remove(one);
                    for (Linkage l : linkages.values()) l.linkageActions.removeIf(a -> one.equals(a.id));
                }
                return Reply.ok(null);
            case "/linkage/condition/add":
            case "/linkage/condition/edit": {
                Condition c;
                if (path.endsWith("add")) {
                    if (str(b, "uid") == null && str(b, "deviceId") == null && num(b, "inputType", 0) == 0) {
                        return Reply.fail(MISSING_PARAM, "a device condition needs uid or deviceId");
                    }
                    c = new Condition();
                    c.id = newId();
                    c.uid = str(b, "uid");
                    c.deviceId = str(b, "deviceId");
                    c.deviceName = deviceName(c.uid, c.deviceId, null);
                    conditions.put(c.id, c);
                } else if ((c = conditions.get(id)) == null) {
                    return Reply.fail(DELETED, "condition deleted");
                }
                c.inputType = num(b, "inputType", c.inputType);
                c.compareType = num(b, "compareType", c.compareType);
                c.inputIndex = num(b, "inputIndex", c.inputIndex);
                if (str(b, "inputValue") != null) c.inputValue = str(b, "inputValue");
                if (str(b, "indexInfo") != null) c.indexInfo = str(b, "indexInfo");
                return Reply.ok(path.endsWith("add") ? idOf(c.id) : null);
            }
            case "/linkage/condition/delete":
                for (String one : ids(str(b, "ids"))) {
                    conditions.remove(one);
                    for (Linkage l : linkages.values()) l.linkageInputs.removeIf(c -> one.equals(c.id));
                }
                return Reply.ok(null);
            default:
                return Reply.fail(404, "no such path: /scene_linkage" + path);
        }
    }

    /** Applies the actions from index `from` on; a delay action schedules the rest after its seconds. */
    private void execute(String sceneId, List<Action> actions, int from) {
        actions.sort(Comparator.comparingInt(a -> a.sort));
        for (int i = from; i < actions.size(); i++) {
            Action a = actions.get(i);
            if (a.delay >= 0) {
                final int next = i + 1;
                delays.schedule(() -> execute(sceneId, actions, next), a.delay * millisPerDelaySecond, TimeUnit.MILLISECONDS);
                return;
            }
            JsonArray points = parseCommand(a.command);
            applied.add(new Applied(sceneId, a.uid, a.deviceId, points));
            Devices d = devices;
            if (d != null) d.apply(a.uid, a.deviceId, points);
        }
    }

    private static JsonArray parseCommand(String command) {
        try {
            JsonElement e = JsonParser.parseString(command == null ? "[]" : command);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException bad) {
            return new JsonArray();
        }
    }

    /** A new device action (uid or deviceId + command) or delay action (delay seconds) from the body, or null. */
    private Action action(JsonObject b, Integer actionType) {
        Action a = new Action();
        a.actionType = actionType;
        if (b.has("delay") && !b.get("delay").isJsonNull() && (actionType == null || actionType == 2)) {
            a.delay = b.get("delay").getAsInt();
            if (actionType == null && a.delay < 0) return null;
        } else {
            a.uid = str(b, "uid");
            a.deviceId = str(b, "deviceId");
            a.command = str(b, "command");
            if ((a.uid == null && a.deviceId == null) || a.command == null) return null;
            if (actionType == null) a.delay = -1;
            a.deviceName = deviceName(a.uid, a.deviceId, null);
        }
        a.id = newId();
        return a;
    }

    /** The name of the bound device (by uid or deviceId) now; the one known before when it is no longer bound. */
    private static String deviceName(String uid, String deviceId, String known) {
        DeviceApi api = DeviceApi.current();
        DeviceApi.Device d = api == null ? null : api.findByUid(uid);
        if (d == null && api != null) d = api.findById(deviceId);
        return d == null ? known : d.deviceName;
    }

    private static Reply edit(Action a, JsonObject b) {
        if (a == null) return Reply.fail(DELETED, "action deleted");
        if (a.delay >= 0) {
            if (b.has("delay") && !b.get("delay").isJsonNull()) a.delay = b.get("delay").getAsInt();
        } else if (str(b, "command") != null) {
            a.command = str(b, "command");
        }
        return Reply.ok(null);
    }

    /** The actions of the comma-joined ids, in that order, numbered by `sort`. */
    private static List<Action> join(Map<String, Action> all, String idList) {
        List<Action> list = new ArrayList<>();
        for (String one : ids(idList)) {
            Action a = all.get(one);
            if (a != null) {
                a.sort = list.size();
                list.add(a);
            }
        }
        return list;
    }

    private static <T> List<T> filter(Iterable<T> all, String familyId) {
        List<T> list = new ArrayList<>();
        for (T t : all) {
            String f = t instanceof Scene ? ((Scene) t).familyId : ((Linkage) t).familyId;
            if (familyId == null || familyId.equals(f)) list.add(t);
        }
        return list;
    }

    /** {total, list} of page pageNumber (from 1) of pageSize items. */
    private static Reply page(List<?> all, JsonObject b) {
        int number = Math.max(1, num(b, "pageNumber", 1));
        int size = Math.max(1, num(b, "pageSize", 20));
        int from = Math.min(all.size(), (number - 1) * size);
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.add("list", CloudStub.GSON.toJsonTree(all.subList(from, Math.min(all.size(), from + size))));
        return new Reply(0, "success", data);
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static JsonObject idOf(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    private static List<String> ids(String idList) {
        List<String> list = new ArrayList<>();
        if (idList == null) return list;
        for (String one : idList.split(",")) {
            if (!one.trim().isEmpty()) list.add(one.trim());
        }
        return list;
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject b, String key, int def) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? def : e.getAsInt();
    }
}
