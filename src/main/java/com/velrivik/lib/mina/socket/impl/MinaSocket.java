/*
 * Keeps one TCP session per ip and port over a single MINA connector and moves string frames
 * across them. send connects on demand through the synchronized connect, which tags each new
 * session with its address. That tag lets the handler methods name the peer when frames arrive or
 * the session closes. Idle or failing sessions are closed, and sessionClosed removes them and
 * reports the disconnect.
 */
package com.velrivik.lib.mina.socket.impl;

import com.velrivik.lib.mina.socket.IMinaSocket;
import com.velrivik.lib.mina.socket.ReceiveDataCallback;
import com.velrivik.lib.mina.socket.TcpConnectCallback;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.prefixedstring.PrefixedStringCodecFactory;
import org.apache.mina.filter.ssl.SslFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

/**
 * Apache MINA 客户端：每个 ip:port 一个 IoSession，帧编解码用 4 字节长度前缀的 UTF-8 文本
 */
class MinaSocket extends IoHandlerAdapter implements IMinaSocket {
    /**
     * Session attribute holding an Object[] of ip and port; connect sets it and the handler
     * methods read it.
     */
    private static final String KEY = "ip_port";
    private final NioSocketConnector connector;
    private final int connectTimeout;
    private final Map<String, IoSession> sessions = new ConcurrentHashMap<>();
    private ReceiveDataCallback receiveDataCallback;
    private TcpConnectCallback connectCallback;

    MinaSocket(int connectTimeout, int idleTime, SSLContext sslContext) {
        this.connectTimeout = connectTimeout;
        connector = new NioSocketConnector();
        connector.setConnectTimeoutMillis(connectTimeout);
        if (sslContext != null) {
            connector.getFilterChain().addLast("ssl", new SslFilter(sslContext));
        }
        PrefixedStringCodecFactory codec = new PrefixedStringCodecFactory(StandardCharsets.UTF_8);
        // The codec caps each frame at 1 MiB of data in both directions.
        codec.setDecoderMaxDataLength(1024 * 1024);
        codec.setEncoderMaxDataLength(1024 * 1024);
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
        // Idle time arrives in milliseconds and MINA takes seconds, with a floor of 1: 10000
        // becomes 10 and 500 becomes 1.
        connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, Math.max(1, idleTime / 1000));
        connector.setHandler(this);
    }

    @Override
    public void setProcessPayload(ReceiveDataCallback callback) {
        receiveDataCallback = callback;
    }

    @Override
    public void setConnectCallback(TcpConnectCallback callback) {
        connectCallback = callback;
    }

    @Override
    public boolean send(String ip, int port, byte[] frame) {
        IoSession session = connect(ip, port);
        if (session == null) {
            return false;
        }
        // The codec encodes strings, so frame must be UTF-8 text. The result is true only if the
        // write finished within connectTimeout milliseconds and the session is still open.
        return session.write(new String(frame, StandardCharsets.UTF_8)).awaitUninterruptibly(connectTimeout)
                && session.isConnected();
    }

    /**
     * Synchronized so two callers cannot open parallel sessions for one key; it blocks for up to
     * connectTimeout milliseconds.
     */
    private synchronized IoSession connect(String ip, int port) {
        String key = ip + "_" + port;
        IoSession session = sessions.get(key);
        if (session != null && session.isConnected()) {
            return session;
        }
        ConnectFuture future = connector.connect(new InetSocketAddress(ip, port));
        future.awaitUninterruptibly(connectTimeout);
        // A connect not finished in time is cancelled and returns null, so send returns false.
        if (!future.isConnected()) {
            future.cancel();
            return null;
        }
        session = future.getSession();
        session.setAttribute(KEY, new Object[]{ip, port});
        sessions.put(key, session);
        // onTcpConnect runs on the caller's thread inside this lock, while onTcpDisConnect comes
        // from the MINA handler.
        if (connectCallback != null) {
            connectCallback.onTcpConnect(ip, port);
        }
        return session;
    }

    @Override
    public boolean isConnected(String ip, int port) {
        IoSession session = sessions.get(ip + "_" + port);
        return session != null && session.isConnected();
    }

    @Override
    public void disconnect(String ip, int port) {
        IoSession session = sessions.get(ip + "_" + port);
        if (session != null) {
            session.closeNow();
        }
    }

    void release() {
        for (IoSession session : sessions.values()) {
            session.closeNow();
        }
        sessions.clear();
        // dispose(false) returns without waiting for the connector's threads to stop.
        connector.dispose(false);
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        Object[] address = (Object[]) session.getAttribute(KEY);
        if (address != null && receiveDataCallback != null) {
            // The codec has already decoded the frame to a String, so it is turned back into UTF-8
            // bytes for the callback.
            receiveDataCallback.progressMessage(message.toString().getBytes(StandardCharsets.UTF_8),
                    (String) address[0], (Integer) address[1]);
        }
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) {
        // Closing triggers sessionClosed, which clears the map entry and reports the disconnect.
        session.closeNow();
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        session.closeNow();
    }

    @Override
    public void sessionClosed(IoSession session) {
        Object[] address = (Object[]) session.getAttribute(KEY);
        if (address == null) {
            return;
        }
        String ip = (String) address[0];
        int port = (Integer) address[1];
        // Two-argument remove drops the entry only if it still maps to this session, so a newer
        // session for the same address is kept.
        sessions.remove(ip + "_" + port, session);
        if (connectCallback != null) {
            connectCallback.onTcpDisConnect(ip, port);
        }
    }
}
