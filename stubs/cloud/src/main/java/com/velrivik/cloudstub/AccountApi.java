// Stand-in for the TSmart cloud (not the real server): the account, code, login and domain endpoints.
package com.velrivik.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.velrivik.cloudstub.CloudStub.Reply;

/** Paths are those of TSmartUser after getUserURL() / getDomainURL() (see CloudStub.PREFIXES). */
public class AccountApi implements HttpHandler {
    static final int MISSING_PARAM = 200100;
    static final int WRONG_CODE = 200102;
    static final int ACCOUNT_EXISTS = 200103;
    static final int NO_ACCOUNT = 200104;
    static final int WRONG_PASSWORD = 200105;
    static final int TOKEN_INVALID = 200106;
    static final int REFRESH_TOKEN_INVALID = 200107;
    static final int KICKED = 403;
    /** The third-party account is bound to no account yet (LoginVM hands it to the bind flow). */
    static final int THIRD_NOT_BOUND = 200131;
    static final int THIRD_ALREADY_BOUND = 200132;
    /** Code types (VerificationCodeType): register, modify password, forget password, modify account, quick login. */
    static final int REGISTER = 0, MODIFY_PWD = 1, FORGET_PWD = 2, MODIFY_ACCOUNT = 3, QUICK_LOGIN = 7;

    /** Paths that need "Authorization: <token>" (besides logout). */
    static final List<String> WITH_TOKEN = Arrays.asList("/account/v2/getSelfInfo", "/account/v2/editAccountInfo",
            "/account/v2/editAddress", "/account/v2/modifyPassword", "/account/v2/modifyPwdByCode",
            "/account/v2/modifyAccount", "/push/app/init", "/account/v2/thirdPartyBindUserForLogin",
            "/account/v2/thirdPartyAccountInfo", "/account/v2/unbindThirdPartyAccount", "/appLogin/v2/tv_token/generate");

    private final CloudStore store;

    AccountApi(CloudStore store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = CloudStub.apiPath(ex);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/tsmart-user-api";
        if (path.startsWith("/protocol/view/")) {
            String title = path.endsWith("/1") ? "User Agreement" : "Privacy Policy";
            CloudStub.send(ex, 200, "text/html;charset=utf-8",
                    "<html><body><h1>" + title + "</h1><p>Test text of the cloud stand-in.</p></body></html>");
            return;
        }
        JsonObject b = CloudStub.readBody(ex);
        Reply reply = answer(path, b, ex.getRequestHeaders().getFirst("Authorization"), base);
        CloudStub.send(ex, reply.code == 404 ? 404 : 200, reply);
    }

    private Reply answer(String path, JsonObject b, String auth, String base) {
        String userName = str(b, "userName");
        if (path.startsWith("/domain/") || path.startsWith("/domainThirdBind/") || path.equals("/country/list")) {
            return Reply.ok(new JsonArray()); // no region hosts: the app keeps the hosts it is configured with
        }
        switch (path) {
            case "/code/v2/getCode": {
                if (userName == null || !b.has("type")) return Reply.fail(MISSING_PARAM, "userName and type are required");
                int type = b.get("type").getAsInt();
                boolean exists = store.findUser(userName) != null;
                if (type == REGISTER && exists) return Reply.fail(ACCOUNT_EXISTS, "account already registered");
                if ((type == FORGET_PWD || type == QUICK_LOGIN) && !exists) return Reply.fail(NO_ACCOUNT, "account not registered");
                store.issueCode(userName, type);
                return Reply.ok(null);
            }
            case "/code/v2/checkCode":
                if (userName == null || !b.has("type")) return Reply.fail(MISSING_PARAM, "userName and type are required");
                return store.checkCode(userName, b.get("type").getAsInt(), str(b, "code"))
                        ? Reply.ok(null) : Reply.fail(WRONG_CODE, "wrong verification code");
            case "/account/v2/regist":
            case "/account/v2/regist/2.2.0": {
                String password = str(b, "password");
                if (userName == null || password == null) return Reply.fail(MISSING_PARAM, "userName and password are required");
                if (store.findUser(userName) != null) return Reply.fail(ACCOUNT_EXISTS, "account already registered");
                if (!store.useCode(userName, REGISTER, str(b, "code"))) return Reply.fail(WRONG_CODE, "wrong verification code");
                store.addUser(userName, password, str(b, "countryId"));
                return Reply.ok(null);
            }
            case "/appLogin/v2/login": {
                CloudStore.User user = store.findUser(userName);
                if (user == null) return Reply.fail(NO_ACCOUNT, "account not registered");
                if (!user.password.equalsIgnoreCase(String.valueOf(str(b, "password")))) {
                    return Reply.fail(WRONG_PASSWORD, "wrong account or password");
                }
                return Reply.ok(store.newTokens(user));
            }
            case "/appLogin/v2/quickLogin": {
                CloudStore.User user = store.findUser(userName);
                if (user == null) return Reply.fail(NO_ACCOUNT, "account not registered");
                if (!store.useCode(userName, QUICK_LOGIN, str(b, "code"))) return Reply.fail(WRONG_CODE, "wrong verification code");
                return Reply.ok(store.newTokens(user));
            }
            case "/appLogin/v2/refreshAccessToken": {
                CloudStore.User user = store.takeRefreshToken(auth);
                return user == null ? Reply.fail(REFRESH_TOKEN_INVALID, "refresh token invalid") : Reply.ok(store.newTokens(user));
            }
            case "/account/v2/fetchPwd": {
                CloudStore.User user = store.findUser(userName);
                if (user == null) return Reply.fail(NO_ACCOUNT, "account not registered");
                if (str(b, "password") == null) return Reply.fail(MISSING_PARAM, "password is required");
                if (!store.useCode(userName, FORGET_PWD, str(b, "code"))) return Reply.fail(WRONG_CODE, "wrong verification code");
                user.password = str(b, "password");
                store.kickUser(user);
                return Reply.ok(null);
            }
            case "/account/v2/thirdPartyLogin": {
                if (str(b, "thirdId") == null || !b.has("type")) return Reply.fail(MISSING_PARAM, "thirdId and type are required");
                CloudStore.User user = store.findThirdUser(b.get("type").getAsInt(), str(b, "thirdId"));
                return user == null ? Reply.fail(THIRD_NOT_BOUND, "third-party account not bound") : Reply.ok(store.newTokens(user));
            }
            case "/account/v2/thirdBindAccount/check": {
                CloudStore.User user = store.findUser(userName);
                if (user == null || !b.has("type")) return Reply.fail(NO_ACCOUNT, "account not registered");
                CloudStore.ThirdUserInfo old = user.thirds.get(b.get("type").getAsInt());
                JsonObject data = new JsonObject();
                data.addProperty("result", old == null || old.thirdId.equals(str(b, "thirdId")));
                if (old != null) data.addProperty("thirdName", old.thirdName);
                return Reply.ok(data);
            }
            case "/account/v2/thirdBindAccount":
            case "/account/v2/thirdBindAccount/cover": {
                CloudStore.User user = store.findUser(userName);
                if (user == null) return Reply.fail(NO_ACCOUNT, "account not registered");
                if (str(b, "thirdId") == null || !b.has("type")) return Reply.fail(MISSING_PARAM, "thirdId and type are required");
                int type = b.get("type").getAsInt();
                CloudStore.ThirdUserInfo old = user.thirds.get(type);
                if (!path.endsWith("/cover") && old != null && !old.thirdId.equals(str(b, "thirdId"))) {
                    return Reply.fail(THIRD_ALREADY_BOUND, "account already bound to another third-party account");
                }
                if (!store.useCode(userName, QUICK_LOGIN, str(b, "code"))) return Reply.fail(WRONG_CODE, "wrong verification code");
                store.bindThird(user, type, str(b, "thirdId"), str(b, "thirdName"));
                return Reply.ok(store.newTokens(user));
            }
            case "/protocol/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                list.add(protocol(1, "TSmart User Agreement", base + "/protocol/view/1"));
                list.add(protocol(2, "TSmart Privacy Policy", base + "/protocol/view/2"));
                return Reply.ok(list);
            }
            case "/advertising/list":
                return Reply.ok(new JsonArray());
            default:
                break;
        }

        boolean logout = path.equals("/appLogin/v2/logout") || path.startsWith("/appLogin/v2/logout/");
        if (!logout && !WITH_TOKEN.contains(path)) return Reply.fail(404, "no such path: " + path);
        CloudStore.User user = store.userForToken(auth);
        if (user == null) return Reply.fail(TOKEN_INVALID, "token invalid, please log in");
        if (logout) {
            store.dropToken(auth);
            return Reply.ok(null);
        }
        switch (path) {
            case "/account/v2/getSelfInfo":
                return Reply.ok(user);
            case "/appLogin/v2/tv_token/generate": // the phone scanned a TV's login QR: the TV (clientId) gets a session
                if (str(b, "clientId") == null) return Reply.fail(MISSING_PARAM, "clientId is required");
                store.tvSessions.put(str(b, "clientId"), store.newTokens(user));
                return Reply.ok(null);
            case "/account/v2/editAccountInfo":
                if (b.has("nickName")) user.nickName = str(b, "nickName");
                if (b.has("sex")) user.appUserInfo.sex = b.get("sex").getAsInt();
                if (b.has("height")) user.appUserInfo.height = b.get("height").getAsInt();
                if (b.has("weight")) user.appUserInfo.weight = b.get("weight").getAsFloat();
                if (b.has("birthday")) user.appUserInfo.birthday = str(b, "birthday");
                return Reply.ok(null);
            case "/account/v2/editAddress":
                if (b.has("address")) user.appUserInfo.address = str(b, "address");
                user.province = b.has("province") ? b.get("province").getAsInt() : user.province;
                user.city = b.has("city") ? b.get("city").getAsInt() : 0;
                user.prefecture = b.has("prefecture") ? b.get("prefecture").getAsInt() : 0;
                return Reply.ok(null);
            case "/account/v2/modifyPassword":
                if (str(b, "password") == null) return Reply.fail(MISSING_PARAM, "password is required");
                user.password = str(b, "password");
                return Reply.ok(null);
            case "/account/v2/modifyPwdByCode":
                if (str(b, "password") == null) return Reply.fail(MISSING_PARAM, "password is required");
                if (!store.useCode(user.userName, MODIFY_PWD, str(b, "code"))) return Reply.fail(WRONG_CODE, "wrong verification code");
                user.password = str(b, "password");
                return Reply.ok(null);
            case "/account/v2/modifyAccount":
                if (userName == null) return Reply.fail(MISSING_PARAM, "userName is required");
                if (store.findUser(userName) != null) return Reply.fail(ACCOUNT_EXISTS, "account already registered");
                if (!store.useCode(userName, MODIFY_ACCOUNT, str(b, "code"))) return Reply.fail(WRONG_CODE, "wrong verification code");
                store.bindAccount(user, userName);
                return Reply.ok(null);
            case "/account/v2/thirdPartyBindUserForLogin": {
                if (str(b, "thirdId") == null || !b.has("type")) return Reply.fail(MISSING_PARAM, "thirdId and type are required");
                CloudStore.User other = store.findThirdUser(b.get("type").getAsInt(), str(b, "thirdId"));
                if (other != null && other != user) return Reply.fail(THIRD_ALREADY_BOUND, "third-party account bound to another account");
                store.bindThird(user, b.get("type").getAsInt(), str(b, "thirdId"), str(b, "thirdName"));
                return Reply.ok(null);
            }
            case "/account/v2/thirdPartyAccountInfo":
                return Reply.ok(new ArrayList<>(user.thirds.values()));
            case "/account/v2/unbindThirdPartyAccount":
                if (!b.has("type")) return Reply.fail(MISSING_PARAM, "type is required");
                store.unbindThird(user, b.get("type").getAsInt());
                return Reply.ok(null);
            default: // "/push/app/init"
                return Reply.ok(null);
        }
    }

    private static Map<String, Object> protocol(int type, String title, String url) {
        Map<String, Object> p = new HashMap<>();
        p.put("type", type);
        p.put("title", title);
        p.put("url", url);
        return p;
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
