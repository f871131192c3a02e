/*
 * Manages devices on the local network through a shared command manager, as a process-wide
 * singleton that must be given init before it does any work. connectLocalDevice sends a login
 * command; a successful reply stores the device by uid in mDeviceMap and starts its heartbeat.
 * Outgoing commands are built here with a local-only request config and submitted, and replies
 * come back through per-command callbacks. Unsolicited data reaches onServerReceiveData and is
 * routed by command number to data-point updates, the cached AP list or the pipe listeners. A TCP
 * drop for an auto-connect device marks it disconnected, tells the listener and queues a delayed
 * re-login on the main-thread handler.
 */
package com.velrivik.tsmart.tcp;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrivik.lib.itv.Base64Util;
import com.velrivik.lib.itv.ITVTools;
import com.velrivik.lib.itv.TBAttribute;
import com.velrivik.lib.itv.Tools;
import com.velrivik.lib.mina.socket.TcpConnectCallback;
import com.velrivik.tsmart.interfaces.CommandCallback;
import com.velrivik.tsmart.interfaces.DeviceLocalConnectCallback;
import com.velrivik.tsmart.interfaces.ICommand;
import com.velrivik.tsmart.interfaces.ICommandReceive;
import com.velrivik.tsmart.interfaces.ITSmartLocalManager;
import com.velrivik.tsmart.interfaces.PipeDataCallback;
import com.velrivik.tsmart.interfaces.ScanWifiListCallback;
import com.velrivik.tsmart.interfaces.ServerDataCallback;
import com.velrivik.tsmart.tcp.entity.ApWifiInfo;
import com.velrivik.tsmart.tcp.entity.Command;
import com.velrivik.tsmart.tcp.entity.CommandReceive;
import com.velrivik.tsmart.tcp.entity.RequestConfig;
import com.velrivik.tsmart.tcp.entity.TBLocalDevice;
import com.velrivik.tsmart.tcp.receive.WifiScanResultReceiver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TSmartLocalManager implements ITSmartLocalManager, ServerDataCallback, TcpConnectCallback {
    /**
     * Volatile so the double-checked locking in instance() never hands out a partly built manager.
     */
    private static volatile TSmartLocalManager manager;
    private Context mContext;
    private boolean init;
    private WifiScanResultReceiver mReceiver;
    private ScanWifiListCallback scanWifiListCallback;
    /**
     * Cached APs reported by the device, keyed by SSID, so an AP seen twice keeps only its last
     * entry.
     */
    private Map<String, ApWifiInfo> wifiInfos = new HashMap<>(0);
    private Gson gson = new Gson();
    private DeviceLocalConnectCallback mConnectCallback;
    private List<PipeDataCallback> pipeDataCallbacks = new ArrayList<>();
    /**
     * Logged-in devices keyed by the uid from the login reply; a device whose login fails is never
     * added.
     */
    private Map<String,TBLocalDevice>mDeviceMap=new HashMap<>(0);
    /**
     * Main-looper handler whose only message, what 1, is a delayed re-login with the IP in obj and
     * the port in arg1.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1) {
                Log.i("local", "cmd localLogin");
                // Drops any other queued re-login carrying this same obj, so one login runs
                // instead of a burst.
                mHandler.removeMessages(1, msg.obj);
                // Passes a null callback, so the result shows only through mDeviceMap and the
                // heartbeat, where a success stores a new TBLocalDevice under the uid.
                connectLocalDevice(msg.obj.toString(),msg.arg1, null);
            }
        }
    };

    /**
     * Used by startScan only and never reset: the test is >=0 before the decrement, so the values
     * 5 down to 0 each allow a retry, six in all, before failure is reported.
     */
    private int retryTimes = 5;

    /**
     * Lazily creates the singleton; the second null check inside the lock stops two threads from
     * each building one.
     */
    public static ITSmartLocalManager instance() {
        if (manager == null) {
            synchronized (TSmartLocalManager.class) {
                if (manager == null) {
                    manager = new TSmartLocalManager();
                }
            }
        }
        return manager;
    }

    @Override
    public void init(Context context) {
        // The context is replaced on every call, but the data callback is registered only on the
        // first call after creation or release.
        mContext = context;
        if (!init) {
            init = true;
            CommandFactory.getCommandManager().addDataCallback(this);
        }
    }

    @Override
    public void release() {
        if (init) {
            init = false;
            // Cancels any queued re-login messages before the handler is dropped.
            mHandler.removeCallbacksAndMessages(null);
            stopScanWifi();
        }
        mDeviceMap.clear();
        pipeDataCallbacks.clear();
        // A null handler makes autoLocalConnect stop queuing reconnects, and clearing manager
        // makes the next instance() build a fresh object that needs init again.
        mHandler = null;
        manager=null;
    }

    @Override
    public void clearWifiInfos() {
        wifiInfos.clear();
    }

    @Override
    public void setScanWifiListCallback(ScanWifiListCallback scanWifiListCallback) {
        this.scanWifiListCallback = scanWifiListCallback;
    }

    @Override
    public void connectLocalDevice(final String ip, final int port, final DeviceLocalConnectCallback callback) {
        // Registers this manager for TCP events on this address, so a later drop reaches
        // onTcpDisConnect.
        CommandFactory.getCommandManager().setTcpConnectCallback(ip, port, this);
        // cmd 13: local login
        sendLocalCommand(new HashMap<String, Object>(0), 13, ip, port, new CommandCallback() {
            @Override
            public void onProgressMessage(ICommandReceive payload) {
                if (!init){
                    return;
                }
                TBLocalDevice device = new TBLocalDevice();
                device.setLocalPort(port);
                device.setLocalIp(ip);
                // Result 0 means success; uid and type come from the reply JSON, and optString
                // turns a missing key into an empty string.
                if (payload.getResult() == 0) {
                    String uid = payload.getJsonObject().optString("uid");
                    String type = payload.getJsonObject().optString("type");
                    device.setUid(uid);
                    device.setProductId(type);
                    device.setConnect(true);
                    // A second login for the same uid replaces the earlier entry.
                    mDeviceMap.put(uid,device);
                    CommandFactory.getHeartbeatManager().start(uid);//开启心跳
                }else {
                    device.setConnect(false);
                }
                if (callback != null) {
                    callback.onStatusChanged(device);
                }
            }
        });
    }

    @Override
    public void disconnectDevice(TBLocalDevice device) {
        // Does nothing before init or after release.
        if (init&&device!=null){
            CommandFactory.getCommandManager().disconnect(device.getLocalIp(), device.getLocalPort());
            mDeviceMap.remove(device.getUid());
            device.setConnect(false);
            device.setAutoConnect(false);
        }
    }

    @Override
    public TBLocalDevice getDeviceByUid(String uid) {
        return mDeviceMap.get(uid);
    }

    @Override
    public void startScanWifiList(TBLocalDevice tbDevice,final ScanWifiListCallback callback) {
        // The callback is stored even on the failure paths below, so a later cmd 81 list is still
        // delivered to it.
        setScanWifiListCallback(callback);
        if (tbDevice==null){
            if (callback!=null) {
                // 262 signals a missing argument and 2 a device that is not connected; the other
                // methods use the same codes.
                callback.scanWifiFailed(262, "");
            }
            return;
        }
        if (!tbDevice.isConnect()){
            if (callback!=null) {
                callback.scanWifiFailed(2, "");
            }
            return;
        }
        // cmd 80: ask the device for its AP list, results arrive as cmd 81
        ICommand command = sendLocalCommand(tbDevice, new JSONObject(), 80,new CommandCallback() {
            @Override
            public void onProgressMessage(ICommandReceive payload) {
                if (!init){
                    return;
                }
                // Success only clears the old cache; the AP entries themselves arrive later as cmd
                // 81 through onReceiveWifiList.
                if (payload.getResult()==0){
                    wifiInfos.clear();
                }else {
                    if (callback!=null)callback.scanWifiFailed(payload.getResult(),"");
                }
            }
        });
        // The command is null when the manager is not initialized, because sendLocalCommand then
        // reports 262 and returns early.
        if (command!=null) {
            // The 30000 timeout is set on the command's RequestConfig after it has already been
            // submitted.
            command.getRequestConfig().setTimeoutTime(30000);
        }
    }

    @Override
    public void startScanPhoneWifiList(ScanWifiListCallback callback) {
        // One receiver is reused until stopScanPhoneWifi discards it.
        if (mReceiver==null){
            mReceiver = new WifiScanResultReceiver();
        }
        mReceiver.setScanWifiListCallback(callback);
        IntentFilter intent = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Scan results arrive through the receiver's callback; this method itself reports only a
        // failure to start.
        mContext.registerReceiver(mReceiver, intent);
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // If the system refuses to start a scan, failure code 1 is reported at once, with no retry
        // here.
        if(!wifiManager.startScan()){
            if (callback!=null){
                callback.scanWifiFailed(1,"startFail");
            }
        }
    }

    private void startScan(final WifiManager wifiManager,final ScanWifiListCallback callback){
        // Retries every 500 ms while retryTimes allows, then reports code 1.
        if(!wifiManager.startScan()){//失败后重新尝试
            if (retryTimes>=0) {
                retryTimes--;
                // A Handler built without a looper binds to the calling thread's looper, so this
                // must run on a thread that has one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startScan(wifiManager,callback);
                    }
                },500);
            }else {
                if (callback!=null){
                    callback.scanWifiFailed(1,"startFail");
                }
            }
        }
    }

    @Override
    public void stopScanWifi() {
        // Only clears the cached AP list; no command is sent to the device.
        clearWifiInfos();
    }

    @Override
    public void stopScanPhoneWifi() {
        clearWifiInfos();
        // The receiver is unregistered and discarded, so the next phone scan creates and registers
        // a new one.
        if (mReceiver!=null) mContext.unregisterReceiver(mReceiver);
        mReceiver=null;
    }

    @Override
    public void startSetupNet(final TBLocalDevice tbDevice,ApWifiInfo wifiInfo, final CommandCallback callback) {
        if (tbDevice==null||wifiInfo==null){
            if (callback!=null) {
                // Missing device or AP info is reported as result 262 through the callback instead
                // of being sent.
                ICommandReceive receive = new CommandReceive();
                receive.setResult(262);
                callback.onProgressMessage(receive);
            }
            return;
        }
        if (!tbDevice.isConnect()){
            // This branch calls the callback without a null check, so the caller must supply one.
            ICommandReceive receive = new CommandReceive();
            receive.setIp(tbDevice.getLocalIp());
            receive.setPort(tbDevice.getLocalPort());
            receive.setResult(2);
            callback.onProgressMessage(receive);
            return;
        }
        Map<String, Object> map = new HashMap<>(0);
        map.put("ssid", wifiInfo.getSsid());
        map.put("passwd", wifiInfo.getPwd());
        map.put("key_mgmt", wifiInfo.getAuth());
        // Current UTC time in whole seconds, sent with the timezone string.
        map.put("utc_time", System.currentTimeMillis() / 1000);
        map.put("timezone", AppTool.getTimeZone());
        sendLocalCommand(map, 82, tbDevice.getLocalIp(), tbDevice.getLocalPort(), new CommandCallback() {
            @Override
            public void onProgressMessage(ICommandReceive payload) {
                // On success the device is disconnected and removed from mDeviceMap before the
                // reply is passed on.
                if (payload.getResult()==0){
                    disconnectDevice(tbDevice);
                }
                if (callback!=null)callback.onProgressMessage(payload);
            }
        });
        // Clears the cached list right after submitting, without waiting for the reply.
        stopScanWifi();
    }

    @Override
    public List<ApWifiInfo> getWifiInfos() {
        // Returns a new list, so callers can change it without touching the cache.
        return new ArrayList<>(wifiInfos.values());
    }

    @Override
    public void onServerReceiveData(ICommandReceive receive) {
        // Data that arrives after release is dropped.
        if (!init){
            return;
        }
        switch (receive.getCmd()) {
            case 51:
                updateDataPoint(receive,false);
                break;
            case 52:
                updateDataPoint(receive,true);
                break;
            case 81:
                onReceiveWifiList(receive);
                break;
            default:
                // Any other command number forwards its raw message to every registered pipe
                // listener, in the order they were added.
                for (PipeDataCallback callback:pipeDataCallbacks){
                    if (callback!=null) {
                        callback.onPipeData(receive.getMessage());
                    }
                }
                break;
        }
    }

    /**
     * cmd 51 carries Base64 data and cmd 52 hex; the update is skipped unless the result is 0, the
     * uid is a logged-in device and data is non-empty.
     */
    private void updateDataPoint(ICommandReceive receive,boolean isHex){
        if (receive.getResult()==0){
            String uid=receive.getJsonObject().optString("uid");
            String data= receive.getJsonObject().optString("data");
            TBLocalDevice deviceByUid = getDeviceByUid(uid);
            if (deviceByUid!=null&&!TextUtils.isEmpty(data)){
                // Both encodings are decoded to bytes and parsed into attribute points before the
                // device's listeners are notified.
                deviceByUid.notifyDataPointUpdate(isHex? ITVTools.getPoints(Tools.hexStringToBytes(data)) : ITVTools.getPoints(Base64Util.decode(data)));
            }
        }
    }

    private void onReceiveWifiList(ICommandReceive receive) {
        if (receive.getCmd()==81) {
            String aplist=receive.getJsonObject().optString("aplist");
            Type type = new TypeToken<List<ApWifiInfo>>() {}.getType();
            // aplist is a JSON array string; Gson returns null for an empty string, which the next
            // check turns into an empty list.
            List<ApWifiInfo> listData = gson.fromJson(aplist, type);
            if (listData==null) {
                listData = new ArrayList<>();
            }
            for (ApWifiInfo info:listData){
                // Entries with the same SSID overwrite each other in the cache, but the callback
                // still gets the full parsed list.
                wifiInfos.put(info.getSsid(),info);
            }
            if (scanWifiListCallback!=null){
                scanWifiListCallback.scanWifiResult(listData);
            }
        }
    }

    @Override
    public void sendDataPoint(TBLocalDevice tbDevice, List<TBAttribute> dataPoints, boolean ackRequire, CommandCallback callback) {
        if (sendPointCheckNull(tbDevice,dataPoints,callback)){
            return;
        }
        // Hex-encoded points go out as cmd 60.
        sendDataPoint(tbDevice, 60,ackRequire,callback,ITVTools.parseHex(dataPoints));
    }

    @Override
    public void sendBase64DataPoint(TBLocalDevice tbDevice, List<TBAttribute> dataPoints, boolean ackRequire, CommandCallback callback) {
        if (sendPointCheckNull(tbDevice,dataPoints,callback)){
            return;
        }
        // Base64-encoded points go out as cmd 57.
        sendDataPoint(tbDevice, 57,ackRequire,callback,ITVTools.parseBase64(dataPoints));
    }

    private void sendDataPoint(TBLocalDevice tbDevice, int cmd, boolean ackRequire,CommandCallback callback, String data) {
        Map<String, Object> map = new HashMap<>(0);
        map.put("data", data);
        map.put("productId", tbDevice.getProductId());
        map.put("uid", tbDevice.getUid());
        // The device receives the ack flag as 1 or 0.
        map.put("ackRequire", ackRequire? 1:0);
        ICommand command= sendLocalCommand(map, cmd, tbDevice.getLocalIp(), tbDevice.getLocalPort(), callback);
        // Without an ack the request type is set to 1 on the command after it has been submitted.
        if (!ackRequire&&command!=null) {
            command.getRequestConfig().setType(1);
        }
    }

    private boolean sendPointCheckNull(TBLocalDevice tbDevice, List<TBAttribute> dataPoints, CommandCallback callback){
        // Reports 262 or 2 straight through the callback, which must therefore be non-null; a true
        // result means the caller must stop.
        if (!init||tbDevice==null||dataPoints==null){
            ICommandReceive receive = new CommandReceive();
            receive.setResult(262);
            callback.onProgressMessage(receive);
            return true;
        }
        if (!tbDevice.isConnect()){
            ICommandReceive receive = new CommandReceive();
            receive.setResult(2);
            callback.onProgressMessage(receive);
            return true;
        }
        return false;
    }

    private ICommand sendLocalCommand(Map<String, Object> pars, int opcode, String ip, int port, CommandCallback callback){
        // When not initialized this returns null without calling the callback.
        if (!init){
            return null;
        }
        JSONObject object = new JSONObject(pars);
        ICommand command = new Command();
        command.setCmd(opcode);
        command.setJsonObject(object);
        command.setCmdType(0);
        // Each command gets a local-only config aimed at the device's own IP and port.
        command.setRequestConfig(RequestConfig.getOnlyLocalConfig());
        command.getRequestConfig().setServerIp(ip);
        command.getRequestConfig().setServerPort(port);
        command.setPayloadCallback(callback);
        // Login (cmd 13) gets a 50000 timeout.
        if (13 == opcode) {
            command.getRequestConfig().setTimeoutTime(50000);
        }
        Log.i("test","session111");
        CommandFactory.getCommandManager().submitCommand(command);
        return command;

    }
    @Override
    public ICommand sendLocalCommand(TBLocalDevice tbDevice, Map<String, Object> pars, int opcode, CommandCallback callback){
        // tbDevice must be non-null, because its address is read before any check.
        return sendLocalCommand(pars,opcode,tbDevice.getLocalIp(),tbDevice.getLocalPort(),callback);
    }

    @Override
    public ICommand sendLocalCommand(TBLocalDevice tbDevice, JSONObject jsonObject, int opcode, CommandCallback callback) {
        // Unlike the map variant, this one reports 262 through the callback when not initialized
        // or when an argument is null.
        if (!init||tbDevice==null||jsonObject==null){
            ICommandReceive receive = new CommandReceive();
            receive.setResult(262);
            callback.onProgressMessage(receive);
            return null;
        }
        ICommand command = new Command();
        command.setCmd(opcode);
        command.setJsonObject(jsonObject);
        command.setCmdType(0);
        command.setRequestConfig(RequestConfig.getOnlyLocalConfig());
        command.getRequestConfig().setServerIp(tbDevice.getLocalIp());
        command.getRequestConfig().setServerPort(tbDevice.getLocalPort());
        command.setPayloadCallback(callback);
        if (13 == opcode) {
            command.getRequestConfig().setTimeoutTime(50000);
        }
        Log.i("test","session333");
        CommandFactory.getCommandManager().submitCommand(command);
        return command;
    }

    @Override
    public void onTcpConnect(String ip, int port) {

    }

    @Override
    public void onTcpDisConnect(String ip, int port) {
        Log.i("onTcpDisConnect","onTcpDisConnect:"+ip);
        // Every TCP drop is passed on; autoLocalConnect decides whether any device needs a
        // reconnect.
        autoLocalConnect(ip,port);
    }

    private void autoLocalConnect(String ip,int port){
        for (TBLocalDevice device:mDeviceMap.values()){
            // Stops once release has cleared the handler.
            if (mHandler==null)break;
            // Only devices at this exact IP and port that still have auto-connect set are handled,
            // so a device given to disconnectDevice is skipped.
            if (ip.equals(device.getLocalIp())&&port==device.getLocalPort()&&device.isAutoConnect()){
                device.setConnect(false);
                Message message = mHandler.obtainMessage(1);
                message.obj=ip;
                message.arg1=port;
                // Queues a re-login after 15 seconds; handleMessage reads the IP from obj and the
                // port from arg1.
                mHandler.sendMessageDelayed(message, 15000);//重连设备
                // The listener is told the device is now disconnected.
                doConnectCallback(device);
            }
        }
    }

    private void doConnectCallback(final TBLocalDevice device) {
        if (mConnectCallback != null) {
            // Posted to the main-looper handler so the listener always runs on the main thread;
            // the null check is repeated because the listener can be cleared before the post runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mConnectCallback != null) {
                        mConnectCallback.onStatusChanged(device);
                    }
                }
            });
        }
    }

    @Override
    public void setConnectCallback(DeviceLocalConnectCallback connectCallback) {
        mConnectCallback=connectCallback;
    }

    @Override
    public void addPipeDataCallback(PipeDataCallback callback) {
        // Duplicates are allowed, so a listener added twice gets each message twice, and a single
        // remove drops only one copy.
        pipeDataCallbacks.add(callback);
    }

    @Override
    public void removePipeDataCallback(PipeDataCallback callback) {
        pipeDataCallbacks.remove(callback);
    }

}
