// Stand-in for the TSmart cloud (not the real server): the device endpoints (devices bound to families, rename, unbind,
// info, data points, timers, firmware, sharing, location, messages), in memory.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.velrivik.cloudstub.CloudStub.Reply;

/**
 * Paths are those of the app's TSmartDevice after getDeviceURL() (see CloudStub.PREFIXES). The device records are
 * shared with the MQTT side of the stand-in through {@link #current()} and the public members of {@link Device}.
 */
public class DeviceApi implements HttpHandler {
    static final int MISSING_PARAM = 200100;
    static final int TOKEN_INVALID = 200106;
    static final int NO_DEVICE = 200201;
    static final int NOT_ADMIN = 200202;
    /** checkFirmwareVersion: the device already runs the newest firmware. */
    static final int FIRMWARE_LATEST = 200203;
    static final int NO_TASK = 200304;
    static final int NO_INVITE = 200401;

    /** The simulated product: a switchable heater with a mode and a target temperature. */
    public static final String SIM_PRODUCT_ID = "sim00000000000000000000000000001";
    public static final String SIM_PRODUCT_NAME = "Simulated heater";
    public static final String SIM_FIRMWARE = "1.0.0";
    /** The newer firmware the stand-in knows for the simulated product. */
    public static final String SIM_FIRMWARE_NEW = "1.1.0";

    private static volatile DeviceApi current;

    private final CloudStore store;
    private final Map<String, Device> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Task> tasks = Collections.synchronizedMap(new LinkedHashMap<>());
    /** invite code -> share invitation (by account or by QR code) */
    private final Map<String, Invite> invites = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Message> messages = Collections.synchronizedList(new ArrayList<>());
    /** users who called this API, by userId (share lists show them) */
    private final Map<String, CloudStore.User> users = Collections.synchronizedMap(new LinkedHashMap<>());
    private final AtomicInteger nextId = new AtomicInteger(1);
    /** Called when the app asks for a firmware upgrade (the MQTT side may report progress). */
    public volatile UpgradeListener upgradeListener;

    public interface UpgradeListener {
        void onUpgradeStarted(Device device, String toVersion);
    }

    /** One device as the app's TBDevice reads it; points are pointIndex -> value. */
    public static class Device {
        public String id;
        /** the device uid (TBDevice.gatewayUid / getDeviceUid()) */
        public String gatewayUid;
        /** MAC (TBDevice.extAddr) */
        public String extAddr;
        public String SN;
        public String productId;
        public String deviceName;
        public String model;
        public int deviceType;
        public volatile int online;
        public String version = SIM_FIRMWARE;
        public String familyId;
        public String roomId;
        public String imagePath = "";
        public String companyId;
        public transient String ownerUserId;
        public transient final List<String> sharedUserIds = Collections.synchronizedList(new ArrayList<>());
        public transient final Map<String, String> points = Collections.synchronizedMap(new LinkedHashMap<>());
        /** -1 none, 0 upgrading, 100 done */
        public transient volatile int upgradeStatus = -1;
        public transient String longitude;
        public transient String latitude;

        public synchronized boolean isOnline() {
            return online != 0;
        }
    }

    static class Task {
        String id;
        String uid;
        String deviceId;
        String cron;
        String command;
        int enable = 1;
    }

    static class Invite {
        String code;
        String senderUserId;
        String senderName;
        String account;
        List<String> uids = new ArrayList<>();
        long createTime = System.currentTimeMillis();
    }

    static class Message {
        String id;
        transient String userId;
        String deviceId;
        String title;
        String content;
        int eventLevel;
        int messageStatus;
        String time;
    }

    DeviceApi(CloudStore store) {
        this.store = store;
        current = this;
    }

    /** The device API of the stand-in started last (for the MQTT side and tests). */
    public static DeviceApi current() {
        return current;
    }

    // ---- accessors for the MQTT side and tests ----

    public List<Device> devices() {
        synchronized (devices) {
            return new ArrayList<>(devices.values());
        }
    }

    public Device findById(String id) {
        return id == null ? null : devices.get(id);
    }

    public Device findByUid(String uid) {
        if (uid == null) return null;
        for (Device d : devices()) if (uid.equals(d.gatewayUid)) return d;
        return null;
    }

    public Device findByMac(String mac) {
        if (mac == null) return null;
        for (Device d : devices()) if (mac.equalsIgnoreCase(d.extAddr)) return d;
        return null;
    }

    /**
     * A device's report heard on the broker ("{productId}/{uid}/business" or ".../upload/point/data"): its record
     * follows its online state, the point values it uploads and its upgrade progress (and the version it then runs).
     */
    void report(String topic, String text) {
        String[] t = topic.split("/", 3);
        Device d = t.length < 3 || !(t[2].equals("business") || t[2].equals("upload/point/data")) ? null : findByUid(t[1]);
        if (d == null) return;
        JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
        String method = str(msg, "method");
        for (JsonElement e : msg.getAsJsonArray("data")) {
            JsonObject o = e.getAsJsonObject();
            if ("online".equals(method)) {
                d.online = o.get("online").getAsBoolean() ? 1 : 0;
            } else if ("upgradeProgress".equals(method)) {
                if (o.has("version")) d.version = str(o, "version");
                d.upgradeStatus = o.get("status").getAsInt();
            } else if ("command".equals(method)) {
                for (Map.Entry<String, JsonElement> p : o.getAsJsonObject("command").entrySet()) {
                    JsonObject point = p.getValue().getAsJsonObject();
                    d.points.put(point.get("i").getAsString(), point.get("v").getAsString());
                }
            }
        }
    }

    /** Adds a message to the user's device message center. */
    public void addMessage(String userId, Device d, String text) {
        Message m = new Message();
        m.id = String.valueOf(nextId.getAndIncrement());
        m.userId = userId;
        m.deviceId = d == null ? "" : d.id;
        m.title = d == null ? "" : d.deviceName;
        m.content = text;
        m.time = String.valueOf(System.currentTimeMillis());
        messages.add(m);
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = CloudStub.apiPath(ex);
        JsonObject b = CloudStub.readBody(ex);
        CloudStore.User user = store.userForToken(ex.getRequestHeaders().getFirst("Authorization"));
        if (user != null) users.put(user.userId, user);
        Reply reply = user == null ? Reply.fail(TOKEN_INVALID, "token invalid, please log in") : answer(path, b, user);
        CloudStub.send(ex, reply.code == 404 ? 404 : 200, reply);
    }

    Reply answer(String path, JsonObject b, CloudStore.User user) {
        switch (path) {
            case "/family/device/bind": { // familyDeviceBind
                String uid = str(b, "deviceId");
                if (uid == null || str(b, "familyId") == null) return Reply.fail(MISSING_PARAM, "familyId and deviceId are required");
                Device d = findByUid(uid);
                SetupNetApi.Product product = SetupNetApi.product(str(b, "productId"));
                if (d == null && product == null) return Reply.fail(NO_DEVICE, "no such product");
                if (d == null) {
                    d = new Device();
                    d.id = UUID.randomUUID().toString().replace("-", "");
                    d.gatewayUid = uid;
                    d.extAddr = str(b, "deviceMac") == null ? uid : str(b, "deviceMac");
                    d.SN = "SN" + uid;
                    d.productId = product.id;
                    d.deviceName = product.name;
                    d.model = product.model;
                    d.online = 1;
                    for (String[] p : product.points) d.points.put(p[0], p[3]);
                    devices.put(d.id, d);
                }
                if (SimulatedDevice.find(uid) != null) SimulatedDevice.find(uid).setDeviceId(d.id); // it reports under it
                d.familyId = str(b, "familyId");
                d.roomId = str(b, "roomId");
                d.ownerUserId = user.userId;
                d.latitude = str(b, "latitude");
                d.longitude = str(b, "longitude");
                JsonObject data = new JsonObject();
                data.addProperty("id", d.id);
                return Reply.ok(data);
            }
            case "/family/device/list": { // getFamilyDeviceList
                String familyId = str(b, "familyId");
                String roomId = str(b, "roomId");
                List<Device> list = new ArrayList<>();
                for (Device d : devices()) {
                    boolean mine = familyId != null && familyId.equals(d.familyId) && (roomId == null || roomId.equals(d.roomId));
                    if (mine || (roomId == null && d.sharedUserIds.contains(user.userId))) list.add(d);
                }
                return page(jsonList(list), b);
            }
            case "/family/device/count": { // TSmartFamily.getFamilyDeviceCount
                int n = 0;
                for (Device d : devices()) {
                    if (str(b, "familyId") != null && str(b, "familyId").equals(d.familyId)
                            && (str(b, "roomId") == null || str(b, "roomId").equals(d.roomId))) n++;
                }
                return Reply.ok(n);
            }
            case "/family/room/device/add": // familyRoomDeviceAdd (a device set up over the hotspot: SetupNetApi first)
            case "/family/room/device/remove": { // familyRoomDeviceRemove
                Device d = findById(str(b, "deviceId"));
                if (d == null) return Reply.fail(NO_DEVICE, "no such device");
                d.roomId = path.endsWith("/add") ? str(b, "roomId") : null;
                return Reply.ok(null);
            }
            case "/device/list": { // deviceAll
                List<Device> list = new ArrayList<>();
                for (Device d : devices()) {
                    if (user.userId.equals(d.ownerUserId) || d.sharedUserIds.contains(user.userId)) list.add(d);
                }
                return page(jsonList(list), b);
            }
            case "/device/info": { // getDeviceInfo
                Device d = findById(str(b, "deviceId"));
                return d == null ? Reply.fail(NO_DEVICE, "no such device") : new Reply(0, "success", json(d));
            }
            case "/device/name/modify": { // modifyDeviceName
                Device d = findById(str(b, "deviceId"));
                if (d == null) return Reply.fail(NO_DEVICE, "no such device");
                if (str(b, "deviceName") == null) return Reply.fail(MISSING_PARAM, "deviceName is required");
                d.deviceName = str(b, "deviceName");
                return Reply.ok(null);
            }
            case "/device/unbind": { // deviceUnbind
                Device d = findByUid(str(b, "uid"));
                if (d == null) return Reply.fail(NO_DEVICE, "no such device");
                if (!user.userId.equals(d.ownerUserId)) return Reply.fail(NOT_ADMIN, "only the owner can remove the device");
                devices.remove(d.id);
                if (SetupNetApi.of(store) != null) SetupNetApi.of(store).unbind(d.gatewayUid);
                return Reply.ok(null);
            }
            case "/product/dataPoint/list": // appAllPointList (by product)
                return page(CloudStub.GSON.fromJson(points(str(b, "productId"), null), List.class), b);
            case "/device/dataPoint/detail": { // deviceDataPointDetail
                Device d = findById(str(b, "deviceId"));
                if (d == null) return Reply.fail(NO_DEVICE, "no such device");
                JsonObject data = new JsonObject();
                JsonObject map = new JsonObject();
                JsonArray enums = new JsonArray();
                for (JsonElement e : points(d.productId, d)) {
                    JsonObject p = e.getAsJsonObject();
                    map.add(p.get("pointName").getAsString(), p);
                    for (JsonElement en : p.getAsJsonArray("dataPointEnums")) enums.add(en);
                }
                data.add("pointMap", map);
                data.add("dataPointEnums", enums);
                return Reply.ok(data);
            }
            case "/device/task/list": { // deviceTaskList
                String uid = str(b, "uid");
                List<Task> list = new ArrayList<>();
                synchronized (tasks) {
                    for (Task t : tasks.values()) {
                        if (uid != null && (uid.equals(t.uid) || uid.equals(t.deviceId))) list.add(t);
                    }
                }
                return Reply.ok(list);
            }
            case "/device/task/save": { // deviceTaskSave
                Device d = findByUid(str(b, "uid"));
                if (d == null) d = findById(str(b, "uid"));
                if (d == null) return Reply.fail(NO_DEVICE, "no such device");
                Task t = new Task();
                t.id = String.valueOf(nextId.getAndIncrement());
                t.uid = d.gatewayUid;
                t.deviceId = d.id;
                t.cron = str(b, "cron");
                t.command = str(b, "command");
                tasks.put(t.id, t);
                JsonObject data = new JsonObject();
                data.addProperty("id", t.id);
                return Reply.ok(data);
            }
            case "/device/task/edit": { // deviceTaskEdit
                Task t = tasks.get(str(b, "id"));
                if (t == null) return Reply.fail(NO_TASK, "the timing was deleted");
                if (b.has("cron")) t.cron = str(b, "cron");
                if (b.has("command")) t.command = str(b, "command");
                if (b.has("enable")) t.enable = b.get("enable").getAsInt();
                return Reply.ok(null);
            }
            case "/device/task/delete": // deviceTaskDelete
                return tasks.remove(str(b, "id")) == null ? Reply.fail(NO_TASK, "the timing was deleted") : Reply.ok(null);
            case "/device/firmware/check": { // checkFirmwareVersion
                Device d = findById(str(b, "deviceId"));
                if (d == null) return Reply.fail(NO_DEVICE, "no such device");
                if (SIM_FIRMWARE_NEW.equals(d.version) || !SIM_PRODUCT_ID.equals(d.productId)) {
                    return Reply.fail(FIRMWARE_LATEST, "the firmware is the latest");
                }
                JsonObject task = new JsonObject();
                task.addProperty("id", "fw-" + SIM_FIRMWARE_NEW);
                task.addProperty("startVersion", d.version);
                task.addProperty("endVersion", SIM_FIRMWARE_NEW);
                task.addProperty("productId", d.productId);
                task.addProperty("remark", "Faster heating; fixes the timer drift.");
                JsonObject pkg = new JsonObject();
                pkg.addProperty("name", SIM_FIRMWARE_NEW);
                JsonObject v = new JsonObject();
                v.addProperty("updateStatus", d.upgradeStatus == 0 ? 0 : 1);
                v.add("firmwareUpdateTask", task);
                v.add("firmwareUpdatePackage", pkg);
                JsonArray list = new JsonArray();
                list.add(v);
                return Reply.ok(list);
            }
            case "/device/firmware/update": { // firmwareUpdate
                Device d = findById(str(b, "deviceId"));
                if (d == null) return Reply.fail(NO_DEVICE, "no such device");
                if (!("fw-" + SIM_FIRMWARE_NEW).equals(str(b, "firmwareUpdateTaskId"))) return Reply.fail(MISSING_PARAM, "unknown upgrade task");
                if (!d.isOnline()) return Reply.fail(NO_DEVICE, "the device is offline");
                d.upgradeStatus = 0;
                UpgradeListener l = upgradeListener;
                if (l != null) l.onUpgradeStarted(d, SIM_FIRMWARE_NEW);
                return Reply.ok(null);
            }
            case "/device/location/get": { // getDeviceLocation
                Device d = findById(str(b, "deviceId"));
                if (d == null) return Reply.fail(NO_DEVICE, "no such device");
                JsonObject data = new JsonObject();
                data.addProperty("deviceId", d.id);
                data.addProperty("longitude", d.longitude);
                data.addProperty("latitude", d.latitude);
                return Reply.ok(data);
            }
            case "/device/location/upload": { // uploadDeviceLocation
                Device d = findById(str(b, "deviceId"));
                if (d == null) return Reply.fail(NO_DEVICE, "no such device");
                d.longitude = str(b, "longitude");
                d.latitude = str(b, "latitude");
                return Reply.ok(null);
            }
            case "/device/share/users": { // getShareUsers
                Device d = findByUid(str(b, "deviceId"));
                if (d == null) d = findById(str(b, "deviceId"));
                if (d == null) return Reply.fail(NO_DEVICE, "no such device");
                JsonArray list = new JsonArray();
                for (String uid : new ArrayList<>(d.sharedUserIds)) {
                    CloudStore.User u = users.get(uid);
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", uid);
                    o.addProperty("userName", u == null ? "" : u.nickName);
                    o.addProperty("phone", u == null ? "" : u.phone);
                    o.addProperty("email", u == null ? "" : u.email);
                    o.addProperty("headImgUrl", "");
                    list.add(o);
                }
                return Reply.ok(list);
            }
            case "/device/share/user/remove": { // removeSharedUser
                Device d = findByUid(str(b, "deviceId"));
                if (d == null) d = findById(str(b, "deviceId"));
                if (d == null) return Reply.fail(NO_DEVICE, "no such device");
                d.sharedUserIds.remove(str(b, "userId"));
                return Reply.ok(null);
            }
            case "/device/share/invite/account": { // shareInvitionByAccount(uids, account): a share message for the other account
                String account = str(b, "account");
                CloudStore.User to = store.findUser(account);
                if (to == null) return Reply.fail(AccountApi.NO_ACCOUNT, "account not registered");
                Invite inv = newInvite(user, str(b, "familyId"));
                inv.account = to.userName;
                return Reply.ok(null);
            }
            case "/device/share/invite/code": { // addInvition(uids): the QR content of a share (QRShareBean, type 1)
                Invite inv = newInvite(user, str(b, "uids"));
                JsonObject common = new JsonObject();
                common.addProperty("type", 1);
                JsonObject payload = new JsonObject();
                payload.addProperty("inviteId", inv.code);
                payload.addProperty("inviteName", inv.senderName);
                JsonObject data = new JsonObject();
                data.add("common", common);
                data.add("payload", payload);
                return Reply.ok(data);
            }
            case "/device/share/invite/accept": { // acceptShareInvite: accept a share (scanned QR code or share message)
                Invite inv = invites.remove(str(b, "inviteCode"));
                if (inv == null) return Reply.fail(NO_INVITE, "the share is no longer valid");
                if (inv.account != null && !inv.account.equals(user.userName)) {
                    invites.put(inv.code, inv);
                    return Reply.fail(NO_INVITE, "the share is for another account");
                }
                for (String uid : inv.uids) {
                    Device d = findByUid(uid);
                    if (d != null && !d.sharedUserIds.contains(user.userId) && !user.userId.equals(d.ownerUserId)) {
                        d.sharedUserIds.add(user.userId);
                    }
                }
                return Reply.ok(null);
            }
            case "/device/share/message/list": { // getShareMsg: shares waiting for this account
                JsonArray list = new JsonArray();
                synchronized (invites) {
                    for (Invite inv : invites.values()) {
                        if (!user.userName.equals(inv.account)) continue;
                        for (String uid : inv.uids) {
                            Device d = findByUid(uid);
                            JsonObject o = new JsonObject();
                            o.addProperty("id", inv.code);
                            o.addProperty("deviceId", d == null ? uid : d.id);
                            o.addProperty("deviceName", d == null ? "" : d.deviceName);
                            o.addProperty("sender", inv.senderName);
                            o.addProperty("status", 0);
                            o.addProperty("time", String.valueOf(inv.createTime));
                            list.add(o);
                        }
                    }
                }
                // the app's callback reads each page element as a List<ShareMessageInfo>: one element holds them all
                JsonArray pages = new JsonArray();
                pages.add(list);
                JsonObject data = new JsonObject();
                data.addProperty("total", list.size());
                data.add("list", pages);
                return new Reply(0, "success", data);
            }
            case "/device/share/message/delete": // delShareMsg: refuse a share
                return invites.remove(str(b, "id")) == null ? Reply.fail(NO_INVITE, "no such share") : page(new ArrayList<>(), b);
            case "/device/message/event/list": { // msgStatus(page, size, eventLevel)
                List<Message> list = new ArrayList<>();
                synchronized (messages) {
                    for (Message m : messages) if (user.userId.equals(m.userId)) list.add(m);
                }
                // the app's callback reads each page element as a List<MessageInfo>: one element holds the page
                Reply one = page(list, b);
                JsonObject data = one.data.getAsJsonObject();
                JsonArray pages = new JsonArray();
                pages.add(data.get("list"));
                data.add("list", pages);
                return one;
            }
            case "/device/message/event/read": { // msgStatus(id, status): status 2 deletes message id (sent as eventLevel)
                String id = str(b, "eventLevel");
                if (b.has("messageStatus") && b.get("messageStatus").getAsInt() != 2) return Reply.ok(0);
                synchronized (messages) {
                    messages.removeIf(m -> m.id.equals(id) && user.userId.equals(m.userId));
                }
                return Reply.ok(0);
            }
            default:
                return Reply.fail(404, "no such path: " + path);
        }
    }

    /** A device as TBDevice JSON, with its room's current name and pointDataMap {name: {pointIndex, pointName, value, type}}. */
    JsonObject json(Device d) {
        JsonObject o = CloudStub.GSON.toJsonTree(d).getAsJsonObject();
        o.addProperty("roomName", FamilyApi.roomName(store, d.roomId));
        JsonObject map = new JsonObject();
        for (JsonElement e : points(d.productId, null)) {
            JsonObject p = e.getAsJsonObject();
            String index = p.get("pointIndex").getAsString();
            JsonObject rec = new JsonObject();
            rec.addProperty("pointIndex", index);
            rec.addProperty("pointName", p.get("pointName").getAsString());
            rec.addProperty("value", d.points.get(index));
            rec.addProperty("type", p.get("dataType").getAsInt());
            map.add(p.get("pointName").getAsString(), rec);
        }
        o.add("pointDataMap", map);
        return o;
    }

    private Invite newInvite(CloudStore.User sender, String uids) {
        Invite inv = new Invite();
        inv.code = UUID.randomUUID().toString().replace("-", "");
        inv.senderUserId = sender.userId;
        inv.senderName = sender.nickName;
        if (uids != null) {
            for (String uid : uids.split(",")) if (!uid.trim().isEmpty()) inv.uids.add(uid.trim());
        }
        invites.put(inv.code, inv);
        return inv;
    }

    /** The data points of a catalogue product (none for another), with the device's values when d is given. */
    private static JsonArray points(String productId, Device d) {
        JsonArray list = new JsonArray();
        SetupNetApi.Product product = SetupNetApi.product(productId);
        for (String[] p : product == null ? new String[0][] : product.points) {
            String[] names = p[6].isEmpty() ? new String[0] : p[6].split(",");
            String[][] enums = new String[names.length][];
            for (int i = 0; i < names.length; i++) enums[i] = new String[]{String.valueOf(i), names[i]};
            list.add(point(p[0], p[1], p[2], names.length == 0 ? 2 : 1, Float.parseFloat(p[4]), Float.parseFloat(p[5]), enums, d));
        }
        return list;
    }

    private static JsonObject point(String index, String name, String attribute, int dataType, float min, float max,
                                    String[][] enums, Device d) {
        JsonObject p = new JsonObject();
        p.addProperty("id", index);
        p.addProperty("pointIndex", index);
        p.addProperty("pointName", name);
        p.addProperty("pointAttribute", attribute);
        p.addProperty("dataType", dataType);
        p.addProperty("unit", enums.length == 0 ? "°C" : "");
        p.addProperty("minValue", min);
        p.addProperty("maxValue", max);
        p.addProperty("step", "1");
        p.addProperty("readType", 0);
        p.addProperty("taskSwitch", 1);
        p.addProperty("flag", 0);
        if (d != null) p.addProperty("dataValue", d.points.get(index));
        JsonArray en = new JsonArray();
        for (int i = 0; i < enums.length; i++) {
            JsonObject e = new JsonObject();
            e.addProperty("pointIdx", index);
            e.addProperty("sort", i);
            e.addProperty("entryValue", enums[i][0]);
            e.addProperty("entryName", enums[i][1]);
            en.add(e);
        }
        p.add("dataPointEnums", en);
        return p;
    }

    private List<JsonObject> jsonList(List<Device> list) {
        List<JsonObject> out = new ArrayList<>();
        for (Device d : list) out.add(json(d));
        return out;
    }

    /** A paged answer {total, list} of pageNumber (from 1) and pageSize (all when absent). */
    static Reply page(List<?> all, JsonObject b) {
        int size = b.has("pageSize") ? b.get("pageSize").getAsInt() : Integer.MAX_VALUE;
        int number = b.has("pageNumber") ? Math.max(1, b.get("pageNumber").getAsInt()) : 1;
        int from = (int) Math.min(all.size(), (long) (number - 1) * size);
        int to = (int) Math.min(all.size(), (long) from + size);
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.add("list", CloudStub.GSON.toJsonTree(new ArrayList<>(all.subList(from, to))));
        return new Reply(0, "success", data);
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

}
