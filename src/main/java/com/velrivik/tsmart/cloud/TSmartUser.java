/*
 * Manages the signed-in account for a cloud user API. It sends login, token-refresh, profile,
 * verification-code, third-party binding and domain requests through the BaseApi post and get
 * helpers, and it keeps the current user in tbUser, mirrored as a single row in the local
 * database. The login and token-refresh requests pass their response to getLoginCallback, which
 * stores the tokens and then loads the profile with refreshUserInfo(0, ...). Only after that
 * profile call does doLoginSuccess answer the stored loginCallback and connect MQTT; any failure
 * goes through doLoginFail and clearLoginData. The init, isLogining and refreshTokening flags gate
 * re-entry, and init(Context) must run first because it loads tbUser and installs the global HTTP
 * callback. Host lists from the server are applied to TSmartEnvironment by setHttpDomains and
 * cached per user id and host type, so that init can restore them.
 */
package com.velrivik.tsmart.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.lib.httplib.http.impl.HttpClient;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.db.DaoManager;
import com.velrivik.tsmart.cloud.entity.AdEntity;
import com.velrivik.tsmart.cloud.entity.CountryEntity;
import com.velrivik.tsmart.cloud.entity.DomainEntity;
import com.velrivik.tsmart.cloud.entity.MaintainEntity;
import com.velrivik.tsmart.cloud.entity.ModifyUserInfo;
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity;
import com.velrivik.tsmart.cloud.entity.RegionInfo;
import com.velrivik.tsmart.cloud.entity.SetupNetEntity;
import com.velrivik.tsmart.cloud.entity.SubDomainEntity;
import com.velrivik.tsmart.cloud.entity.TBUser;
import com.velrivik.tsmart.cloud.entity.ThirdUserInfo;
import com.velrivik.tsmart.cloud.entity.UserGuideData;
import com.velrivik.tsmart.cloud.entity.VerificationCodeType;
import com.velrivik.tsmart.cloud.entity.cache.DomainListCache;
import com.velrivik.tsmart.cloud.entity.cache.DomainListCacheDao;
import com.velrivik.tsmart.interfaces.AccountKickCallback;
import com.velrivik.tsmart.interfaces.HttpBaseParam;
import com.velrivik.tsmart.interfaces.HttpEnvelope;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.HttpPageDataCallback;
import com.velrivik.tsmart.interfaces.ICloudMqttManager;
import com.velrivik.tsmart.interfaces.ICloudPushManager;
import com.velrivik.tsmart.interfaces.ITBUser;
import com.velrivik.tsmart.interfaces.ITSmartUser;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;
import com.velrivik.tsmart.utils.Base64Util;
import com.velrivik.tsmart.utils.HttpToken;
import com.velrivik.tsmart.utils.MD5;
import com.velrivik.tsmart.utils.MyLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Topband 用户相关接口
 */
public class TSmartUser extends BaseApi implements ITSmartUser {
    /**
     * Replaced on every init call, even when the one-time setup is skipped. reportToken reads it
     * for the locale, and tellMqttUpdateToken reads it for the device UUID in multipoint mode.
     */
    private Context context;
    /*用于管理TSMART的mqtt连接*/
    private ICloudMqttManager cloudMqtt;
    /**
     * Optional. When it is set, its device id is appended to the logout path, and after a
     * successful login its appInit is called if isHasRegister() returns true.
     */
    private ICloudPushManager cloudPushManager;
    /**
     * The one current user. init loads it from the database or creates an empty one,
     * refreshUserInfo replaces the whole object, and saveLoginData and clearLoginData write it
     * back. loginUser hands out this same reference.
     */
    private TBUser tbUser;
    /**
     * Created once in init and registered with HttpClient as the global normal callback. release
     * drops it, and from then until the next init, setKickCallback has no effect.
     */
    private GlobalHttpCallback mGlobalHttpCallback;
    /*登录回调*/
    private HttpFormatCallback<TBUser> loginCallback;
    /*是否初始化过*/
    private boolean init;
    /*是否登陆过*/
    private boolean isHttpLogin;
    /*是否正在登陆*/
    private boolean isLogining;
    /*是否正在刷新Token*/
    private boolean refreshTokening = false;

    /**
     * Wall-clock milliseconds of the latest token response, set in the login callback;
     * isTokenInvalid measures elapsed time from it. It stays 0 until the first token arrives.
     */
    private long mTokenTime;
    /*是否是多点登录，默认false用userId做为标识*/
    private boolean isMultipointLogin = false;
    /*使用appLogin2的时候获取到的域名*/
    private List<DomainEntity> domains = new ArrayList<>();

    /**
     * Only the first call after construction or after release does the one-time work, but every
     * call replaces the context. It must run before any login method, because the login callback
     * and the success and failure helpers return early while init is false.
     */
    public void init(Context context) {
        this.context = context;
        if (!init) {
            init = true;
            mGlobalHttpCallback = new GlobalHttpCallback();
            HttpClient.instance().setGlobalHttpNormalCallback(mGlobalHttpCallback);

            // saveLoginData and clearLoginData both empty this table before writing a single row,
            // so the first entry is the user saved last.
            List<TBUser> users = DaoManager.getInstance().getDaoSession().getTBUserDao().loadAll();
            if (!users.isEmpty()) {
                tbUser = users.get(0);
                // Points TSmartEnvironment at the hosts cached for this user and the current host
                // type before any request is made. Nothing changes when the user id is empty or no
                // cache row matches.
                setLocalHttpDomains(tbUser.userId, TSmartEnvironment.getHostType());
            } else {
                tbUser = new TBUser();
            }
            // Only the access token is discarded; the refresh token survives. After a restart,
            // getToken is therefore empty, while appTokenLogin can still restore the session
            // through refreshToken.
            tbUser.token = "";
        }
    }

    /**
     * Releases the global callback, drops the MQTT manager and marks the instance uninitialised.
     * tbUser, both tokens, isHttpLogin and refreshTokening are left as they are. Login and refresh
     * responses that arrive afterwards are ignored by the init checks, and a later init call
     * repeats the full setup, reloading tbUser from the database.
     */
    @Override
    public void release() {
        if (mGlobalHttpCallback != null) {
            mGlobalHttpCallback.release();
        }
        cloudMqtt = null;
        mGlobalHttpCallback = null;
        isLogining = false;
        init = false;
    }

    /**
     * Builds a fresh callback for every password, code, third-party and token-refresh login. On
     * success it parses the body as HttpToken, stores both tokens on tbUser, stamps mTokenTime and
     * chains to refreshUserInfo with from 0, so the pending loginCallback is answered only after
     * the profile request finishes. A token that is already overdue is reported through
     * doLoginFail as CODE_PARSE_ERROR.
     */
    private HttpFormatCallback<String> getLoginCallback() {
        return new HttpFormatCallback<String>() {

            @Override
            public void onSuccess(IHttpBaseTask action, String data) {
                if (!init) return;
                HttpToken httpToken = mGson.fromJson(data, HttpToken.class);
                // Stamped before the overdue check, so even a rejected token resets the age that
                // isTokenInvalid reports.
                mTokenTime = System.currentTimeMillis();
                tbUser.refreshToken = httpToken.refresh_token;
                tbUser.token = httpToken.token;
                // Cleared here so that a later refreshToken call is accepted again. On the failure
                // path, clearLoginData clears it instead.
                refreshTokening = false;
                if (!httpToken.isOverDue()) {
                    refreshUserInfo(0, null);
                } else {
                    doLoginFail(action, HttpEnvelope.CODE_PARSE_ERROR, "Data parsing failed");
                }
            }

            @Override
            public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                doLoginFail(action, errorNo, errorMsg);
            }
        };
    }

    /**
     * Shared end of a failed login or refresh. It clears tokens and session state through
     * clearLoginData, answers the pending loginCallback once, then disconnects MQTT. The field is
     * read and nulled before the callback runs, so a callback that starts another login right away
     * can register its own callback without it being wiped. While init is false, nothing happens
     * and the callback is not called.
     */
    private void doLoginFail(IHttpBaseTask action, int errorNo, String errorMsg) {
        if (!init) return;
        clearLoginData();
        HttpFormatCallback<TBUser> callback = loginCallback;
        loginCallback = null;
        isLogining = false;
        if (callback != null) {
            callback.onFailure(action, errorNo, errorMsg);
        }
        tellMqttUpdateToken(false);
    }

    /**
     * Shared end of a successful login, reached after the profile has been saved. It marks the
     * session logged in and answers the pending loginCallback once with tbUser, detaching the
     * callback first as doLoginFail does. It then connects MQTT with the new token and calls the
     * push manager's appInit when that manager reports it has registered.
     */
    private void doLoginSuccess(IHttpBaseTask action) {
        if (!init) return;
        isHttpLogin = true;
        HttpFormatCallback<TBUser> callback = loginCallback;
        loginCallback = null;
        isLogining = false;
        if (callback != null) {
            callback.onSuccess(action, tbUser);
        }
        tellMqttUpdateToken(true);

        if (cloudPushManager != null && cloudPushManager.isHasRegister()) {
            cloudPushManager.appInit();
        }
    }

    /**
     * Replaces the callback that the next doLoginSuccess or doLoginFail will answer. This also
     * applies to a login or token refresh that is already running.
     */
    @Override
    public void updateLoginCallback(HttpFormatCallback<TBUser> callback) {
        loginCallback = callback;
    }

    /**
     * Registers this app install for push; appType is always 0. Only the caller's values are sent,
     * and no state on this instance changes.
     */
    @Override
    public HttpTask appInit(String projectId, String appId, String deviceId, String channel, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("projectId", projectId);
        params.put("appId", appId);
        params.put("deviceId", deviceId);
        params.put("channel", channel);
        params.put("appType", 0);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/push/app/init", params,
                callback);
    }

    /**
     * The callback is stored before the isLogining check. So a second call while a login is
     * running returns null without sending anything, but makes the running login report to the
     * newer callback. The password goes through MD5.encryptMD5 and the company id comes from
     * TSmartEnvironment.
     */
    @Override
    public HttpTask appLogin(String userName, String password, HttpFormatCallback<TBUser> callback) {
        loginCallback = callback;
        if (isLogining) return null;
        isLogining = true;
        Map<String, Object> params = new HashMap<>(0);
        params.put(HttpBaseParam.PARAM_USER_NAME, userName);
        params.put(HttpBaseParam.PARAM_PASSWORD, MD5.encryptMD5(password));
        params.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        return doJsonPost(TSmartEnvironment.getUserURL() + "/appLogin/v2/login",
                params, getLoginCallback());
    }

    /**
     * Two-step login. It first asks the domain service for the hosts of this account with a
     * login-type operation, applies them through setHttpDomains, then runs appLogin against the
     * new user host. A lookup failure goes straight to callback, which must be non-null, and
     * leaves loginCallback untouched. The returned task is the domain lookup, not the login.
     */
    @Override
    public HttpTask appLoginWithDomain(final String userName, final String password, final HttpFormatCallback<TBUser> callback) {
        return domainRegisterGet(userName, null, VerificationCodeType.createLoginType(), new HttpFormatCallback<List<DomainEntity>>() {
            @Override
            public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                callback.onFailure(action, errorNo, errorMsg);
            }

            @Override
            public void onSuccess(IHttpBaseTask action, List<DomainEntity> data) {
                setHttpDomains(data);
                appLogin(userName, password, callback);
            }
        });
    }

    /**
     * Same flow and re-entry rule as appLogin, but it authenticates with a verification code
     * instead of a password.
     */
    @Override
    public HttpTask appQuickLogin(String userName, String code, HttpFormatCallback<TBUser> callback) {
        loginCallback = callback;
        if (isLogining) return null;
        isLogining = true;
        Map<String, Object> params = new HashMap<>(0);
        params.put(HttpBaseParam.PARAM_USER_NAME, userName);
        params.put("code", code);
        params.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        return doJsonPost(TSmartEnvironment.getUserURL() + "/appLogin/v2/quickLogin",
                params, getLoginCallback());
    }

    /**
     * isHttpLogin is set only by doLoginSuccess and cleared only by clearLoginData; init does not
     * restore it from storage.
     */
    @Override
    public boolean hasLogin() {
        return isHttpLogin;
    }

    /**
     * Resumes a session from the stored refresh token. With no refresh token it fails at once with
     * code 1 and a null action; otherwise the result arrives through refreshToken and the shared
     * login callback. It does not set isLogining, and if a refresh is already running, the call
     * only swaps in the new callback, which that refresh will answer. Always returns null.
     */
    @Override
    public HttpTask appTokenLogin(HttpFormatCallback<TBUser> callback) {
        loginCallback = callback;
        if (TextUtils.isEmpty(getRefreshToken())) {
            doLoginFail(null, 1, "token is null");
        } else {
            refreshToken();
        }
        return null;
    }

    /**
     * Authorizes with the token of the instance returned by TSmartApi.TSmartUser(). When the push
     * manager exists and has a non-empty device id, that id is appended as an extra path segment.
     * Local login data is cleared only after the server confirms; on failure the session stays as
     * it was.
     */
    @Override
    public HttpTask userLogout(final HttpFormatCallback<JsonObject> callback) {
        HttpFormatCallback logoutCallback = new HttpFormatCallback<JsonObject>() {
            @Override
            public void onSuccess(IHttpBaseTask action, JsonObject data) {
                clearLoginData();
                if (callback != null) {
                    callback.onSuccess(action, data);
                }
            }

            @Override
            public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(action, errorNo, errorMsg);
                }
            }
        };
        Map<String, String> header = new HashMap<>(0);
        header.put(HttpBaseParam.PARAM_AUTHORIZATION, TSmartApi.TSmartUser().getToken());
        String url = TSmartEnvironment.getUserURL() + "/appLogin/v2/logout";
        if (cloudPushManager != null && !TextUtils.isEmpty(cloudPushManager.getDeviceId())) {
            url += "/" + cloudPushManager.getDeviceId();
        }
        return doGetWithHead(url, header, null, logoutCallback);
    }

    /**
     * Creates an account without logging in. The password goes through MD5.encryptMD5, and the
     * request uses doJsonPost, the helper shared with pre-login calls such as appLogin.
     */
    @Override
    public HttpTask register(String account, String password, String code,
                             HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("userName", account);
        params.put("code", code);
        params.put("os", HttpBaseParam.OS);
        params.put(HttpBaseParam.PARAM_PASSWORD, MD5.encryptMD5(password));
        params.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        return doJsonPost(TSmartEnvironment.getUserURL() + "/account/v2/regist",
                params, callback);
    }

    /**
     * Reports the phone language and the user id. The tag joins the first configured locale's
     * language and country; for example, language "zh" and country "cn" give "zh-CN". The case
     * change follows the default locale's rules, and phoneToken and source are sent as empty
     * strings.
     */
    public HttpTask reportToken(HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        Locale locale;
        // Configuration.getLocales exists only from API 24; older releases expose the single
        // locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        String language = locale.getLanguage().toLowerCase(Locale.getDefault())
                + "-" + locale.getCountry().toUpperCase(Locale.getDefault());
        params.put("language", language);
        params.put(HttpBaseParam.PARAM_USER_ID, getUserId());
        params.put("os", HttpBaseParam.OS);
        params.put("phoneToken", "");
        params.put("source", "");
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/appLogin/v2/account/reportToken", params, callback);
    }

    /**
     * Trades the stored refresh token for a new token. The response goes through the shared login
     * callback, so a successful refresh also reloads the profile and reaches doLoginSuccess, which
     * reconnects MQTT and answers any pending loginCallback. refreshTokening blocks overlapping
     * refreshes, and nothing happens before init.
     */
    @Override
    public void refreshToken() {
        if (!init) return;
        if (refreshTokening) return;
        refreshTokening = true;
        MyLogger.commLog().i("refreshToken start");
        Map<String, String> header = new HashMap<>(0);
        header.put(HttpBaseParam.PARAM_AUTHORIZATION, getRefreshToken());
        doGetWithHead(TSmartEnvironment.getUserURL() + "/appLogin/v2/refreshAccessToken", header
                , null, getLoginCallback());
    }

    /**
     * Same as refreshToken, but it authorizes with the given token instead of the stored refresh
     * token. On success, the stored token pair is replaced by the returned one.
     */
    @Override
    public void refreshToken(String token) {
        if (!init) return;
        if (refreshTokening) return;
        refreshTokening = true;
        Map<String, String> header = new HashMap<>(0);
        header.put(HttpBaseParam.PARAM_AUTHORIZATION, token);
        doGetWithHead(TSmartEnvironment.getUserURL() + "/appLogin/v2/refreshAccessToken", header
                , null, getLoginCallback());

    }

    /**
     * Public profile reload. A from value of 3 takes the plain branch, so the result goes only to
     * callback, and neither login state nor MQTT is touched.
     */
    @Override
    public HttpTask refreshUserInfo(HttpFormatCallback<TBUser> callback) {
        return refreshUserInfo(3, callback);
    }

    /**
     * @param from 0: 登录流程, 1: MQTT校验token, 其他: 普通刷新
     */
    private HttpTask refreshUserInfo(final int from, final HttpFormatCallback<TBUser> callback) {
        // All callers share the same success steps. The fetched user gets the in-memory tokens,
        // replaces tbUser, is written to the database, and the latest list from domainRegisterGet
        // is cached under its user id. Only the last step depends on from: 0 finishes the login, 1
        // reconnects MQTT, and any other value answers callback. On failure, 0 ends the login, 1
        // disconnects MQTT, and other values only report the error.
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/getSelfInfo", null,
                new HttpFormatCallback<TBUser>() {
                    @Override
                    public void onSuccess(IHttpBaseTask action, TBUser data) {
                        // Copied before tbUser is replaced, because getToken and getRefreshToken
                        // read tbUser. Without this step, the parsed profile's own token fields
                        // would be used.
                        data.refreshToken = getRefreshToken();
                        data.token = getToken();
                        tbUser = data;
                        saveLoginData();
                        // Runs on every successful profile load, not only on logins.
                        // saveLocalHttpDomains skips an empty list, so an earlier cache row is
                        // kept when domainRegisterGet has not succeeded in this process.
                        saveLocalHttpDomains(tbUser.userId, domains, TSmartEnvironment.getHostType());
                        if (from == 0) {
                            doLoginSuccess(action);
                        } else if (from == 1) {
                            tellMqttUpdateToken(true);
                        } else {
                            if (callback != null) {
                                callback.onSuccess(action, tbUser);
                            }
                        }
                    }

                    @Override
                    public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                        if (from == 0) {
                            doLoginFail(action, errorNo, errorMsg);
                        } else if (from == 1) {
                            tellMqttUpdateToken(false);
                        } else {
                            if (callback != null) {
                                callback.onFailure(action, errorNo, errorMsg);
                            }
                        }
                    }
                });
    }

    /**
     * Picks the request helper by type.needLogin(). Types that do not need a login use doJsonPost,
     * as appLogin does; the others use doJsonPostWithObject, as the account edits do. The
     * parameters are the same either way.
     */
    @Override
    public HttpTask sendVerificationCode(String account, VerificationCodeType type, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put(HttpBaseParam.PARAM_USER_NAME, account);
        params.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        params.put("type", type.getType());
        if (!type.needLogin()) {
            return doJsonPost(TSmartEnvironment.getUserURL() + "/code/v2/getCode",
                    params, callback);
        } else {
            return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/code/v2/getCode",
                    params, callback);
        }
    }

    /**
     * Same helper selection as sendVerificationCode, with the code added to the parameters.
     */
    @Override
    public HttpTask checkVerificationCode(String account, String code, VerificationCodeType type, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put(HttpBaseParam.PARAM_USER_NAME, account);
        params.put("code", code);
        params.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        params.put("type", type.getType());
        if (!type.needLogin()) {
            return doJsonPost(TSmartEnvironment.getUserURL() + "/code/v2/checkCode",
                    params, callback);
        } else {
            return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/code/v2/checkCode",
                    params, callback);
        }
    }

    /**
     * Sends the value as nickName, and on success stores it in tbUser.userName and persists
     * tbUser, so the local copy changes without a profile reload. On failure nothing local
     * changes.
     */
    @Override
    public HttpTask modifyNickname(final String nickname, final HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("nickName", nickname);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/editAccountInfo",
                params, new HttpFormatCallback<JsonObject>() {
                    @Override
                    public void onSuccess(IHttpBaseTask action, JsonObject data) {
                        tbUser.userName = nickname;
                        saveLoginData();
                        if (callback != null) {
                            callback.onSuccess(action, data);
                        }
                    }

                    @Override
                    public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(action, errorNo, errorMsg);
                        }
                    }
                });
    }

    /**
     * The server is updated first, then tbUser.appUserInfo, then the database. The success path
     * expects a profile loaded since the last clearLoginData, because that method sets appUserInfo
     * to null.
     */
    @Override
    public HttpTask modifySex(final int sex, final HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("sex", sex);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/editAccountInfo",
                params, new HttpFormatCallback<JsonObject>() {
                    @Override
                    public void onSuccess(IHttpBaseTask action, JsonObject data) {
                        tbUser.appUserInfo.sex = sex;
                        saveLoginData();
                        if (callback != null) {
                            callback.onSuccess(action, data);
                        }
                    }

                    @Override
                    public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(action, errorNo, errorMsg);
                        }
                    }
                });
    }

    /**
     * Same order as modifySex, applied to height: server first, then the local appUserInfo field,
     * then saveLoginData.
     */
    @Override
    public HttpTask modifyHeight(final int height, final HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("height", height);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/editAccountInfo",
                params, new HttpFormatCallback<JsonObject>() {
                    @Override
                    public void onSuccess(IHttpBaseTask action, JsonObject data) {
                        tbUser.appUserInfo.height = height;
                        saveLoginData();
                        if (callback != null) {
                            callback.onSuccess(action, data);
                        }
                    }

                    @Override
                    public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(action, errorNo, errorMsg);
                        }
                    }
                });
    }

    /**
     * Same order as modifySex, applied to weight; the float is boxed into the parameter map.
     */
    @Override
    public HttpTask modifyWeight(final float weight, final HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("weight", weight);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/editAccountInfo",
                params, new HttpFormatCallback<JsonObject>() {
                    @Override
                    public void onSuccess(IHttpBaseTask action, JsonObject data) {
                        tbUser.appUserInfo.weight = weight;
                        saveLoginData();
                        if (callback != null) {
                            callback.onSuccess(action, data);
                        }
                    }

                    @Override
                    public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(action, errorNo, errorMsg);
                        }
                    }
                });
    }

    /**
     * Same order as modifySex. The birthday string is sent and stored exactly as given; no format
     * check happens here.
     */
    @Override
    public HttpTask modifyBirthDay(final String birthday, final HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("birthday", birthday);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/editAccountInfo",
                params, new HttpFormatCallback<JsonObject>() {
                    @Override
                    public void onSuccess(IHttpBaseTask action, JsonObject data) {
                        tbUser.appUserInfo.birthday = birthday;
                        saveLoginData();
                        if (callback != null) {
                            callback.onSuccess(action, data);
                        }
                    }

                    @Override
                    public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(action, errorNo, errorMsg);
                        }
                    }
                });
    }

    /**
     * Province, city and prefecture are optional id strings and are sent only when non-empty. The
     * address is always sent, even when null.
     */
    @Override
    public HttpTask modifyAddress(final String address, final String province, final String city,
                                  final String prefecture, final HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("address", address);

        if (!TextUtils.isEmpty(province)) {
            params.put("province", province);
        }

        if (!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }

        if (!TextUtils.isEmpty(prefecture)) {
            params.put("prefecture", prefecture);
        }

        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/editAddress",
                params, new HttpFormatCallback<JsonObject>() {
                    @Override
                    public void onSuccess(IHttpBaseTask action, JsonObject data) {
                        tbUser.appUserInfo.address = address;
                        // The local ids are parsed from the same strings, so any non-empty value
                        // must be a decimal integer, or Integer.parseInt throws inside the success
                        // handler. Province keeps its old value when omitted, while city and
                        // prefecture fall back to 0. For example, province "44" with empty city
                        // and prefecture stores 44, 0, 0.
                        if (!TextUtils.isEmpty(province)) {
                            tbUser.province = Integer.parseInt(province);
                        }
                        if (!TextUtils.isEmpty(city)) {
                            tbUser.city = Integer.parseInt(city);
                        } else {
                            tbUser.city = 0;
                        }
                        if (!TextUtils.isEmpty(prefecture)) {
                            tbUser.prefecture = Integer.parseInt(prefecture);
                        } else {
                            tbUser.prefecture = 0;
                        }
                        saveLoginData();
                        if (callback != null) {
                            callback.onSuccess(action, data);
                        }
                    }

                    @Override
                    public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(action, errorNo, errorMsg);
                        }
                    }
                });
    }

    /**
     * Asks the server for the address text of the given region ids and passes it on as a string.
     * On success it also writes the non-empty ids into tbUser and persists them. Unlike
     * modifyAddress, omitted ids keep their old values instead of becoming 0.
     */
    @Override
    public HttpTask getAddress(final String province, final String city, final String prefecture, final HttpFormatCallback<String> callback) {
        Map<String, Object> params = new HashMap<>(0);

        if (!TextUtils.isEmpty(province)) {
            params.put("province", province);
        }

        if (!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }

        if (!TextUtils.isEmpty(prefecture)) {
            params.put("prefecture", prefecture);
        }

        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/getAddress",
                params, new HttpFormatCallback<String>() {
                    @Override
                    public void onSuccess(IHttpBaseTask action, String data) {
                        if (!TextUtils.isEmpty(province)) {
                            tbUser.province = Integer.parseInt(province);
                        }
                        if (!TextUtils.isEmpty(city)) {
                            tbUser.city = Integer.parseInt(city);
                        }
                        if (!TextUtils.isEmpty(prefecture)) {
                            tbUser.prefecture = Integer.parseInt(prefecture);
                        }
                        saveLoginData();
                        if (callback != null) {
                            callback.onSuccess(action, data);
                        }
                    }

                    @Override
                    public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(action, errorNo, errorMsg);
                        }
                    }
                });
    }

    /**
     * Decodes the file into a Bitmap, encodes it as Base64 and uploads it; on success, the
     * returned url is stored in appUserInfo and passed to callback. A missing file, an undecodable
     * image or an empty Base64 result fails with code 262, and no request is sent. Every path
     * returns null, so the upload can only be followed through callback.
     */
    @Override
    public HttpTask modifyAvatar(String filePath, final HttpFormatCallback<String> callback) {
        File file = new File(filePath);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                if (callback != null) {
                    callback.onFailure(null, 262, "Get bitmap return null");
                }
                return null;
            }
            String value = Base64Util.bitmap2Base64(bitmap);
            // Recycled as soon as the Base64 string exists, since the request needs only the
            // string.
            bitmap.recycle();
            if (!TextUtils.isEmpty(value)) {
                Map<String, Object> params = new HashMap<>(0);
                params.put("headImage", value);
                doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/headImg",
                        params, new HttpFormatCallback<JsonObject>() {
                            @Override
                            public void onSuccess(IHttpBaseTask action, JsonObject data) {
                                // Reads the url member of the response; the same string is stored
                                // locally and handed to the caller.
                                String url = data.get("url").getAsString();
                                tbUser.appUserInfo.headImgUrl = url;
                                saveLoginData();
                                if (callback != null) {
                                    callback.onSuccess(action, url);
                                }
                            }

                            @Override
                            public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                                if (callback != null) {
                                    // The action is not forwarded; callers get null here, as they
                                    // do on the local failures.
                                    callback.onFailure(null, errorNo, errorMsg);
                                }
                            }
                        });
            } else {
                if (callback != null) {
                    callback.onFailure(null, 262, "Get File Md5 return null");
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(null, 262, "File not exists");
            }
        }
        return null;
    }

    /**
     * Sets a new password for userName without a code; the new password goes through
     * MD5.encryptMD5, as in appLogin.
     */
    @Override
    public HttpTask modifyPassword(String userName, String newPwd, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put(HttpBaseParam.PARAM_USER_NAME, userName);
        params.put(HttpBaseParam.PARAM_PASSWORD, MD5.encryptMD5(newPwd));
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/modifyPassword",
                params, callback);
    }

    /**
     * Same as modifyPassword, but it also sends a verification code.
     */
    @Override
    public HttpTask modifyPwdByCode(String userName, String code, String newPwd, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put(HttpBaseParam.PARAM_USER_NAME, userName);
        params.put("code", code);
        params.put(HttpBaseParam.PARAM_PASSWORD, MD5.encryptMD5(newPwd));
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/modifyPwdByCode",
                params, callback);
    }

    /**
     * Resets the password with a verification code. visiteType is always 1, and the company id is
     * added as for a login.
     */
    @Override
    public HttpTask forgotPassword(String account, String psw, String code, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put(HttpBaseParam.PARAM_USER_NAME, account);
        params.put(HttpBaseParam.PARAM_PASSWORD, MD5.encryptMD5(psw));
        params.put("code", code);
        params.put("visiteType", 1);
        params.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/fetchPwd",
                params, callback);
    }

    @Override
    public HttpTask modifyAccount(final String account, String code, final HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put(HttpBaseParam.PARAM_USER_NAME, account);
        params.put("code", code);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/modifyAccount",
                params, new HttpFormatCallback<JsonObject>() {
                    @Override
                    public void onSuccess(IHttpBaseTask action, JsonObject data) {
                        if (account.contains("@")) {
                            tbUser.email = account;
                        } else {
                            tbUser.phone = account;
                        }
                        saveLoginData();
                        if (callback != null) {
                            callback.onSuccess(action, data);
                        }
                    }

                    @Override
                    public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(action, errorNo, errorMsg);
                        }
                    }
                });
    }

    /**
     * Fills a blank userId, userType or companyId on the passed object from the current user and
     * the environment, so the caller's object is changed in place. On success it reloads the
     * profile through refreshUserInfo, so callback receives the fresh TBUser rather than the
     * modify response. On the null-argument path, callback is called without a null check, so it
     * must be non-null there.
     */
    @Override
    public HttpTask modifyUserInfo(ModifyUserInfo modifyUserInfo, final HttpFormatCallback<TBUser> callback) {
        if (modifyUserInfo == null) {
            callback.onFailure(null, 262, "ModifyUserInfo is null");
            return null;
        }
        if (TextUtils.isEmpty(modifyUserInfo.userId)) {
            modifyUserInfo.userId = getUserId();
        }
        if (modifyUserInfo.userType == null) {
            modifyUserInfo.userType = tbUser.userType;
        }
        if (TextUtils.isEmpty(modifyUserInfo.companyId)) {
            modifyUserInfo.companyId = TSmartEnvironment.getCompanyId();
        }
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/appLogin/v2/account/modify", null, modifyUserInfo,
                new HttpFormatCallback<JsonObject>() {
                    @Override
                    public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(action, errorNo, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(IHttpBaseTask action, JsonObject data) {
                        refreshUserInfo(callback);
                    }
                });
    }

    /**
     * Looks up a country by numeric code and passes only the response's domainName string to
     * callback.
     */
    @Override
    public HttpTask getCountry(int code, final HttpFormatCallback<String> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("countryCode", code);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/getCountry",
                params, new HttpFormatCallback<JsonObject>() {
                    @Override
                    public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(action, errorNo, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(IHttpBaseTask action, JsonObject data) {
                        if (callback != null) {
                            callback.onSuccess(action, data.get("domainName").getAsString());
                        }
                    }
                });
    }

    @Override
    public HttpTask getRegion(int parentId, HttpFormatCallback<ArrayList<RegionInfo>> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("parentId", parentId);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/district/v2/list",
                params, callback);
    }

    /**
     * Sent with doJsonPost and only the company id, the same helper the pre-login calls use.
     */
    @Override
    public HttpTask getAdList(HttpFormatCallback<ArrayList<AdEntity>> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        return doJsonPost(TSmartEnvironment.getUserURL() + "/advertising/list",
                params, callback);
    }

    @Override
    public HttpTask getUserGuideList(String productTypeId, String productId, HttpFormatCallback<List<UserGuideData>> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put(HttpBaseParam.PARAM_PRODUCT_TYPE, productTypeId);
        params.put(HttpBaseParam.PARAM_PRODUCT_ID, productId);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/guide/get",
                params, callback);
    }

    /**
     * Paged query sent to the device host rather than the user host. sn goes under the device id
     * key, and pageNumber and pageSize are passed through unchanged.
     */
    @Override
    public HttpTask getRepairPointList(String sn, String province, String city, String area, int pageNumber, int pageSize, HttpPageDataCallback<MaintainEntity> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put(HttpBaseParam.PARAM_DEVICE_ID, sn);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put(HttpBaseParam.PARAM_PAGE_NUMBER, pageNumber);
        params.put(HttpBaseParam.PARAM_PAGE_SIZE, pageSize);
        return doJsonPostWithObject(TSmartEnvironment.getDeviceURL() + "/repairPoint/list",
                params, callback);
    }

    @Override
    public HttpTask setupNetHelp(String productId, HttpFormatCallback<String> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put(HttpBaseParam.PARAM_PRODUCT_ID, productId);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/help/view",
                params, callback);
    }

    /**
     * Fetches the network-setup step selected by sort for the product; the result is parsed into
     * SetupNetEntity and passed on without changing any state.
     */
    @Override
    public HttpTask setupNetInfo(String productId, int sort, HttpFormatCallback<SetupNetEntity> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put(HttpBaseParam.PARAM_PRODUCT_ID, productId);
        params.put("sort", sort);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/setupStep/view",
                params, callback);
    }

    /**
     * Login with a third-party id and access token. It shares appLogin's callback handling and
     * re-entry rule, and thirdName is sent only when nickName is non-empty.
     */
    @Override
    public HttpTask thirdPartyLogin(String thirdId, String accessToken, int type, String nickName,
                                    HttpFormatCallback<TBUser> callback) {
        loginCallback = callback;
        if (isLogining) return null;
        isLogining = true;
        Map<String, Object> params = new HashMap<>(0);
        params.put("thirdId", thirdId);
        params.put("thirdToken", accessToken);
        params.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        params.put("type", type);
        if (!TextUtils.isEmpty(nickName)) {
            params.put("thirdName", nickName);
        }
        return doJsonPost(TSmartEnvironment.getUserURL() + "/account/v2/thirdPartyLogin",
                params, getLoginCallback());
    }

    /**
     * Uses the modifyAccount endpoint, but sends oldInput under the password key and newInput as
     * the user name. Unlike modifyAccount it leaves tbUser untouched, so the local phone or email
     * changes only after a profile reload.
     */
    @Override
    public HttpTask bindPhoneOrEmail(String oldInput, String newInput, String code, final HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put(HttpBaseParam.PARAM_PASSWORD, oldInput);
        params.put(HttpBaseParam.PARAM_USER_NAME, newInput);
        params.put("code", code);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/modifyAccount",
                params, callback);
    }

    /**
     * Passes the current token explicitly as the authorization header and sends no body.
     */
    @Override
    public HttpTask isDelete(final HttpFormatCallback<JsonObject> callback) {
        Map<String, String> header = new HashMap<>(0);
        header.put(HttpBaseParam.PARAM_AUTHORIZATION, TSmartApi.TSmartUser().getToken());
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/isDelete",
                header, null, callback);
    }

    /**
     * Deletes the account on the server. On success, callback runs first, and then the domain
     * cache row for the current user and host type is removed. Login data itself is not cleared
     * here, and callback must be non-null on both paths.
     */
    @Override
    public HttpTask delete(final HttpFormatCallback<JsonObject> callback) {
        Map<String, String> header = new HashMap<>(0);
        header.put(HttpBaseParam.PARAM_AUTHORIZATION, TSmartApi.TSmartUser().getToken());
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/delete",
                header, null, new HttpFormatCallback<JsonObject>() {
                    @Override
                    public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                        callback.onFailure(action, errorNo, errorMsg);
                    }

                    @Override
                    public void onSuccess(IHttpBaseTask action, JsonObject data) {
                        callback.onSuccess(action, data);
                        deleteLocalHttpDomains(tbUser.userId, TSmartEnvironment.getHostType());
                    }
                });
    }

    /**
     * Binds a third-party identity to the logged-in account; thirdName and thirdHeadImg are left
     * out when empty.
     */
    @Override
    public HttpTask thirdPartyBindLoginUser(String thirdId, int type, String thirdToken, String thirdName,
                                            String thirdHeadImg, final HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("thirdId", thirdId);
        params.put("type", type);
        params.put("thirdToken", thirdToken);
        if (!TextUtils.isEmpty(thirdName))
            params.put("thirdName", thirdName);
        if (!TextUtils.isEmpty(thirdHeadImg))
            params.put("thirdHeadImg", thirdHeadImg);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/thirdPartyBindUserForLogin",
                params, callback);
    }

    /**
     * Sent with doJsonPost. Every field goes into the map even when null or empty, unlike in
     * thirdPartyBindLoginUser.
     */
    @Override
    public HttpTask thirdBindAccountCheck(String userName, String thirdId, int type, String thirdToken, String thirdName, String thirdHeadImg,
                                          HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("userName", userName);
        params.put("thirdId", thirdId);
        params.put("type", type);
        params.put("thirdToken", thirdToken);
        params.put("thirdName", thirdName);
        params.put("thirdHeadImg", thirdHeadImg);
        params.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        return doJsonPost(TSmartEnvironment.getUserURL() + "/account/v2/thirdBindAccount/check",
                params, callback);
    }

    /**
     * Login path with the same callback handling and re-entry rule as appLogin. It differs from
     * thirdPartyBindAndLogin only in the endpoint path.
     */
    @Override
    public HttpTask thirdPartyBindAndLoginCover(String userName, String code, String thirdId, int type, String thirdToken, String thirdName,
                                                String thirdHeadImg, HttpFormatCallback<TBUser> callback) {
        loginCallback = callback;
        if (isLogining) return null;
        isLogining = true;
        Map<String, Object> params = new HashMap<>(0);
        params.put("userName", userName);
        params.put("code", code);
        params.put("thirdId", thirdId);
        params.put("type", type);
        params.put("thirdToken", thirdToken);
        params.put("thirdName", thirdName);
        params.put("thirdHeadImg", thirdHeadImg);
        params.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        return doJsonPost(TSmartEnvironment.getUserURL() + "/account/v2/thirdBindAccount/cover",
                params, getLoginCallback());
    }

    /**
     * Same login flow as thirdPartyBindAndLoginCover, sent to the plain thirdBindAccount path.
     */
    @Override
    public HttpTask thirdPartyBindAndLogin(String userName, String code, String thirdId, int type, String thirdToken, String thirdName,
                                           String thirdHeadImg, HttpFormatCallback<TBUser> callback) {
        loginCallback = callback;
        if (isLogining) return null;
        isLogining = true;
        Map<String, Object> params = new HashMap<>(0);
        params.put("userName", userName);
        params.put("code", code);
        params.put("thirdId", thirdId);
        params.put("type", type);
        params.put("thirdToken", thirdToken);
        params.put("thirdName", thirdName);
        params.put("thirdHeadImg", thirdHeadImg);
        params.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        return doJsonPost(TSmartEnvironment.getUserURL() + "/account/v2/thirdBindAccount",
                params, getLoginCallback());
    }

    /**
     * The type selects which third-party binding is removed; tbUser is not updated here.
     */
    @Override
    public HttpTask unbindThirdPartyAccount(int type, final HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("type", type);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/unbindThirdPartyAccount",
                params, callback);
    }

    @Override
    public HttpTask thirdPartyAccountInfo(final HttpFormatCallback<List<ThirdUserInfo>> callback) {
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/thirdPartyAccountInfo",
                null, callback);
    }

    @Override
    public HttpTask getProtocolList(HttpFormatCallback<List<ProtocolDetailEntity>> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/protocol/list",
                params, callback);
    }

    /**
     * Sends clientId to the token-generate path and passes the response object to callback
     * unchanged.
     */
    @Override
    public HttpTask scanLoginTV(String clientId, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("clientId", clientId);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/appLogin/v2/tv_token/generate",
                params, callback);
    }

    /**
     * Takes effect only while the global callback exists, that is, between init and release. Calls
     * outside that window are dropped, and a later init does not replay them.
     */
    @Override
    public void setKickCallback(AccountKickCallback kickCallback) {
        if (mGlobalHttpCallback != null) {
            mGlobalHttpCallback.setKickCallback(kickCallback);
        }
    }

    /**
     * Returns the live tbUser, which is non-null once init has run. refreshUserInfo replaces the
     * object, so a reference a caller keeps stops tracking later profile loads.
     */
    @Override
    public ITBUser loginUser() {
        return tbUser;
    }

    /**
     * Falls back to an empty string only when tbUser is null; otherwise it returns the stored id,
     * which may itself be null or empty.
     */
    private String getUserId() {
        if (tbUser == null) return "";
        return tbUser.userId;
    }

    private String getPhone() {
        if (tbUser == null) return "";
        return tbUser.phone;
    }

    private String getEmail() {
        if (tbUser == null) return "";
        return tbUser.email;
    }

    /**
     * Empty after init and after clearLoginData, until a login or refresh stores a new token.
     */
    @Override
    public String getToken() {
        if (tbUser == null) return "";
        return tbUser.token;
    }

    /**
     * Purely time-based: true once more than 7,170,000 ms (119.5 minutes) have passed since the
     * last token response. Before any token arrives, mTokenTime is 0, so the elapsed time is the
     * whole current epoch time and the result is true.
     */
    @Override
    public boolean isTokenInvalid() {
        return (System.currentTimeMillis() - mTokenTime) > 7170000;
    }

    @Override
    public boolean isHttpLogin() {
        return isHttpLogin;
    }

    /**
     * The manager receives connectCloud and disConnectCloud from the login helpers and from
     * clearLoginData; release sets it back to null.
     */
    @Override
    public void setCloudMqtt(ICloudMqttManager manager) {
        cloudMqtt = manager;
    }

    /**
     * Unlike the MQTT manager, release does not clear this.
     */
    @Override
    public void setCloudPushManager(ICloudPushManager manager) {
        cloudPushManager = manager;
    }

    /**
     * Checks the current token by loading the profile with from 1. On success the profile is saved
     * and MQTT reconnects with the token; on failure MQTT is disconnected. Login state and
     * loginCallback are not touched.
     */
    @Override
    public void needCheckHttpToken() {
        refreshUserInfo(1, null);
    }

    /**
     * Does nothing when no MQTT manager is set. On success the client id is the device UUID from
     * PhoneUuidUtil when isMultipointLogin is true, and the user id otherwise; on failure the
     * cloud connection is closed.
     */
    private void tellMqttUpdateToken(boolean isSuccess) {
        if (cloudMqtt != null) {
            if (isSuccess) {
                if (isMultipointLogin) {
                    cloudMqtt.connectCloud(PhoneUuidUtil.getInstance(context).getDeviceUuid(), getToken());
                } else {
                    cloudMqtt.connectCloud(getUserId(), getToken());
                }
            } else {
                cloudMqtt.disConnectCloud();
            }
        }
    }

    /**
     * Ends the session locally. It resets the three state flags, blanks both tokens, drops
     * appUserInfo, releases the device API and disconnects MQTT. tbUser must be non-null, which
     * init provides.
     */
    @Override
    public void clearLoginData() {
        isHttpLogin = false;
        isLogining = false;
        refreshTokening = false;
        tbUser.refreshToken = "";
        tbUser.token = "";
        tbUser.appUserInfo = null;
        // Delete-then-insert keeps the single row that init reads. The row keeps the user id
        // without tokens, so the next init can still restore that user's cached domains; a user
        // with an empty id is not stored at all.
        DaoManager.getInstance().getDaoSession().getTBUserDao().deleteAll();
        if (!TextUtils.isEmpty(tbUser.userId)) {
            DaoManager.getInstance().getDaoSession().getTBUserDao().insert(tbUser);
        }
        if (TSmartApi.TSmartDevice() != null) {
            TSmartApi.TSmartDevice().release();
        }
        if (cloudMqtt != null) {
            cloudMqtt.disConnectCloud();
        }
    }

    @Override
    public String getRefreshToken() {
        if (tbUser == null) return "";
        return tbUser.refreshToken;
    }

    @Override
    public void setMultipointLogin(boolean multipointLogin) {
        isMultipointLogin = multipointLogin;
    }

    /**
     * Always returns null.
     */
    @Override
    public Integer getLoginMode() {
        return null;
    }

    /**
     * Writes tbUser as the only row, creating an empty user first if tbUser is null. The deleteAll
     * before insertOrReplace removes rows with any other id, so the first-row read in init sees
     * the user saved last.
     */
    private void saveLoginData() {
        if (tbUser == null) {
            tbUser = new TBUser();
        }
        DaoManager.getInstance().getDaoSession().getTBUserDao().deleteAll();
        DaoManager.getInstance().getDaoSession().getTBUserDao().insertOrReplace(tbUser);
    }

    /**
     * Sends an empty parameter map rather than null.
     */
    @Override
    public HttpTask totalPointShow(HttpFormatCallback<Boolean> callback) {
        HashMap<String, Object> params = new HashMap<>(0);
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/systemMessage/totalPoint/show",
                params, callback);
    }

    /**
     * Variant of register that also sends countryId and uses doJsonPostWithObject instead of
     * doJsonPost.
     */
    @Override
    public HttpTask register220(String account, String psw, String code, String countryId, HttpFormatCallback<JsonObject> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("userName", account);
        params.put("code", code);
        params.put("countryId", countryId);
        params.put("os", HttpBaseParam.OS);
        params.put(HttpBaseParam.PARAM_PASSWORD, MD5.encryptMD5(psw));
        params.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + "/account/v2/regist/2.2.0",
                params, callback);
    }

    /**
     * Fetches hosts for a country and category and applies them before callback runs, so requests
     * started from the callback already use them. Unlike domainRegisterGet, it does not fill the
     * domains list, so these hosts are not cached per user. callback must be non-null, and a null
     * categoryId is sent as a null type value.
     */
    @Override
    public HttpTask domainGet(final String countryId, Integer categoryId, final HttpFormatCallback<List<DomainEntity>> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("countryId", countryId);
        params.put("type", categoryId);
        return doJsonPostWithObject(TSmartEnvironment.getDomainURL() + "/domain/get",
                params, new HttpFormatCallback<List<DomainEntity>>() {
                    @Override
                    public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                        callback.onFailure(action, errorNo, errorMsg);
                    }

                    @Override
                    public void onSuccess(IHttpBaseTask action, List<DomainEntity> data) {
                        setHttpDomains(data);
                        callback.onSuccess(action, data);
                    }
                });
    }

    @Override
    public HttpTask getCountryList(HttpFormatCallback<List<CountryEntity>> callback) {
        HashMap<String, Object> params = new HashMap<>(0);
        return doJsonPostWithObject(TSmartEnvironment.getDomainURL() + "/country/list",
                params, callback);
    }

    /**
     * Looks up the hosts for an account and operation type; a null categoryId is sent as a null
     * type value. It does not switch hosts itself; callers such as appLoginWithDomain do that. On
     * success, callback runs first, and only then is domains replaced with the result, which
     * refreshUserInfo later caches under the logged-in user id.
     */
    @Override
    public HttpTask domainRegisterGet(final String account, Integer categoryId, VerificationCodeType type, final HttpFormatCallback<List<DomainEntity>> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("accountNum", account);
        params.put("type", categoryId);
        params.put("optType", type.getType());
        params.put(HttpBaseParam.PARAM_COMPANY_ID, TSmartEnvironment.getCompanyId());
        return doJsonPostWithObject(TSmartEnvironment.getDomainURL() + "/domain/register/get",
                params, new HttpFormatCallback<List<DomainEntity>>() {
                    @Override
                    public void onFailure(IHttpBaseTask action, int errorNo, String errorMsg) {
                        callback.onFailure(action, errorNo, errorMsg);
                    }

                    @Override
                    public void onSuccess(IHttpBaseTask action, List<DomainEntity> data) {
                        callback.onSuccess(action, data);
                        domains.clear();
                        domains.addAll(data);
                    }
                });
    }

    /**
     * Checks which hosts a third-party id is bound to; the result is only passed on, neither
     * applied nor stored.
     */
    @Override
    public HttpTask domainThirdBindCheck(final String thirdId, Integer categoryId, final HttpFormatCallback<List<DomainEntity>> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("thirdId", thirdId);
        params.put("type", categoryId);
        return doJsonPostWithObject(TSmartEnvironment.getDomainURL() + "/domainThirdBind/check",
                params, callback);
    }

    /**
     * Sent to a fixed absolute address instead of a TSmartEnvironment host, so setHttpDomains has
     * no effect on it.
     */
    @Override
    public HttpTask getSubDomain(String domain, HttpFormatCallback<SubDomainEntity> callback) {
        Map<String, Object> params = new HashMap<>(0);
        params.put("tsmartDomain", domain);
        return doJsonPostWithObject("https://inner.cloud.example:743/yunnuan/domain/getSubDomain",
                params, callback);
    }

    /**
     * 保存本地存储中的domain
     *
     * @param userId        用户id
     * @param domainEntities 上一次服务器返回的domain
     * @param type          host类型
     */
    private void saveLocalHttpDomains(String userId, List<DomainEntity> domainEntities, int type) {
        // An empty list is not stored, so an existing cache row survives a session in which no
        // domain lookup filled the list.
        if (domainEntities.isEmpty()) {
            return;
        }
        // The row carries the user id and host type that setLocalHttpDomains and
        // deleteLocalHttpDomains filter on; insertOrReplace overwrites an existing row with the
        // same id.
        DomainListCache cache = new DomainListCache();
        cache.setId(userId);
        cache.setHostType(type);
        cache.setList(domainEntities);
        DaoManager.getInstance().getDaoSession().getDomainListCacheDao().insertOrReplace(cache);
    }

    /**
     * 从本地缓存中读取domain
     *
     * @param userId 用户id
     * @param type   host类型
     */
    private void setLocalHttpDomains(String userId, int type) {
        // A blank user id skips the lookup, and hosts stay as configured; when rows match, only
        // the first one is applied.
        if (!TextUtils.isEmpty(userId)) {
            List<DomainListCache> domainListCaches = DaoManager.getInstance().getDaoSession().getDomainListCacheDao().queryBuilder()
                    .where(DomainListCacheDao.Properties.Id.eq(userId), DomainListCacheDao.Properties.HostType.eq(type)).list();
            if (!domainListCaches.isEmpty()) {
                setHttpDomains(domainListCaches.get(0).getList());
            }
        }
    }

    /**
     * 删除缓存
     *
     * @param userId 用户id
     * @param type   host类型
     */
    private void deleteLocalHttpDomains(String userId, int type) {
        // Deletes every row with this user id and host type directly in the database, without
        // detaching entities already loaded in the session.
        if (!TextUtils.isEmpty(userId)) {
            DaoManager.getInstance().getDaoSession().getDomainListCacheDao().queryBuilder()
                    .where(DomainListCacheDao.Properties.Id.eq(userId), DomainListCacheDao.Properties.HostType.eq(type))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * 设置domain
     *
     * @param domains 服务器返回的domain
     */
    private void setHttpDomains(List<DomainEntity> domains) {
        // Applies each entry by its type: 0 sets the user host, 1 the device host, and 4 the MQTT
        // host and port; other types are ignored. When two entries share a type, the later one
        // wins.
        for (DomainEntity domainEntity : domains) {
            String domain;
            // Removes exactly one trailing slash, because the request paths built in this class
            // all begin with '/'. For example, "host/" becomes "host", while "host//" becomes
            // "host/".
            if (domainEntity.getDomain().endsWith("/")) {
                domain = domainEntity.getDomain().substring(0, domainEntity.getDomain().length() - 1);
            } else {
                domain = domainEntity.getDomain();
            }
            switch (domainEntity.getType()) {
                case 0:
                    //用户
                    TSmartEnvironment.setHttpUserHost(domain);
                    break;
                case 1:
                    //设备
                    TSmartEnvironment.setHttpDeviceHost(domain);
                    break;
                case 4:
                    //MQTT
                    TSmartEnvironment.setMqttHostPort(domain);
                    break;
            }
        }
    }
}
