/*
 * Holds the one shared MinaSocket. init takes effect only while none exists. release disposes it,
 * so the next init or getMinaSocket builds a new one.
 */
package com.velrivik.lib.mina.socket.impl;

import com.velrivik.lib.mina.socket.IMinaSocket;

import javax.net.ssl.SSLContext;

/**
 * 本地 TCP socket 的入口
 */
public class MinaSocketFactory {
    private static MinaSocket minaSocket;

    /**
     * @param connectTimeout 连接超时(ms)
     * @param idleTime       读写空闲多久后断开(ms)
     * @param sslContext     不为 null 时走 TLS
     */
    public static synchronized void init(int connectTimeout, int idleTime, SSLContext sslContext) {
        if (minaSocket == null) {
            minaSocket = new MinaSocket(connectTimeout, idleTime, sslContext);
        }
    }

    public static synchronized IMinaSocket getMinaSocket() {
        if (minaSocket == null) {
            // Defaults when init was never called: 5000 ms connect timeout, 10000 ms idle time, no
            // TLS.
            init(5000, 10000, null);
        }
        return minaSocket;
    }

    public static synchronized void release() {
        if (minaSocket != null) {
            minaSocket.release();
            minaSocket = null;
        }
    }
}
