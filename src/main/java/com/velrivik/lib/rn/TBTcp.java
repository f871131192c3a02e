/*
 * Bridge module named TBTcp that links JavaScript to a device on the local Wi-Fi over TCP. When
 * the phone is on a network whose name contains a fixed substring, a delayed connectRunnable
 * connects to the gateway. Every status change is emitted to JavaScript as connectEvent, and while
 * connected this object observes the device and emits its data points as a JSON array in
 * dataPointEvent. JavaScript sends JSON commands or data-point lists back through sendCmd and
 * sendDataPoints. All connection scheduling runs on one main-looper Handler.
 */
package com.velrivik.lib.rn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrivik.lib.itv.DataTypeEnum;
import com.velrivik.lib.itv.TBAttribute;
import com.velrivik.setupnet.utils.CommonUtil;
import com.velrivik.tsmart.interfaces.CommandCallback;
import com.velrivik.tsmart.interfaces.DeviceLocalConnectCallback;
import com.velrivik.tsmart.interfaces.ICommandReceive;
import com.velrivik.tsmart.interfaces.TSmartTcp;
import com.velrivik.tsmart.tcp.entity.TBLocalDevice;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class TBTcp extends ReactContextBaseJavaModule implements DeviceLocalConnectCallback, Observer, IReactModule {

    private ReactApplicationContext mContext;

    /**
     * Latest device from a status callback; may be null or disconnected.
     */
    private TBLocalDevice mDevice;

    /**
     * Guards init: both initialize and RnPackages.init call it, and the flag keeps the receiver
     * and connect callback from being registered twice.
     */
    private boolean init;

    private Gson mGson = new Gson();

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * A TypeToken keeps the element type, so Gson builds TBAttributeTemp objects rather than
     * generic maps.
     */
    private Type type = new TypeToken<List<TBAttributeTemp>>() {
    }.getType();

    public TBTcp(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public void initialize() {
        super.initialize();
        init(mContext);
        Log.i("test", "app initialize");
    }

    @Nonnull
    @Override
    public String getName() {
        return "TBTcp";
    }

    @Override
    public void init(Context context) {
        if (!init) {
            init = true;
            Log.i("test", "app init");
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.STATE_CHANGE");
            // This action string is the value of WifiManager.NETWORK_STATE_CHANGED_ACTION, which
            // mReceiver checks again.
            mContext.registerReceiver(mReceiver, filter);

            String ssid = WifIUtil.getWiFiInfo(mContext);
            // getWiFiInfo never returns null, so contains is always callable; a matching network
            // schedules a connect in 3 s.
            if (ssid.contains("T-Smart")) {
                mHandler.postDelayed(connectRunnable, 3000);
            }

            // Status changes from the shared AP object now reach onStatusChanged.
            TSmartTcp.getTSmartAP().setConnectCallback(this);
        }
    }

    @Override
    public void release() {
        if (init) {
            // Undoes init; TSmartTcp.release is reached only when mDevice is non-null.
            mContext.unregisterReceiver(mReceiver);
            TSmartTcp.getTSmartAP().setConnectCallback(null);
            if (mDevice != null) {
                mDevice.deleteObserver(this);
                TSmartTcp.release();
            }
        }
        // Reset even when init was never done, so a later init registers everything afresh.
        init = false;
    }

    /**
     * True from the start of connectLocalDevice until its callback fires or disconnect is called;
     * blocks overlapping attempts.
     */
    private boolean connecting;
    private Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            // Dropping every pending post on mHandler collapses the connects scheduled by init,
            // the receiver and getCurrentDevice into this single run.
            mHandler.removeCallbacksAndMessages(null);
            if (!connecting) {
                connecting = true;
                Log.i("test", "connectRunnable:" + CommonUtil.gatewayHost(mContext));
                // Host and port come from the CommonUtil gateway helpers; the outcome arrives
                // through the anonymous callback.
                TSmartTcp.getTSmartAP().connectLocalDevice(CommonUtil.gatewayHost(mContext), CommonUtil.gatewayPort(), new DeviceLocalConnectCallback() {
                    @Override
                    public void onStatusChanged(TBLocalDevice tbLocalDevice) {
                        connecting = false;
                        // Delegating keeps one path for events sent to JavaScript, whether the
                        // status came from this attempt or from the shared callback.
                        TBTcp.this.onStatusChanged(tbLocalDevice);
                    }
                });
            }
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("test", "onReceive: " + intent.getAction());
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                String ssid = WifIUtil.getWiFiInfo(mContext);
                Log.i("test", "onReceive ssid: " + ssid);
                // Each matching broadcast schedules a connect in 5 s; if several are pending, the
                // first to run cancels the others.
                if (ssid.contains("T-Smart")) {
                    mHandler.postDelayed(connectRunnable, 5000);
                }
            }
        }
    };

    @Override
    public void onStatusChanged(TBLocalDevice tbLocalDevice) {
        // Stored even when null, which clears the current device.
        mDevice = tbLocalDevice;
        Log.i("test", "onStatusChanged：" + (tbLocalDevice != null && tbLocalDevice.isConnect()));
        WritableMap map = Arguments.createMap();
        // Event shape: uid, connect, productId and ssid for a known device; only connect false
        // when none is known.
        if (mDevice != null) {
            map.putString("uid", mDevice.getUid());
            map.putBoolean("connect", mDevice.isConnect());
            map.putString("productId", mDevice.getProductId());
            map.putString("ssid", WifIUtil.getWiFiInfo(mContext));
            // Observation follows the connection, so data points are forwarded only while
            // connected.
            if (mDevice.isConnect()) {
                mDevice.addObserver(this);
            } else {
                mDevice.deleteObserver(this);
            }
        } else {
            map.putBoolean("connect", false);
        }
        // Delivered through RCTDeviceEventEmitter; JavaScript listens for the connectEvent name.
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("connectEvent", map);
    }

    @ReactMethod
    public void disconnect(String uid) {
        Log.i("test", "disconnect:" + uid);
        // Clearing the flag lets the next connectRunnable start a fresh attempt even if the
        // earlier one never called back.
        connecting = false;
        if (mDevice != null) {
            TSmartTcp.getTSmartAP().disconnectDevice(mDevice);
        }
    }

    @ReactMethod
    public void getCurrentDevice() {
        // Answers through connectEvent, not a return value: a connected device is re-emitted at
        // once, otherwise a connect is tried in 2 s.
        if (mDevice != null && mDevice.isConnect()) {
            onStatusChanged(mDevice);
        } else {
            mHandler.postDelayed(connectRunnable, 2000);
        }
    }

    @ReactMethod
    public void sendCmd(String uid, String data, final Callback callback) {
        Log.i("test", "sendCmd:" + uid + "==data==" + data);
        TBLocalDevice device = TSmartTcp.getTSmartAP().getDeviceByUid(uid);
        try {
            // data must be a JSON object string; a parse error is only logged and the callback is
            // never invoked.
            JSONObject object = new JSONObject(data);
            TSmartTcp.getTSmartAP().sendLocalCommand(device, object, 2, new CommandCallback() {
                @Override
                public void onProgressMessage(ICommandReceive iCommandReceive) {
                    if (callback != null) {
                        // Each progress message passes its result to the JavaScript callback.
                        callback.invoke(iCommandReceive.getResult());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void sendDataPoints(String uid, String datas, final Callback callback) {
        Log.i("test", "sendDataPoints:" + uid + "==data==" + datas);
        // datas is a JSON array of objects with index, type, length and value; length is read but
        // not used when building TBAttribute.
        List<TBAttributeTemp> tbAttributes = mGson.fromJson(datas, type);
        List<TBAttribute> dataPoints = new ArrayList<>();
        for (TBAttributeTemp attr : tbAttributes) {
            // The numeric type code is mapped through DataTypeEnum.getDataType.
            TBAttribute attribute = TBAttribute.newTBAttribute(attr.index, DataTypeEnum.getDataType(attr.type), attr.value);
            dataPoints.add(attribute);
        }

        TBLocalDevice device = TSmartTcp.getTSmartAP().getDeviceByUid(uid);
        TSmartTcp.getTSmartAP().sendDataPoint(device, dataPoints, false, new CommandCallback() {
            @Override
            public void onProgressMessage(ICommandReceive iCommandReceive) {
                if (callback != null) {
                    callback.invoke(iCommandReceive.getResult());
                }
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg must be a List of TBAttribute; any other payload throws ClassCastException here.
        List<TBAttribute> list = (List<TBAttribute>) arg;
        List<TBAttributeTemp> tbAttributeTemps = new ArrayList<>();
        for (TBAttribute attr : list) {
            // Converting to TBAttributeTemp yields the same JSON shape that sendDataPoints
            // accepts, so JavaScript can send back what it receives.
            TBAttributeTemp temp = new TBAttributeTemp(attr.getI(), attr.getT(), attr.getLen(), attr.getAsString());
            tbAttributeTemps.add(temp);
        }
        Log.i("test", "updateDataPoints:" + list);
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("dataPointEvent", mGson.toJson(tbAttributeTemps));
    }

    // Gateway address of the current Wi-Fi network (x.x.x.1)
    private String getIP(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            DhcpInfo dhcpInfo = manager.getDhcpInfo();
            String ipAddress = Formatter.formatIpAddress(dhcpInfo.ipAddress);
            ipAddress = ipAddress.substring(0, ipAddress.lastIndexOf(".")) + ".1";
            return ipAddress;
        }
        return "";
    }
}
