/*
 * Singleton MQTT client for a login flow without an account. init derives a key from the app's
 * signing certificate and builds the shared client. connectCloud then stores clientId and account
 * and logs in with time-stamped credentials. After connecting it subscribes to
 * clientId/business/response and hands a loginScan reply there to the login callback as a token.
 * The device topic and manager methods are empty. Messages on other topics are ignored, because
 * onMqttReceive does not call the base dispatch. Reconnects rerun the same login with a fresh
 * timestamp.
 */
package com.velrivik.tsmart;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velrivik.lib.itv.Tools;
import com.velrivik.tsmart.entity.MqttResponse;
import com.velrivik.tsmart.interfaces.ICloudDeviceManager;
import com.velrivik.tsmart.interfaces.ICloudUserManager;
import com.velrivik.tsmart.interfaces.INoAccountLoginCallback;
import com.velrivik.tsmart.interfaces.INoAccountMqtt;
import com.velrivik.tsmart.interfaces.ITBDevice;
import com.velrivik.tsmart.interfaces.InitOptions;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;
import com.velrivik.tsmart.utils.AppInfoUtils;
import com.velrivik.tsmart.utils.EncryptUtil;
import com.velrivik.tsmart.utils.HttpToken;
import com.velrivik.tsmart.utils.MyLogger;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public class NoAccountMqtt extends BaseMqtt implements INoAccountMqtt {

    private static NoAccountMqtt noAccountMqtt;

    private INoAccountLoginCallback mILoginCallback;

    private String aesKey;
    private String account;

    /**
     * Creates the single instance on first call under the class lock; later calls return the same
     * object.
     */
    public static INoAccountMqtt instance() {
        if (null == noAccountMqtt) {
            synchronized (NoAccountMqtt.class) {
                if (null == noAccountMqtt)
                    noAccountMqtt = new NoAccountMqtt();
            }
        }
        return noAccountMqtt;
    }

    @Override
    public void setCloudDeviceManager(ICloudDeviceManager mCloudDevice) {
    }

    @Override
    public void setCloudUser(ICloudUserManager cloudUser) {
    }

    @Override
    public void subscribeDeviceDataTopic(ITBDevice device, int qos) {
    }

    @Override
    public void subscribeDeviceDataTopic(String productId, String uid, int qos) {
    }

    @Override
    public void unSubscribeDeviceDataTopic(ITBDevice device) {
    }

    @Override
    public void unSubscribeDeviceDataTopic(String productId, String uid) {
    }

    private NoAccountMqtt() {
    }

    @Override
    public void init(Context context) {
        init(context, null);
    }

    /**
     * Must precede connectCloud, since cloudLogin needs both the client and aesKey. EncryptUtil is
     * initialized before it is used for the password, and the signature string is uppercased
     * before becoming the key.
     */
    @Override
    public void init(Context context, InitOptions initOptions) {
        EncryptUtil.init();
        aesKey = AppInfoUtils.getSingInfo(context, context.getPackageName(), "SHA1").toUpperCase();
        initMqttClient(context, initOptions);
    }

    /**
     * Each call overwrites clientId and account, and the reconnect runnable later logs in again
     * with these stored values.
     */
    @Override
    public void connectCloud(String clientId, String account) {
        this.clientId = clientId;
        this.account = account;
        cloudLogin();
    }

    /**
     * Needs a client, clientId and account; if any is missing it reports -1 with a description to
     * connectCallback and does not connect. The host is re-read from the environment on each
     * attempt. Example: account "a1" at timestamp 1000 gives user name "any/a1/1000". The password
     * is the SHA-1 text encrypted with the timestamp bytes through EncryptUtil, then hex-encoded.
     */
    private void cloudLogin() {
        if (null != mqttClient && !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(account)) {
            mqttClient.setServerHost(TSmartEnvironment.getMqttHostPort());

            long timestamp = System.currentTimeMillis();
            String userName = String.format("any/%s/%s", account, timestamp);

            String password = getSHA1(account, aesKey, String.valueOf(timestamp), userName);

            byte[] passwordEncrypt = EncryptUtil.encrypt(String.valueOf(timestamp).getBytes(), password.getBytes());

            mqttClient.setClientId(clientId);
            mqttClient.setUserName(userName);
            mqttClient.setPassword(Tools.bytesToHexString(passwordEncrypt));

            mqttClient.connect();
        } else if (null != connectCallback) {
            connectCallback.onConnectChange(-1, "account:" + account + ";clientId:" + clientId + ";mqttClient:" + mqttClient);
        }
    }

    /**
     * Removes itself first so a duplicate queued copy does not run again, then logs in; held in
     * one field so BaseMqtt can cancel it by identity.
     */
    private Runnable mReConnectRunnable = new Runnable() {
        @Override
        public void run() {
            removeRunnable(mReConnectRunnable);
            cloudLogin();
        }
    };

    @Override
    protected Runnable getReConnectRunnable() {
        return mReConnectRunnable;
    }

    /**
     * Subscribes this client's response topic at QoS 1 when clientId is set; success or failure is
     * only logged.
     */
    @Override
    public void subscribeCommonTopic() {
        super.subscribeCommonTopic();
        if (mqttClient == null) return;

        if (!TextUtils.isEmpty(clientId)) {
            mqttClient.subscribeTopic(clientId + "/business/response", 1, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    int[] grantedQos = iMqttToken.getGrantedQos();
                    for (int qos : grantedQos) {
                        Log.i("NoAccountMqtt", "订阅结果 =" + qos);
                    }
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    Log.i("NoAccountMqtt", "订阅失败");
                }
            });
        }
    }

    /**
     * Only the business response topic is acted on; notices and pass-through data from BaseMqtt
     * are not dispatched here.
     */
    @Override
    public void onMqttReceive(String topic, byte[] message) {
        if (topic.endsWith("/business/response")) {
            onBusiness(message);
        }
    }

    @Override
    public void setLoginCallback(INoAccountLoginCallback mILoginCallback) {
        this.mILoginCallback = mILoginCallback;
    }

    @Override
    public void release() {
        super.release();
        if (null != mqttClient) {
            mqttClient.release();
            noAccountMqtt = null;
        }
    }

    /**
     * Only method "loginScan" is acted on and any other method is ignored. Malformed JSON makes
     * Gson throw, and a missing method makes the string switch throw NullPointerException.
     */
    private void onBusiness(byte[] message) {
        Type type = new TypeToken<MqttResponse<JsonObject>>() {
        }.getType();
        MqttResponse<JsonObject> mqttResponse = mGson.fromJson(new String(message), type);
        switch (mqttResponse.method) {
            case "loginScan":
                onLoginResult(mqttResponse.data);
                break;
        }
    }

    /**
     * Converts the data object to an HttpToken only when a login callback is set.
     */
    private void onLoginResult(JsonObject jsonObject) {
        if (null != mILoginCallback) {
            Type type = new TypeToken<HttpToken>() {
            }.getType();
            HttpToken response = mGson.fromJson(jsonObject, type);
            mILoginCallback.loginSuccess(response);
        }
    }

    /**
     * Sorts the four strings in natural String order, concatenates them and returns the SHA-1
     * digest as 40 lowercase hex characters, e.g. inputs "d","a","c","b" hash "abcd". Returns an
     * empty string if the digest fails.
     */
    private String getSHA1(String account, String key, String time, String userName) {
        String sSHA1 = "";
        try {
            String ret[] = {account, key, time, userName};
            StringBuffer sBuffer = new StringBuffer();

            //按字典序排列
            Arrays.sort(ret);
            //拼接
            for (int i = 0; i < 4; i++) {
                sBuffer.append(ret[i]);
            }
            //SHA1操作
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(sBuffer.toString().getBytes());
            byte[] digest = messageDigest.digest();

            //转小写十六进制
            StringBuffer hexstr = new StringBuffer();
            String shaHex = "";
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF maps the signed byte to 0..255: byte -1 becomes "ff", and byte
                // 10 becomes "a", which is padded to "0a".
                shaHex = Integer.toHexString(digest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexstr.append(0);
                }
                hexstr.append(shaHex);
            }
            sSHA1 = hexstr.toString();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e("SHA1 Exception");
        }
        return sSHA1;
    }
}
