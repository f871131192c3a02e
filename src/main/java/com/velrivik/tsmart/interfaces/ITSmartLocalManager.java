/*
 * Declares the operations for controlling a device over the local network, reached by IP and port:
 * connect and disconnect, scan the device's and the phone's Wi‑Fi lists, start network setup on a
 * device with a chosen ApWifiInfo, and send data points or raw opcode commands. Results come back
 * through the callback arguments. The command overloads also return an ICommand handle.
 * HeartbeatManager looks devices up with getDeviceByUid and sends its keep-alive through the
 * JSONObject overload of sendLocalCommand.
 */
package com.velrivik.tsmart.interfaces;

import android.content.Context;

import com.velrivik.lib.itv.TBAttribute;
import com.velrivik.tsmart.tcp.entity.ApWifiInfo;
import com.velrivik.tsmart.tcp.entity.TBLocalDevice;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 局域网(设备热点)本地控制与配网
 */
public interface ITSmartLocalManager {
    void init(Context context);

    void release();

    void clearWifiInfos();

    void setScanWifiListCallback(ScanWifiListCallback callback);

    void connectLocalDevice(String ip, int port, DeviceLocalConnectCallback callback);

    void disconnectDevice(TBLocalDevice device);

    TBLocalDevice getDeviceByUid(String uid);

    void startScanWifiList(TBLocalDevice device, ScanWifiListCallback callback);

    void startScanPhoneWifiList(ScanWifiListCallback callback);

    void stopScanWifi();

    void stopScanPhoneWifi();

    void startSetupNet(TBLocalDevice device, ApWifiInfo wifiInfo, CommandCallback callback);

    List<ApWifiInfo> getWifiInfos();

    void sendDataPoint(TBLocalDevice device, List<TBAttribute> dataPoints, boolean ackRequire, CommandCallback callback);

    void sendBase64DataPoint(TBLocalDevice device, List<TBAttribute> dataPoints, boolean ackRequire, CommandCallback callback);

    /**
     * Both overloads take an opcode plus a body, either as a map or as a JSONObject. Callers such
     * as HeartbeatManager check the returned ICommand for null before using it.
     */
    ICommand sendLocalCommand(TBLocalDevice device, Map<String, Object> pars, int opcode, CommandCallback callback);

    ICommand sendLocalCommand(TBLocalDevice device, JSONObject jsonObject, int opcode, CommandCallback callback);

    void setConnectCallback(DeviceLocalConnectCallback callback);

    void addPipeDataCallback(PipeDataCallback callback);

    void removePipeDataCallback(PipeDataCallback callback);
}
