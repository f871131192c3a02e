package com.velrivik.lib.mina.socket;

/**
 * 按 ip:port 维持的 TCP 长连接。一帧 = 4 字节大端长度 + 内容(UTF-8 文本)
 */
public interface IMinaSocket {
    void setProcessPayload(ReceiveDataCallback callback);

    void setConnectCallback(TcpConnectCallback callback);

    /**
     * 发送一帧，未连接时先连接(阻塞，超时见 MinaSocketFactory.init)
     *
     * @return 是否已写出
     */
    boolean send(String ip, int port, byte[] frame);

    boolean isConnected(String ip, int port);

    void disconnect(String ip, int port);
}
