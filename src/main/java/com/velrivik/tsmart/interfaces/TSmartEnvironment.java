/*
 * Holds process-wide SDK configuration in static fields: the log switch, the host type, the
 * company and project ids from the manifest, and the HTTP and MQTT endpoints. init picks one of
 * three endpoint sets by host type and lets system properties replace the HTTP base host and the
 * MQTT address. Each module URL is derived from a base host, a port and a business name, so the
 * base host and port must be set before a business name, because each business setter reads them
 * at that moment. getSslContext checks the app signature before returning the SSL context for the
 * HTTP client.
 */
package com.velrivik.tsmart.interfaces;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.velrivik.tsmart.utils.AppLanguageUtils;
import com.velrivik.tsmart.utils.SSLContextGenerator;
import com.velrivik.tsmart.utils.SignatureVerification;

import javax.net.ssl.SSLContext;

public class TSmartEnvironment {
    /**
     * These are the host type values for init; any other value gets the develop endpoints, while
     * getHostType still returns it as given.
     */
    public static final int HOST_DEVELOP = 1;
    public static final int HOST_TEST = 2;
    public static final int HOST_RELEASE = 3;

    /**
     * 是否已经初始化
     */
    private static boolean init = false;
    /**
     * 是否允许log
     */
    public static boolean openLog = false;
    /**
     * 环境类型(快速切换)
     */
    private static int mHostType;
    /**
     * 总的基类域名
     */
    private static String httpBaseHost = "https://tsmart-user-api.iot-cloud.example";
    /**
     * 用户模块的域名
     */
    private static String httpUserFullHost = "";
    /**
     * 设备模块的域名
     */
    private static String httpDeviceFullHost = "";
    /**
     * 域名中的业务模块名称
     */
    private static String domainBusiness;
    /**
     * 域名中的业务模块名称
     */
    private static String userBusiness;
    /**
     * 域名中的业务模块名称
     */
    private static String deviceBusiness;
    /**
     * 域名模块的域名
     */
    private static String httpDomainFullHost = "";
    /**
     * mqtt的域名
     */
    private static String mqttHost = "tsmart-mqtt.iot-cloud.example";
    /**
     * mqtt的端口
     */
    private static String mqttPort = ":8883";
    /**
     * http的端口
     */
    private static String httpPort = "";
    /**
     * 项目公司ID
     */
    private static String mCompanyId;
    /**
     * 项目ID
     */
    private static String mProjectId;

    public static void init(Application context) {
        init(context, HOST_RELEASE, false);
    }

    public static void init(Application context, int hostType) {
        init(context, hostType, false);
    }

    /**
     * Only the first call after start or after release has effect; later calls return at once,
     * whatever host type or log flag they pass.
     */
    public static void init(Application context, int hostType, boolean isLog) {
        if (init) {
            return;
        }
        init = true;
        // 初始化日志Log
        openLog = isLog;
        mHostType = hostType;
        AppLanguageUtils.init(context);
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .methodCount(2)         // (Optional) How many method line to show
                .methodOffset(1)        // (Optional) Hides internal method calls up to offset
                .tag("CloudSdk")   // (Optional) Global tag for every log
                .build();
        // isLoggable reads openLog on each message, so changing the public openLog field later
        // turns SDK logging on or off.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return openLog;
            }
        });
        getMetaData(context);
        switch (hostType) {
            case HOST_RELEASE:
                setMqttPort(":8883");
                httpPort = "";
                setMqttHost("tsmart-mqtt.iot-cloud.example");
                httpBaseHost = "https://{business}.iot-cloud.example";
                // Release sets the domain URL directly and never sets domainBusiness, so it stays
                // null and setHttpPort leaves this URL alone.
                setHttpDomainHost("https://common-smart.iot-cloud.example");
                setUserBusiness("tsmart-user-api");
                setDeviceBusiness("tsmart-device-api");
                break;
            case HOST_TEST:
                setMqttPort(":9883");
                httpPort = "";
                setMqttHost("inner.iot-cloud.example");
                httpBaseHost = "https://inner.iot-cloud.example";
                setDomainBusiness("tsmart-domain");
                setUserBusiness("tsmart-user-api");
                setDeviceBusiness("tsmart-device-api");
                break;
            case HOST_DEVELOP:
            default:
                setMqttPort(":8884");
                httpPort = ":743";
                setMqttHost("inner-dev.iot-cloud.example");
                httpBaseHost = "https://inner-dev.iot-cloud.example";
                setDomainBusiness("tsmart-domain");
                setUserBusiness("tsmart-user-api");
                setDeviceBusiness("tsmart-device-api");
                break;
        }
        // 本地替身服务(测试/启动器): -Dtsmart.cloud.host=http://127.0.0.1:PORT, -Dtsmart.mqtt.host=127.0.0.1:PORT
        if (System.getProperty("tsmart.cloud.host") != null) {
            httpBaseHost = System.getProperty("tsmart.cloud.host");
            httpPort = "";
            setDomainBusiness("tsmart-domain");
            setUserBusiness("tsmart-user-api");
            setDeviceBusiness("tsmart-device-api");
        }
        if (System.getProperty("tsmart.mqtt.host") != null) setMqttHostPort(System.getProperty("tsmart.mqtt.host"));
        Logger.d("TSmartEnvironment->setEnvironment---userHttpHost:" + getUserURL());
        Logger.d("TSmartEnvironment->setEnvironment---deviceHttpHost:" + getDeviceURL());
        Logger.d("TSmartEnvironment->setEnvironment---MQTTHost:" + getMqttHostPort());
        Logger.d("TSmartEnvironment-->init---success");
    }

    /**
     * Nulls the endpoint fields and clears the flag so the next init reconfigures; business names,
     * the domain URL, host type, ids and openLog are kept. Until then, the business setters and
     * setHttpPort throw NullPointerException, because httpBaseHost is null.
     */
    public static void release() {
        httpPort = null;
        httpBaseHost = null;
        httpUserFullHost = null;
        httpDeviceFullHost = null;
        mqttHost = null;
        mqttPort = null;
        init = false;
        Logger.d("TSmartEnvironment-->release---success");
    }

    public static String getHttpBaseHost() {
        return httpBaseHost;
    }

    public static String getHttpBasePort() {
        return httpPort;
    }

    public static int getHostType() {
        return mHostType;
    }

    public static void setMqttHost(String mqttHost) {
        TSmartEnvironment.mqttHost = mqttHost;
    }

    public static void setMqttPort(String mqttPort) {
        // Adds a missing leading colon, so "8883" and ":8883" both store ":8883"; null stays null.
        if (mqttPort != null && !mqttPort.startsWith(":")) {
            TSmartEnvironment.mqttPort = ":" + mqttPort;
        } else {
            TSmartEnvironment.mqttPort = mqttPort;
        }
    }

    public static void setUserBusiness(String userBusiness) {
        TSmartEnvironment.userBusiness = userBusiness;
        // Uses httpBaseHost and httpPort as they are now; a later change to either only takes
        // effect through this setter again or setHttpPort.
        TSmartEnvironment.httpUserFullHost = TSmartEnvironment.httpBaseHost.replace("{business}", userBusiness) + TSmartEnvironment.httpPort + "/" + userBusiness;
    }

    public static void setDeviceBusiness(String deviceBusiness) {
        TSmartEnvironment.deviceBusiness = deviceBusiness;
        TSmartEnvironment.httpDeviceFullHost = TSmartEnvironment.httpBaseHost.replace("{business}", deviceBusiness) + TSmartEnvironment.httpPort + "/" + deviceBusiness;
    }

    public static void setDomainBusiness(String domainBusiness) {
        TSmartEnvironment.domainBusiness = domainBusiness;
        TSmartEnvironment.httpDomainFullHost = TSmartEnvironment.httpBaseHost.replace("{business}", domainBusiness) + TSmartEnvironment.httpPort + "/" + domainBusiness;
    }

    private static void getMetaData(Application ctx) {
        try {
            ApplicationInfo appInfo = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // Without meta-data, only an error is logged and both ids stay null.
            if (appInfo.metaData != null) {
                mCompanyId = appInfo.metaData.getString("COMPANY_ID");
                mProjectId = appInfo.metaData.getString("com.velrivik.tsmart.projectId");
            } else {
                Logger.e("AndroidManifest.xml need to add: <application > " +
                        "<meta-data  android:name=\"COMPANY_ID\"  android:value=\"xxxx\"/> " +
                        " <meta-data  android:name=\"com.velrivik.tsmart.projectId\"  android:value=\"xxxx\"/>" +
                        "</application>");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取公司ID
     *
     * @return
     */
    public static String getCompanyId() {
        return mCompanyId;
    }

    /**
     * 获取项目ID
     *
     * @return
     */
    public static String getProjectId() {
        return mProjectId;
    }

    public static SSLContext getSslContext(Context context){
        SignatureVerification sv = new SignatureVerification();
        int ret = sv.checkSignature(context);
        // Any nonzero result counts as a failed check: the flag is cleared so init may run again,
        // and the exception reaches the caller, such as TSmartApi.init.
        if (ret != 0) {
            init = false;
            Logger.e("SDK校验签名失败");
            throw new RuntimeException("SDK校验签名失败");
        }
        return SSLContextGenerator.INSTANCE.trustServer();
    }

    public static String getDomainURL() {
        return httpDomainFullHost;
    }

    /**
     * Overwrites the derived domain URL until setDomainBusiness, or setHttpPort with
     * domainBusiness set, rebuilds it; the user and device setters below behave alike, and
     * setHttpPort always rebuilds those two.
     */
    public static void setHttpDomainHost(String host) {
        httpDomainFullHost = host;
    }

    public static String getUserURL() {
        return httpUserFullHost;
    }

    public static void setHttpUserHost(String host) {
        httpUserFullHost = host;
    }

    public static String getDeviceURL() {
        return httpDeviceFullHost;
    }

    public static void setHttpDeviceHost(String host) {
        httpDeviceFullHost = host;
    }

    public static String getMqttHostPort() {
        // Plain concatenation: "tsmart-mqtt.iot-cloud.example" and ":8883" give
        // "tsmart-mqtt.iot-cloud.example:8883".
        return mqttHost + mqttPort;
    }

    public static void setHttpPort(String port) {
        if (port != null && !port.startsWith(":")) {
            // After the same colon handling as setMqttPort, the URLs are rebuilt from the current
            // base host and business names.
            httpPort = ":" + port;
        } else {
            httpPort = port;
        }
        // 正式环境下域名模块直接使用完整域名,没有业务模块名称
        if (domainBusiness != null) {
            TSmartEnvironment.httpDomainFullHost = TSmartEnvironment.httpBaseHost.replace("{business}", domainBusiness) + TSmartEnvironment.httpPort + "/" + domainBusiness;
        }
        TSmartEnvironment.httpUserFullHost = TSmartEnvironment.httpBaseHost.replace("{business}", userBusiness) + TSmartEnvironment.httpPort + "/" + userBusiness;
        TSmartEnvironment.httpDeviceFullHost = TSmartEnvironment.httpBaseHost.replace("{business}", deviceBusiness) + TSmartEnvironment.httpPort + "/" + deviceBusiness;
    }

    public static void setMqttHostPort(String host) {
        // Both parts are cleared first, so an empty or null input leaves host and port null.
        setMqttHost(null);
        setMqttPort(null);
        if (TextUtils.isEmpty(host)) {
            return;
        }
        String[] split = host.split(":");
        for (int i = 0; i < split.length; i++) {
            if (i == 0) {
                setMqttHost(split[0]);
            } else if (i == 1) {
                setMqttPort(split[1]);
            }
        }
    }
}
