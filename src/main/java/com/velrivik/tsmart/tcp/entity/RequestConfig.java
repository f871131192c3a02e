package com.velrivik.tsmart.tcp.entity;

/**
 * 本地(TCP)命令的发送配置
 */
public class RequestConfig {
    /*0 需要回复, 1 不需要回复*/
    private int type;
    /*毫秒*/
    private int timeoutTime = 10000;
    private String serverIp;
    private int serverPort;

    /**
     * 只在局域网发送的配置
     */
    public static RequestConfig getOnlyLocalConfig() {
        return new RequestConfig();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTimeoutTime() {
        return timeoutTime;
    }

    public void setTimeoutTime(int timeoutTime) {
        this.timeoutTime = timeoutTime;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }
}
