/*
 * Gets one ICommandReceive per report; CommandReceivedHandler calls it on its looper.
 */
package com.velrivik.tsmart.interfaces;

/**
 * 设备主动上报(TCP)回调
 */
public interface ServerDataCallback {
    void onServerReceiveData(ICommandReceive receive);
}
