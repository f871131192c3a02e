/*
 * Receives each decoded frame with the ip and port it came from.
 */
package com.velrivik.lib.mina.socket;

/**
 * 收到对端的一帧数据
 */
public interface ReceiveDataCallback {
    void progressMessage(byte[] inBuffer, String ip, int port);
}
