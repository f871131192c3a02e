// Stand-in for the TSmart cloud (not the real server): the device-setup endpoints (products, setup steps, bind).
package com.velrivik.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.velrivik.cloudstub.CloudStub.Reply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Adding a device. User server: {@code /setupStep/view} {productId, sort 1 reset / 2 hotspot / 3 bind failed}
 * gives {intro, tips, btnText}; {@code /help/view} {productId} gives the help page URL (a string).
 * Device server: {@code /product/list} gives the product categories [{id, typeName, productList: [{id, name, image,
 * productCode}]}]; {@code /family/device/bind} {familyId, deviceMac (the uid the device reported), productId /
 * deviceProductCode, latitude, longitude, type} binds an online device to the family and gives {deviceId};
 * {@code /family/room/device/add} {familyId, roomId, deviceId} puts it in a room.
 * Devices come online through {@code /simulated/device/online} {uid, productId, ssid}, which SimulatedApDevice
 * calls after provisioning (the stand-in's own path, not one the app calls).
 * The catalogue ({@link #product}) gives the product list, the setup steps, and DeviceApi's devices and user guides.
 * Errors: 200150 device not online, 200151 device bound to another account (until DeviceApi's unbind), 200152 no such device.
 */
public class SetupNetApi implements HttpHandler {
    static final int NOT_ONLINE = 200150;
    static final int BOUND_ELSEWHERE = 200151;
    static final int NO_DEVICE = 200152;
    private static final Map<CloudStore, SetupNetApi> INSTANCES = new WeakHashMap<>();

    private final CloudStore store;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private int nextDeviceId = 1;
    private String baseUrl = "";

    /** A device as the cloud knows it once it has been online. */
    public static class Device {
        public String deviceId;
        public String uid;
        public String productId;
        public String ssid;
        public boolean online;
        public String userId;
        public String familyId;
        public String roomId;
        public Double latitude;
        public Double longitude;
    }

    /** A product of the catalogue: what a device of it is bound as, its data points, setup steps and user guides. */
    static class Product {
        final String categoryId, typeName, id, name, productCode, model;
        /** data points: {index, name, attribute, value when bound, min, max, enum entries "a,b" (values 0, 1, ..) or ""} */
        final String[][] points;
        /** setup-step tips by sort: 1 reset, 2 hotspot, 3 bind failed */
        final String[] steps;
        /** user-guide titles */
        final String[] guides;

        Product(String categoryId, String typeName, String id, String name, String productCode, String model,
                String[][] points, String[] steps, String... guides) {
            this.categoryId = categoryId;
            this.typeName = typeName;
            this.id = id;
            this.name = name;
            this.productCode = productCode;
            this.model = model;
            this.points = points;
            this.steps = steps;
            this.guides = guides;
        }
    }

    private static final String HOTSPOT = "Join the Wi-Fi named T-Smart-xxxx in the phone's Wi-Fi settings, then come back.";
    private static final String[] POWER = {"1", "power", "Power", "0", "0", "0", "Off,On"};
    /** The products, in the order of the product list. */
    private static final Product[] CATALOGUE = {
            new Product("1", "壁挂炉", "p100", "Wall boiler W1", "W1", "W1B26-LP-180",
                    new String[][]{POWER, {"2", "heating", "Heating water temperature", "60", "30", "80", ""},
                            {"3", "hotWater", "Hot water temperature", "45", "35", "60", ""}},
                    new String[]{"Switch the boiler on and hold its Wi-Fi key for 5 s until the Wi-Fi sign flashes.", HOTSPOT,
                            "The boiler could not be added. Check the Wi-Fi password and that the boiler is near the router."},
                    "Installing the W1", "Heating and hot water on the W1"),
            new Product("2", "温控器", "p200", "RF thermostat T1", "T1", "T1RF",
                    new String[][]{POWER, {"2", "temperature", "Room temperature", "20", "5", "35", ""}},
                    new String[]{"Hold the thermostat's mode key for 5 s until the screen shows AP.", HOTSPOT,
                            "The thermostat could not be added. Check the Wi-Fi password and the thermostat's batteries."},
                    "Pairing the T1 with a boiler"),
            new Product("3", "插座", "p300", "Wi-Fi plug S1", "S1", "S1EU",
                    new String[][]{POWER},
                    new String[]{"Plug it in and hold its button for 5 s until the light flashes fast.", HOTSPOT,
                            "The plug could not be added. Check the Wi-Fi password; the plug joins 2.4 GHz Wi-Fi only."},
                    "Using the S1 plug"),
            new Product("4", "电暖器", DeviceApi.SIM_PRODUCT_ID, DeviceApi.SIM_PRODUCT_NAME, DeviceApi.SIM_PRODUCT_ID, "TSH24-LG-2000",
                    new String[][]{POWER, {"2", "mode", "Mode", "0", "0", "0", "Comfort,Eco"},
                            {"3", "temperature", "Target temperature", "20", "5", "35", ""}},
                    new String[]{"Power the heater on and hold its setup key for 5 s until the light flashes.", HOTSPOT,
                            "The heater could not be added. Check the Wi-Fi password and try again."},
                    "Getting started with the heater", "Comfort and Eco modes"),
    };

    SetupNetApi(CloudStore store) {
        this.store = store;
    }

    static void register(HttpServer http, CloudStore store) {
        SetupNetApi api = new SetupNetApi(store);
        api.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        synchronized (INSTANCES) {
            INSTANCES.put(store, api);
        }
        http.createContext("/tsmart-user-api/setupStep/view", api);
        http.createContext("/tsmart-user-api/help/view", api);
        http.createContext("/tsmart-device-api/product/list", api);
        http.createContext("/tsmart-device-api/family/device/bind", api);
        http.createContext("/tsmart-device-api/family/room/device/add", api);
        http.createContext("/tsmart-device-api/simulated/device/online", api);
        http.createContext("/help/", ex -> {
            if (ex.getRequestURI().getPath().endsWith(".png")) { // the pictures of the setup steps: a 1x1 PNG
                byte[] png = java.util.Base64.getDecoder().decode(
                        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
                ex.close();
            } else {
                CloudStub.send(ex, 200, "text/html;charset=utf-8", "<html><body>Setup help</body></html>");
            }
        });
    }

    /** The setup API of a running stand-in (for tests: what got bound). */
    public static SetupNetApi of(CloudStore store) {
        synchronized (INSTANCES) {
            return INSTANCES.get(store);
        }
    }

    public synchronized List<Device> getDevices() {
        return new ArrayList<>(devices.values());
    }

    public synchronized Device getDevice(String uid) {
        return devices.get(uid);
    }

    /** The device was removed from its family (DeviceApi's unbind): another account may set it up. */
    synchronized void unbind(String uid) {
        Device d = devices.get(uid);
        if (d != null) d.userId = d.familyId = d.roomId = null;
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
        if (path.equals("/simulated/device/online")) {
            String uid = str(b, "uid");
            if (uid == null) return Reply.fail(AccountApi.MISSING_PARAM, "uid is required");
            Device d = devices.computeIfAbsent(uid, k -> new Device());
            d.uid = uid;
            d.productId = str(b, "productId");
            d.ssid = str(b, "ssid");
            d.online = true;
            if (d.deviceId == null) d.deviceId = "d" + (nextDeviceId++);
            return Reply.ok(null);
        }
        CloudStore.User user = store.userForToken(auth);
        if (user == null) return Reply.fail(AccountApi.TOKEN_INVALID, "token invalid, please log in");
        switch (path) {
            case "/setupStep/view": { // the product's own step; nothing for a product the catalogue does not hold
                int sort = b.has("sort") ? b.get("sort").getAsInt() : 1;
                Product p = product(str(b, "productId"));
                if (p == null || sort < 1 || sort > p.steps.length) return Reply.ok(null);
                JsonObject step = new JsonObject();
                step.addProperty("intro", baseUrl + "/help/" + p.id + "/step" + sort + ".png");
                step.addProperty("tips", p.steps[sort - 1]);
                step.addProperty("btnText", sort == 3 ? "Try again" : "Next");
                return Reply.ok(step);
            }
            case "/help/view":
                return Reply.ok(baseUrl + "/help/" + str(b, "productId"));
            case "/product/list":
                return Reply.ok(products());
            case "/family/device/bind": {
                String uid = str(b, "deviceMac");
                String familyId = str(b, "familyId");
                if (uid == null || familyId == null) return Reply.fail(AccountApi.MISSING_PARAM, "familyId and deviceMac are required");
                Device d = devices.get(uid);
                JsonObject forDeviceApi = b.deepCopy();
                if (str(b, "deviceId") == null) forDeviceApi.addProperty("deviceId", uid);
                if (d == null && str(b, "deviceId") != null && DeviceApi.current() != null) {
                    //不是经热点配网上线的设备：由设备接口绑定
                    return DeviceApi.current().answer(path, forDeviceApi, user);
                }
                if (d == null || !d.online) return Reply.fail(NOT_ONLINE, "device not online");
                if (d.userId != null && !d.userId.equals(user.userId)) return Reply.fail(BOUND_ELSEWHERE, "device bound to another account");
                if (DeviceApi.current() != null) {
                    //配网上线的设备也进入设备列表
                    Reply listed = DeviceApi.current().answer(path, forDeviceApi, user);
                    if (listed.code != 0) return listed;
                }
                d.userId = user.userId;
                d.familyId = familyId;
                d.latitude = b.has("latitude") && !b.get("latitude").isJsonNull() ? b.get("latitude").getAsDouble() : null;
                d.longitude = b.has("longitude") && !b.get("longitude").isJsonNull() ? b.get("longitude").getAsDouble() : null;
                JsonObject data = new JsonObject();
                data.addProperty("deviceId", d.deviceId);
                return Reply.ok(data);
            }
            case "/family/room/device/add": {
                String deviceId = str(b, "deviceId");
                for (Device d : devices.values()) {
                    if (d.deviceId.equals(deviceId) && user.userId.equals(d.userId)) {
                        d.roomId = str(b, "roomId");
                        DeviceApi.Device listed = DeviceApi.current() == null ? null : DeviceApi.current().findByUid(d.uid);
                        if (listed != null) listed.roomId = d.roomId; // the device list shows it in that room
                        return Reply.ok(null);
                    }
                }
                //其余设备由设备接口放进房间
                if (DeviceApi.current() != null) return DeviceApi.current().answer(path, b, user);
                return Reply.fail(NO_DEVICE, "no such device");
            }
            default:
                return Reply.fail(404, "no such path: " + path);
        }
    }

    /** The product list: the catalogue's products under their categories. */
    private static JsonArray products() {
        Map<String, JsonObject> categories = new LinkedHashMap<>();
        for (Product p : CATALOGUE) {
            JsonObject category = categories.computeIfAbsent(p.categoryId, k -> new JsonObject());
            category.addProperty("id", p.categoryId);
            category.addProperty("typeName", p.typeName);
            if (!category.has("productList")) category.add("productList", new JsonArray());
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("name", p.name);
            o.addProperty("image", "");
            o.addProperty("productCode", p.productCode);
            category.getAsJsonArray("productList").add(o);
        }
        JsonArray list = new JsonArray();
        categories.values().forEach(list::add);
        return list;
    }

    /** The catalogue's product of that id, or null. */
    static Product product(String id) {
        for (Product p : CATALOGUE) if (p.id.equals(id)) return p;
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
