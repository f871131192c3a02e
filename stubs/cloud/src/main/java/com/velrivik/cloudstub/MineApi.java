// Stand-in for the TSmart cloud (not the real server): the personal-center endpoints (address and regions, third-party
// accounts, account deletion, feedback, user guides, message point, repair points), in memory.
package com.velrivik.cloudstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.velrivik.cloudstub.CloudStub.Reply;

/** Registered on its own exact paths (see register), beside AccountApi's. */
public class MineApi implements HttpHandler {
    static final int THIRD_NOT_BOUND = 200131;
    static final int THIRD_BOUND_ELSEWHERE = 200132;
    static final int THIRD_TYPE_BOUND = 200133;
    static final int NO_SUCH_REGION = 200140;

    static final String USER = "/tsmart-user-api";
    static final String DEVICE = "/tsmart-device-api";
    /** Paths under USER; those under DEVICE are /feedback/save and /repairPoint/list. No token: thirdPartyLogin and thirdBindAccount*. */
    static final String[] USER_PATHS = {"/account/v2/getAddress", "/district/v2/list", "/account/v2/isDelete",
            "/account/v2/delete", "/account/v2/thirdPartyAccountInfo", "/account/v2/thirdPartyBindUserForLogin",
            "/account/v2/unbindThirdPartyAccount", "/account/v2/thirdPartyLogin", "/account/v2/thirdBindAccount",
            "/guide/get", "/guide/view/"};

    /** A third-party account bound to a user (the app's ThirdUserInfo). */
    public static class Third {
        int type;
        String thirdId;
        String thirdName;
        String thirdHeadImg;
    }

    /** One feedback as the app sent it. */
    public static class Feedback {
        public int type;
        public String deviceId;
        public String link;
        public String describe;
    }

    private final CloudStore store;
    /** Regions: parent id -> children (id -> name); the top level has parent id 1. */
    private final Map<Integer, Map<Integer, String>> regions = new HashMap<>();
    /** user -> (type -> third-party account) */
    private final Map<CloudStore.User, Map<Integer, Third>> thirds = new HashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    /** Repair points by the region they are in (the app's MaintainEntity: id, name, address, phone). */
    private final Map<Integer, List<Map<String, String>>> repairPoints = new HashMap<>();

    public MineApi(CloudStore store) {
        this.store = store;
        region(1, 110000, "北京市");
        region(1, 440000, "广东省");
        region(110000, 110100, "北京市");
        region(110100, 110101, "东城区");
        region(110100, 110105, "朝阳区");
        region(440000, 440100, "广州市");
        region(440000, 440300, "深圳市");
        region(440100, 440106, "天河区");
        region(440300, 440305, "南山区");
        repairPoint(110105, "Chaoyang service centre", "8 Jianguo Road, Chaoyang", "010-6500-0001");
        repairPoint(440106, "Tianhe service centre", "1 Tianhe Road, Tianhe", "020-3800-0001");
        repairPoint(440106, "Tianhe North repair point", "95 Tianhe North Road, Tianhe", "020-3800-0002");
        repairPoint(440305, "Nanshan repair point", "3 Keyuan Road, Nanshan", "0755-2600-0001");
    }

    private void repairPoint(int region, String name, String address, String phone) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("id", region + "-" + (repairPoints.computeIfAbsent(region, k -> new ArrayList<>()).size() + 1));
        p.put("name", name);
        p.put("address", address);
        p.put("phone", phone);
        repairPoints.get(region).add(p);
    }

    private void region(int parent, int id, String name) {
        regions.computeIfAbsent(parent, k -> new LinkedHashMap<>()).put(id, name);
    }

    /** Adds this handler's contexts to the stand-in's HTTP server. */
    public MineApi register(HttpServer http) {
        for (String path : USER_PATHS) http.createContext(USER + path, this);
        http.createContext(DEVICE + "/feedback/save", this);
        http.createContext(DEVICE + "/repairPoint/list", this);
        return this;
    }

    /** The feedbacks received, oldest first. */
    public synchronized List<Feedback> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = CloudStub.apiPath(ex);
        if (path.startsWith("/guide/view/")) {
            CloudStub.send(ex, 200, "text/html;charset=utf-8",
                    "<html><body><h1>User guide</h1><p>Test text of the cloud stand-in.</p></body></html>");
            return;
        }
        JsonObject b = CloudStub.readBody(ex);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + USER;
        Reply reply;
        synchronized (this) {
            reply = answer(path, b, ex.getRequestHeaders().getFirst("Authorization"), base);
        }
        CloudStub.send(ex, reply.code == 404 ? 404 : 200, reply);
    }

    private Reply answer(String path, JsonObject b, String auth, String base) {
        switch (path) {
            case "/account/v2/thirdPartyLogin": {
                CloudStore.User user = findThirdOwner(str(b, "thirdId"), integer(b, "type"));
                if (user == null) return Reply.fail(THIRD_NOT_BOUND, "third-party account not bound to an account");
                return Reply.ok(store.newTokens(user));
            }
            case "/account/v2/thirdBindAccount/check": {
                CloudStore.User user = store.findUser(str(b, "userName"));
                JsonObject data = new JsonObject();
                Third bound = user == null ? null : thirdsOf(user).get(integer(b, "type"));
                data.addProperty("result", bound == null);
                if (bound != null) data.addProperty("thirdName", bound.thirdName);
                return Reply.ok(data);
            }
            case "/account/v2/thirdBindAccount":
            case "/account/v2/thirdBindAccount/cover": {
                String userName = str(b, "userName");
                CloudStore.User user = store.findUser(userName);
                if (user == null) return Reply.fail(AccountApi.NO_ACCOUNT, "account not registered");
                if (!store.useCode(userName, AccountApi.QUICK_LOGIN, str(b, "code"))) {
                    return Reply.fail(AccountApi.WRONG_CODE, "wrong verification code");
                }
                Reply bound = bind(user, b, path.endsWith("/cover"));
                return bound != null ? bound : Reply.ok(store.newTokens(user));
            }
            default:
                break;
        }
        CloudStore.User user = store.userForToken(auth);
        if (user == null) return Reply.fail(AccountApi.TOKEN_INVALID, "token invalid, please log in");
        switch (path) {
            case "/account/v2/getAddress": {
                StringBuilder text = new StringBuilder();
                int parent = 1;
                for (String key : new String[]{"province", "city", "prefecture"}) {
                    Integer id = integer(b, key);
                    if (id == null || id == 0) break;
                    String name = regions.getOrDefault(parent, new HashMap<>()).get(id);
                    if (name == null) return Reply.fail(NO_SUCH_REGION, "no such region: " + id);
                    text.append(name);
                    parent = id;
                }
                return Reply.ok(text.toString());
            }
            case "/district/v2/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                Integer parentId = integer(b, "parentId");
                if (parentId == null) return Reply.fail(AccountApi.MISSING_PARAM, "parentId is required");
                for (Map.Entry<Integer, String> e : regions.getOrDefault(parentId, new HashMap<>()).entrySet()) {
                    Map<String, Object> r = new HashMap<>();
                    r.put("id", e.getKey());
                    r.put("name", e.getValue());
                    list.add(r);
                }
                return Reply.ok(list);
            }
            case "/account/v2/isDelete":
                return Reply.ok(null);
            case "/account/v2/delete":
                thirds.remove(user);
                store.renameUser(user, "deleted#" + user.userId); // no one can log in with the old account any more
                store.dropToken(auth);
                return Reply.ok(null);
            case "/account/v2/thirdPartyAccountInfo":
                return Reply.ok(new ArrayList<>(thirdsOf(user).values()));
            case "/account/v2/thirdPartyBindUserForLogin": {
                Reply bound = bind(user, b, false);
                return bound != null ? bound : Reply.ok(null);
            }
            case "/account/v2/unbindThirdPartyAccount": {
                Integer type = integer(b, "type");
                if (type == null) return Reply.fail(AccountApi.MISSING_PARAM, "type is required");
                if (thirdsOf(user).remove(type) == null) return Reply.fail(THIRD_NOT_BOUND, "no third-party account of this type");
                return Reply.ok(null);
            }
            case "/guide/get": { // the catalogue product's guides; none for another product
                List<Map<String, Object>> list = new ArrayList<>();
                SetupNetApi.Product product = SetupNetApi.product(str(b, "productId"));
                for (int i = 0; product != null && i < product.guides.length; i++) {
                    Map<String, Object> g = new HashMap<>();
                    g.put("title", product.guides[i]);
                    g.put("url", base + "/guide/view/" + product.id + "/" + (i + 1));
                    list.add(g);
                }
                return Reply.ok(list);
            }
            case "/repairPoint/list": { // those of the region picked, the deepest of province, city, area
                Integer region = null;
                for (String key : new String[]{"province", "city", "area"}) if (integer(b, key) != null) region = integer(b, key);
                return DeviceApi.page(repairPoints.getOrDefault(region, new ArrayList<>()), b);
            }
            case "/feedback/save": {
                if (str(b, "describe") == null || str(b, "link") == null) {
                    return Reply.fail(AccountApi.MISSING_PARAM, "link and describe are required");
                }
                Feedback f = new Feedback();
                f.type = integer(b, "type") == null ? 3 : integer(b, "type");
                f.deviceId = str(b, "deviceId");
                f.link = str(b, "link");
                f.describe = str(b, "describe");
                feedbacks.add(f);
                return Reply.ok(null);
            }
            default:
                return Reply.fail(404, "no such path: " + path);
        }
    }

    /** Binds the third-party account in the body to the user; null when done, else the failure. */
    private Reply bind(CloudStore.User user, JsonObject b, boolean cover) {
        String thirdId = str(b, "thirdId");
        Integer type = integer(b, "type");
        if (thirdId == null || type == null) return Reply.fail(AccountApi.MISSING_PARAM, "thirdId and type are required");
        CloudStore.User owner = findThirdOwner(thirdId, type);
        if (owner != null && owner != user) return Reply.fail(THIRD_BOUND_ELSEWHERE, "third-party account bound to another account");
        if (!cover && owner == null && thirdsOf(user).containsKey(type)) {
            return Reply.fail(THIRD_TYPE_BOUND, "the account already has a third-party account of this type");
        }
        Third t = new Third();
        t.type = type;
        t.thirdId = thirdId;
        t.thirdName = str(b, "thirdName") == null ? thirdId : str(b, "thirdName");
        t.thirdHeadImg = str(b, "thirdHeadImg");
        thirdsOf(user).put(type, t);
        return null;
    }

    private CloudStore.User findThirdOwner(String thirdId, Integer type) {
        if (thirdId == null || type == null) return null;
        for (Map.Entry<CloudStore.User, Map<Integer, Third>> e : thirds.entrySet()) {
            Third t = e.getValue().get(type);
            if (t != null && thirdId.equals(t.thirdId)) return e.getKey();
        }
        return null;
    }

    private Map<Integer, Third> thirdsOf(CloudStore.User user) {
        return thirds.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    private static Integer integer(JsonObject b, String key) {
        JsonElement e = b.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) return null;
        return e.getAsInt();
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
