/*
 * One device reachable on the local network: address, uid, productId and two connection flags. It
 * extends java.util.Observable, so a data-point update reaches every registered observer with the
 * List<TBAttribute> as the argument.
 */
package com.velrivik.tsmart.tcp.entity;

import com.velrivik.lib.itv.TBAttribute;

import java.util.List;
import java.util.Observable;

/**
 * 局域网(设备热点)上已登录的设备；观察者收到上报的数据点 List<TBAttribute>
 */
public class TBLocalDevice extends Observable {
    private String localIp;
    private int localPort;
    private String uid;
    private String productId;
    private boolean connect;
    private boolean autoConnect;

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public void notifyDataPointUpdate(List<TBAttribute> points) {
        // Without setChanged, Observable.notifyObservers does nothing, so this call must come
        // first.
        setChanged();
        // Observers run synchronously on the caller's thread, one after another.
        notifyObservers(points);
    }
}
