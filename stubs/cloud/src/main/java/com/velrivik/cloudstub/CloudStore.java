// Stand-in for the TSmart cloud (not the real server): everything it stores, in memory.
package com.velrivik.cloudstub;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Accounts, verification codes and tokens. */
public class CloudStore {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByName = new HashMap<>();
    /** userName + "#" + code type -> code */
    private final Map<String, String> codes = new HashMap<>();
    /** access token -> user, refresh token -> user */
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> refreshTokens = new HashMap<>();
    /** TV clientId -> the session the phone gave it by scanning the TV's login QR */
    public final Map<String, Map<String, Object>> tvSessions = new HashMap<>();
    /** third-party type + "#" + thirdId -> user it is bound to */
    private final Map<String, User> thirdBindings = new HashMap<>();
    private int nextUserId = 100001;

    /** A user as getSelfInfo returns it (the app's TBUser); the password never leaves the store. */
    public static class User {
        String userId;
        String userName;
        String phone;
        String email;
        String nickName;
        Integer userType = 0;
        int province;
        int city;
        int prefecture;
        AppUserInfo appUserInfo = new AppUserInfo();
        RegistryAreaInfo registryAreaInfo = new RegistryAreaInfo();
        transient String password;
        /** third-party type (1 QQ, 2 WeChat) -> binding */
        transient Map<Integer, ThirdUserInfo> thirds = new HashMap<>();

        void setAccount(String account) {
            userName = account;
            if (account.contains("@")) email = account;
            else phone = account;
        }
    }

    static class AppUserInfo {
        int sex;
        int height;
        float weight;
        String birthday = "";
        String address = "";
        String headImgUrl = "";
    }

    /** A bound third-party account as thirdPartyAccountInfo returns it (the app's ThirdUserInfo). */
    static class ThirdUserInfo {
        int type;
        String thirdId;
        String thirdName;
    }

    static class RegistryAreaInfo {
        String countryId;
    }

    /** Issues a new 6-digit code for the account and code type, and logs it instead of sending an SMS. */
    public synchronized String issueCode(String userName, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(userName + "#" + type, code);
        System.out.println("SMS code for " + userName + ": " + code);
        return code;
    }

    /** The last code issued for the account and code type (what the SMS would have carried), or null. */
    public synchronized String getCode(String userName, int type) {
        return codes.get(userName + "#" + type);
    }

    synchronized boolean checkCode(String userName, int type, String code) {
        return code != null && code.equals(codes.get(userName + "#" + type));
    }

    /** Checks the code and, when right, uses it up. */
    synchronized boolean useCode(String userName, int type, String code) {
        return checkCode(userName, type, code) && codes.remove(userName + "#" + type) != null;
    }

    synchronized User findUser(String userName) {
        return userName == null ? null : usersByName.get(userName);
    }

    synchronized User addUser(String userName, String password, String countryId) {
        User user = new User();
        user.userId = String.valueOf(nextUserId++);
        user.setAccount(userName);
        user.nickName = userName;
        user.password = password;
        user.registryAreaInfo.countryId = countryId;
        usersByName.put(userName, user);
        return user;
    }

    /** The user's only login name becomes this one: none of its old names signs in any more. */
    synchronized void renameUser(User user, String newName) {
        usersByName.values().removeIf(u -> u == user);
        user.setAccount(newName);
        usersByName.put(newName, user);
    }

    /** Binds a login name: a phone replaces the user's phone, an e-mail its e-mail; a name of the other kind stays. */
    synchronized void bindAccount(User user, String newName) {
        String old = newName.contains("@") ? user.email : user.phone;
        if (old != null) usersByName.remove(old);
        if (newName.contains("@")) user.email = newName;
        else user.phone = newName;
        if (user.userName.equals(old)) user.userName = newName;
        usersByName.put(newName, user);
    }

    /** New access and refresh tokens for the user: {token, refresh_token, expires_in (s), userId}. */
    synchronized Map<String, Object> newTokens(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        refreshTokens.put(refresh, user);
        Map<String, Object> data = new HashMap<>();
        data.put("token", token);
        data.put("refresh_token", refresh);
        // The reply promises 7200 s, but this store never expires a token: an access token lasts
        // until logout or a kick, a refresh token until it is used or a kick.
        data.put("expires_in", 7200);
        data.put("userId", user.userId);
        return data;
    }

    synchronized User userForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized User takeRefreshToken(String refreshToken) {
        return refreshToken == null ? null : refreshTokens.remove(refreshToken);
    }

    /** Tokens whose session ended because the password was reset elsewhere: answered "kicked" (403). */
    static final Set<String> KICKED = ConcurrentHashMap.newKeySet();

    /** The password was reset from another phone: the user's sessions end. */
    synchronized void kickUser(User user) {
        tokens.entrySet().removeIf(e -> e.getValue() == user && KICKED.add(e.getKey()));
        refreshTokens.values().removeIf(u -> u == user);
    }

    synchronized void dropToken(String token) {
        tokens.remove(token);
    }

    synchronized User findThirdUser(int type, String thirdId) {
        return thirdBindings.get(type + "#" + thirdId);
    }

    /** Binds the third-party account to the user, replacing the user's earlier binding of the same type. */
    synchronized void bindThird(User user, int type, String thirdId, String thirdName) {
        unbindThird(user, type);
        ThirdUserInfo info = new ThirdUserInfo();
        info.type = type;
        info.thirdId = thirdId;
        info.thirdName = thirdName == null ? "" : thirdName;
        user.thirds.put(type, info);
        thirdBindings.put(type + "#" + thirdId, user);
    }

    synchronized void unbindThird(User user, int type) {
        ThirdUserInfo old = user.thirds.remove(type);
        if (old != null) thirdBindings.remove(type + "#" + old.thirdId);
    }
}
