/*
 * Static entry point that builds one instance of each cloud module and hands it out through static
 * getters. init first configures TSmartEnvironment. Then, once until release, it sets up the
 * shared HttpClient with the environment's log flag and SSL context, registers the verified hosts,
 * opens the local database and creates the modules. The getters return null before init, and after
 * release for the user, device and other modules, so init must run before any getter is used.
 */
package com.velrivik.tsmart.interfaces;

import android.app.Application;

import com.velrivik.lib.httplib.http.impl.HttpClient;
import com.velrivik.tsmart.cloud.TSmartDevice;
import com.velrivik.tsmart.cloud.TSmartFamily;
import com.velrivik.tsmart.cloud.TSmartMessage;
import com.velrivik.tsmart.cloud.TSmartOther;
import com.velrivik.tsmart.cloud.TSmartSceneLinkage;
import com.velrivik.tsmart.cloud.TSmartUser;
import com.velrivik.tsmart.cloud.db.DaoManager;

/**
 * SDK对外接口入口类,用于获取各个模块的实现类;
 */
public class TSmartApi {
    /**
     * Set inside the lock before any setup, so a second caller that waited on the lock skips the
     * work; release clears it so init can run again.
     */
    private static boolean init = false;

    private static ITSmartUser user;

    private static ITSmartDevice device;

    private static ITSmartOther other;

    private static ITSmartSceneLinkage sceneLinkage;

    private static ITSmartMessage message;

    private static ITSmartFamily family;

    /**
     * Uses the release host type.
     */
    public static void init(Application application, boolean isLogger) {
        init(application, TSmartEnvironment.HOST_RELEASE, isLogger);
    }

    /**
     * 初始化所有模块
     */
    public static void init(Application application, int hostType, boolean isLogger) {
        // Runs on every call, outside the lock, but TSmartEnvironment ignores calls after its own
        // first one, so the hostType and isLogger of a repeated call have no effect until
        // TSmartEnvironment.release.
        TSmartEnvironment.init(application, hostType, isLogger);
        if (!init) {
            synchronized (TSmartApi.class) {
                if (!init) {
                    init = true;
                    //初始化网络模块
                    HttpClient.instance().init(application, TSmartEnvironment.openLog, TSmartEnvironment.getSslContext(application))
                            //写入时间
                            .setWriteTimeout(50);
                    //设置信任地址
                    HttpClient.instance().addVerifyHosts("iot-cloud.example");
                    HttpClient.instance().addVerifyHosts("app.shop-cloud.example");
                    // 初始化本地数据库对象
                    DaoManager.getInstance().init(application);
                    //IOT 云平台用户API
                    if (user == null) {
                        // The user module runs its own init before it is stored in the field that
                        // the TSmartUser getter returns.
                        TSmartUser smartUser = new TSmartUser();
                        smartUser.init(application);
                        user = smartUser;
                    }
                    // IOT 云平台设备API
                    if (device == null) {
                        device = new TSmartDevice();
                    }
                    // 一些其它API
                    if (other == null) {
                        other = new TSmartOther();
                    }
                    // 场景联动API
                    if (sceneLinkage == null) {
                        sceneLinkage = new TSmartSceneLinkage();
                    }
                    // 消息API
                    if (message == null) {
                        message = new TSmartMessage();
                    }
                    // 家庭API
                    if (family == null) {
                        family = new TSmartFamily();
                    }
                }
            }
        }
    }

    /**
     * 释放所有模块
     */
    public static void release() {
        //清除网络框架
        HttpClient.instance().release();
        // Only these three modules are released and cleared; sceneLinkage, message and family keep
        // their instances, and the null checks in init then reuse them.
        if (user != null) {
            user.release();
            user = null;
        }
        if (device != null) {
            device.release();
            device = null;
        }
        if (other != null) {
            other.release();
            other = null;
        }
        init = false;
    }

    /**
     * IOT 云平台用户API
     *
     * @return 接口对象
     */
    public static ITSmartUser TSmartUser() {
        return user;
    }

    /**
     * IOT 云平台设备API
     *
     * @return 接口对象
     */
    public static ITSmartDevice TSmartDevice() {
        return device;
    }

    /**
     * 一些其它API
     *
     * @return 接口对象
     */
    public static ITSmartOther TSmartOther() {
        return other;
    }

    /**
     * 场景联动API
     *
     * @return 接口对象
     */
    public static ITSmartSceneLinkage TSmartSceneLinkage() {
        return sceneLinkage;
    }

    /**
     * 消息API
     *
     * @return 接口对象
     */
    public static ITSmartMessage TSmartMessage() {
        return message;
    }

    /**
     * 家庭API
     *
     * @return 接口对象
     */
    public static ITSmartFamily TSmartFamily() {
        return family;
    }
}
