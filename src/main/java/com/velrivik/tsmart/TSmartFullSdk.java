package com.velrivik.tsmart;

import android.app.Application;

import com.velrivik.tsmart.interfaces.AccountKickCallback;
import com.velrivik.tsmart.interfaces.IAppMqtt;
import com.velrivik.tsmart.interfaces.ITSmartUser;
import com.velrivik.tsmart.interfaces.InitOptions;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartTcp;

/**
 * SDK 总入口: 初始化 HTTP 各模块 (TSmartApi), 云端 MQTT (AppMqtt) 和推送 (TSmartPush), 并把它们连起来:
 * 登录成功后 TSmartUser 用用户的 token 连接 MQTT; AppMqtt 从 TSmartUser/TSmartDevice 取用户和设备.
 */
public class TSmartFullSdk {

    private TSmartFullSdk() {
    }

    /**
     * @param hostType     环境 (TSmartEnvironment.HOST_*, 3 = 正式)
     * @param log          是否打印日志
     * @param agreePrivacy 已同意隐私政策时才注册推送
     */
    public static void init(Application application, int hostType, boolean log, boolean agreePrivacy) {
        TSmartApi.init(application, hostType, log);

        IAppMqtt appMqtt = AppMqtt.instance();
        appMqtt.init(application, mqttOptions());
        ITSmartUser user = TSmartApi.TSmartUser();
        user.setCloudMqtt(appMqtt);
        appMqtt.setCloudUser(user);
        appMqtt.setCloudDeviceManager(TSmartApi.TSmartDevice());

        TSmartPush push = (TSmartPush) TSmartPush.instance();
        user.setCloudPushManager(push);
        if (agreePrivacy) {
            push.init(application);
        }
        //本地TCP(配网与局域网控制)
        TSmartTcp.init(application);
    }

    /**
     * MQTT 连接参数: TLS 默认开启; 用 -Dtsmart.mqtt.host 指向本机的云端替身时为明文 TCP
     * (-Dtsmart.mqtt.tls=true|false 可明确指定)
     */
    private static InitOptions mqttOptions() {
        InitOptions options = new InitOptions();
        String tls = System.getProperty("tsmart.mqtt.tls");
        if (tls != null) {
            options.useTLS = Boolean.parseBoolean(tls);
        } else if (System.getProperty("tsmart.mqtt.host") != null) {
            options.useTLS = false;
        }
        return options;
    }

    /**
     * 多点登录: true 时 MQTT clientId 用本机的 UUID (同一账号可在多台手机登录); 被挤下线时回调 callback
     */
    public static void setMultipointLogin(boolean multipointLogin, AccountKickCallback callback) {
        ITSmartUser user = TSmartApi.TSmartUser();
        if (user != null) {
            user.setMultipointLogin(multipointLogin);
            user.setKickCallback(callback);
        }
    }

    public static void release() {
        TSmartPush push = (TSmartPush) TSmartPush.instance();
        push.release();
        AppMqtt.instance().release();
        TSmartTcp.release();
        TSmartApi.release();
    }
}
