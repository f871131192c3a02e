/*
 * Per-command settings read by Command and the send runnables. getOnlyLocalConfig returns a fresh
 * default instance each time, so no two commands share settings.
 */
package com.velrivik.tsmart.tcp.entity;

/**
 * 一条本地命令的发送参数：目标地址、超时、是否等待回复
 */
public class RequestConfig {
    /**
     * 0 等待设备回复, 1 不等回复(发出即结束)
     */
    private int type;
    /**
     * In milliseconds; Command.isTimeout compares the time elapsed since creation against it.
     */
    private int timeoutTime = 10 * 1000;
    /**
     * Stays null until set, and Command.getIp returns it as is.
     */
    private String serverIp;
    private int serverPort;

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
