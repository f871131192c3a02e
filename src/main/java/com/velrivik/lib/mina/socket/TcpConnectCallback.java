/*
 * Notified when the connection for an ip and port opens or closes.
 */
package com.velrivik.lib.mina.socket;

/**
 * TCP 连接建立/断开
 */
public interface TcpConnectCallback {
    void onTcpConnect(String ip, int port);

    void onTcpDisConnect(String ip, int port);
}
