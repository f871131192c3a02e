// Stand-in for the TSmart cloud (not the real server): the family, room, member and invitation endpoints.
package com.velrivik.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.velrivik.cloudstub.CloudStub.Reply;

/**
 * Paths are those of TSmartFamily after getUserURL(), all with the token (the three counts under getDeviceURL() have no
 * caller in the app and are not served).
 * A family seen by a user carries flag 0 (the user's default family), 1 (a family the user created or joined) or
 * 2 (an invitation not yet answered), and the user's type in it: 3 owner, 0 administrator, 1 member.
 */
public class FamilyApi implements HttpHandler {
    static final int NO_FAMILY = 200140;
    static final int NO_RIGHT = 200141;
    static final int NO_MEMBER = 200142;
    static final int ALREADY_MEMBER = 200143;
    static final int UNABLE_LEAVE = 200144;
    static final int NO_ROOM = 200145;
    static final int OWNER = 3, ADMIN = 0, MEMBER = 1, PENDING = 2;

    private static final Map<CloudStore, FamilyApi> INSTANCES = new WeakHashMap<>();

    private final CloudStore store;
    private final Map<String, Family> families = new LinkedHashMap<>();
    /** QR code content id -> {familyId, userType} */
    private final Map<String, String[]> qrCodes = new HashMap<>();
    private int nextId = 1;

    static class Family {
        String id;
        String name;
        String ownerId;
        boolean isDefault;
        String longitude = "";
        String latitude = "";
        String country = "";
        String city = "";
        String locationId = "";
        final List<Room> rooms = new ArrayList<>();
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    static class Room {
        String id;
        String roomName;
        String familyId;
    }

    static class Member {
        CloudStore.User user;
        int userType;
        String nickNameInFamily;
        boolean pending;
        String inviteId;
        String sender;
    }

    FamilyApi(CloudStore store) {
        this.store = store;
    }

    /** Serves the family paths of the user server (the device server's /family/... paths belong to the devices). */
    static void register(HttpServer http, CloudStore store) {
        FamilyApi api = new FamilyApi(store);
        synchronized (INSTANCES) {
            INSTANCES.put(store, api);
        }
        http.createContext("/tsmart-user-api/family/", api);
    }

    /** The current name of a room of the stand-in's families ("" for none): a device's roomName. */
    static String roomName(CloudStore store, String roomId) {
        FamilyApi api;
        synchronized (INSTANCES) {
            api = INSTANCES.get(store);
        }
        if (api == null || roomId == null) return "";
        synchronized (api) {
            for (Family f : api.families.values()) {
                for (Room r : f.rooms) if (r.id.equals(roomId)) return r.roomName;
            }
        }
        return "";
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = CloudStub.apiPath(ex);
        JsonObject b = CloudStub.readBody(ex);
        Reply reply;
        synchronized (this) {
            reply = answer(path, b, ex.getRequestHeaders().getFirst("Authorization"));
        }
        CloudStub.send(ex, reply.code == 404 ? 404 : 200, reply);
    }

    private Reply answer(String path, JsonObject b, String auth) {
        CloudStore.User user = store.userForToken(auth);
        if (user == null) return Reply.fail(AccountApi.TOKEN_INVALID, "token invalid, please log in");
        switch (path) {
            case "/family/list": {
                if (families.values().stream().noneMatch(f -> f.isDefault && f.ownerId.equals(user.userId))) addFamily(user, "My Home", new String[]{"Living Room", "Bedroom", "Kitchen"}, true);
                JsonArray list = new JsonArray();
                for (Family f : familiesOf(user)) list.add(view(f, user));
                return Reply.ok(list);
            }
            case "/family/addFamily": {
                String name = str(b, "familyName");
                if (name == null || name.trim().isEmpty()) return Reply.fail(AccountApi.MISSING_PARAM, "familyName is required");
                Family f = addFamily(user, name, strings(b, "roomNames"), false);
                return Reply.ok(idOf(f.id));
            }
            case "/family/recentMember": {
                Map<String, JsonObject> recent = new LinkedHashMap<>();
                for (Family f : familiesOf(user)) {
                    for (Member m : f.members.values()) {
                        if (m.user != user && !m.pending) recent.put(m.user.userId, memberView(m));
                    }
                }
                JsonArray list = new JsonArray();
                recent.values().forEach(list::add);
                return Reply.ok(list);
            }
            case "/family/qr/member/add": {
                String[] qr = qrCodes.get(str(b, "id"));
                if (qr == null || !families.containsKey(qr[0])) return Reply.fail(NO_FAMILY, "QR code invalid");
                Family f = families.get(qr[0]);
                Member m = f.members.get(user.userId);
                if (m != null && !m.pending) return Reply.fail(ALREADY_MEMBER, "already a member of this family");
                if (m == null) m = newMember(f, user, Integer.parseInt(qr[1]));
                m.pending = false;
                return Reply.ok(null);
            }
            case "/family/invite/accept": {
                String inviteId = str(b, "inviteId");
                for (Family f : families.values()) {
                    Member m = f.members.get(user.userId);
                    if (m != null && m.pending && m.inviteId.equals(inviteId)) {
                        if (num(b, "status", 2) == 1) m.pending = false;
                        else f.members.remove(user.userId);
                        return Reply.ok(null);
                    }
                }
                return Reply.fail(NO_FAMILY, "no such invitation");
            }
            case "/family/editRoomName":
            case "/family/deleteRoom": {
                Room room = null;
                for (Family f : families.values()) {
                    for (Room r : f.rooms) if (r.id.equals(str(b, "roomId"))) room = r;
                }
                if (room == null) return Reply.fail(NO_ROOM, "no such room");
                Family f = families.get(room.familyId);
                if (!isAdmin(f, user)) return Reply.fail(NO_RIGHT, "no permission");
                if (path.equals("/family/deleteRoom")) {
                    f.rooms.remove(room);
                } else {
                    String name = str(b, "roomName");
                    if (name == null || name.trim().isEmpty()) return Reply.fail(AccountApi.MISSING_PARAM, "roomName is required");
                    room.roomName = name;
                }
                return Reply.ok(null);
            }
            default:
                break;
        }
        // the rest names its family by familyId (or id)
        String familyId = b.has("familyId") ? str(b, "familyId") : str(b, "id");
        Family f = familyId == null ? null : families.get(familyId);
        Member self = f == null ? null : f.members.get(user.userId);
        if (self == null || self.pending) return Reply.fail(NO_FAMILY, "no such family");
        switch (path) {
            case "/family/editFamilyName": {
                String name = str(b, "familyName");
                if (name == null || name.trim().isEmpty()) return Reply.fail(AccountApi.MISSING_PARAM, "familyName is required");
                if (!isAdmin(f, user)) return Reply.fail(NO_RIGHT, "no permission");
                f.name = name;
                return Reply.ok(null);
            }
            case "/family/leave":
                if (self.userType == OWNER && f.isDefault) return Reply.fail(UNABLE_LEAVE, "the default family can't be left");
                if (self.userType == OWNER) families.remove(f.id); // the owner leaving deletes the family
                else f.members.remove(user.userId);
                return Reply.ok(null);
            case "/family/roomList": {
                JsonArray list = new JsonArray();
                for (Room r : f.rooms) list.add(CloudStub.GSON.toJsonTree(r));
                return Reply.ok(list);
            }
            case "/family/addRoom": {
                if (!isAdmin(f, user)) return Reply.fail(NO_RIGHT, "no permission");
                String[] names = strings(b, "roomNames");
                if (names.length == 0) return Reply.fail(AccountApi.MISSING_PARAM, "roomNames is required");
                for (String name : names) addRoom(f, name);
                return Reply.ok(null);
            }
            case "/family/memberList": {
                JsonArray list = new JsonArray();
                for (Member m : f.members.values()) list.add(memberView(m));
                return Reply.ok(list);
            }
            case "/family/acc/member/add": {
                if (!isAdmin(f, user)) return Reply.fail(NO_RIGHT, "no permission");
                CloudStore.User other = store.findUser(str(b, "accNumber"));
                if (other == null) return Reply.fail(AccountApi.NO_ACCOUNT, "account not registered");
                if (f.members.containsKey(other.userId)) return Reply.fail(ALREADY_MEMBER, "already a member of this family");
                Member m = newMember(f, other, num(b, "userType", MEMBER) == ADMIN ? ADMIN : MEMBER);
                m.pending = true;
                m.nickNameInFamily = str(b, "nickName");
                m.sender = user.nickName != null ? user.nickName : user.userName;
                return Reply.ok(null);
            }
            case "/family/removeMember":
            case "/family/editMemberName":
            case "/family/setUserType": {
                Member m = f.members.get(str(b, "userId"));
                if (m == null) return Reply.fail(NO_MEMBER, "no such member");
                boolean selfEdit = m == self && path.equals("/family/editMemberName");
                if (!selfEdit && (!isAdmin(f, user) || m.userType == OWNER)) return Reply.fail(NO_RIGHT, "no permission");
                if (path.equals("/family/removeMember")) {
                    f.members.remove(m.user.userId);
                } else if (path.equals("/family/editMemberName")) {
                    String name = str(b, "memberName");
                    if (name == null || name.trim().isEmpty()) return Reply.fail(AccountApi.MISSING_PARAM, "memberName is required");
                    m.nickNameInFamily = name;
                } else {
                    m.userType = num(b, "userType", MEMBER) == ADMIN ? ADMIN : MEMBER;
                }
                return Reply.ok(null);
            }
            case "/family/qrCode/content/get": {
                String id = "qr" + nextId++;
                qrCodes.put(id, new String[]{f.id, String.valueOf(num(b, "userType", MEMBER))});
                return Reply.ok(id);
            }
            case "/family/set/locationId":
                f.locationId = str(b, "locationId");
                return Reply.ok(null);
            case "/family/set/location":
                f.longitude = str(b, "longitude");
                f.latitude = str(b, "latitude");
                f.country = str(b, "country");
                f.city = str(b, "city");
                return Reply.ok(null);
            case "/family/get/location": {
                JsonObject loc = new JsonObject();
                loc.addProperty("id", f.id);
                loc.addProperty("longitude", f.longitude);
                loc.addProperty("latitude", f.latitude);
                loc.addProperty("country", f.country);
                loc.addProperty("city", f.city);
                return Reply.ok(loc);
            }
            case "/family/get/weather":
                return Reply.ok(null); // no weather service behind the stand-in
            default:
                return Reply.fail(404, "no such path: " + path);
        }
    }

    private List<Family> familiesOf(CloudStore.User user) {
        List<Family> list = new ArrayList<>();
        for (Family f : families.values()) if (f.members.containsKey(user.userId)) list.add(f);
        list.sort(Comparator.comparing((Family f) -> !(f.isDefault && f.ownerId.equals(user.userId)))); // its own home first
        return list;
    }

    private Family addFamily(CloudStore.User owner, String name, String[] roomNames, boolean isDefault) {
        Family f = new Family();
        f.id = String.valueOf(nextId++);
        f.name = name;
        f.ownerId = owner.userId;
        f.isDefault = isDefault;
        families.put(f.id, f);
        newMember(f, owner, OWNER);
        for (String room : roomNames) addRoom(f, room);
        return f;
    }

    private void addRoom(Family f, String name) {
        Room r = new Room();
        r.id = String.valueOf(nextId++);
        r.roomName = name;
        r.familyId = f.id;
        f.rooms.add(r);
    }

    private Member newMember(Family f, CloudStore.User user, int userType) {
        Member m = new Member();
        m.user = user;
        m.userType = userType;
        m.inviteId = String.valueOf(nextId++);
        f.members.put(user.userId, m);
        return m;
    }

    private boolean isAdmin(Family f, CloudStore.User user) {
        Member m = f.members.get(user.userId);
        return m != null && !m.pending && (m.userType == OWNER || m.userType == ADMIN);
    }

    /** The family as the user sees it (the app's FamilyEntity). */
    private JsonObject view(Family f, CloudStore.User user) {
        Member m = f.members.get(user.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("familyName", f.name);
        o.addProperty("flag", m.pending ? 2 : (m.userType == OWNER && f.isDefault ? 0 : 1));
        o.addProperty("userType", m.userType);
        o.addProperty("sender", m.sender);
        o.addProperty("inviteId", m.inviteId);
        o.addProperty("roomNum", f.rooms.size());
        o.addProperty("longitude", f.longitude);
        o.addProperty("latotide", f.latitude);
        return o;
    }

    /** A member (the app's FamilyMemberEntity); an invitation not yet answered shows as type 2. */
    private static JsonObject memberView(Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", m.user.userId);
        o.addProperty("userName", m.user.userName);
        o.addProperty("nickNameInFamily", m.nickNameInFamily);
        o.addProperty("headImgUrl", m.user.appUserInfo.headImgUrl);
        o.addProperty("phone", m.user.phone);
        o.addProperty("email", m.user.email);
        o.addProperty("userType", m.pending ? PENDING : m.userType);
        return o;
    }

    private static JsonObject idOf(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject b, String key, int absent) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? absent : e.getAsInt();
    }

    private static String[] strings(JsonObject b, String key) {
        JsonElement e = b.get(key);
        if (e == null || !e.isJsonArray()) return new String[0];
        List<String> list = new ArrayList<>();
        for (JsonElement x : e.getAsJsonArray()) {
            if (!x.isJsonNull() && !x.getAsString().trim().isEmpty()) list.add(x.getAsString());
        }
        return list.toArray(new String[0]);
    }
}
