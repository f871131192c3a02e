/*
 * Mutable ICommand for local device requests: command code, JSON payload, type, its own
 * RequestConfig, callback, serial and last send result. The target ip and port are read through
 * RequestConfig. The creation time decides when RunnableTimeOut treats the command as expired.
 */
package com.velrivik.tsmart.tcp.entity;

import android.os.SystemClock;

import com.velrivik.tsmart.interfaces.CommandCallback;
import com.velrivik.tsmart.interfaces.ICommand;

import org.json.JSONObject;

/**
 * 发往设备的一条命令
 */
public class Command implements ICommand {
    private int cmd;
    private JSONObject jsonObject = new JSONObject();
    private int cmdType;
    /**
     * Each instance gets its own default config: type 0 (wait for a reply), a 10000 ms timeout,
     * and no ip or port until they are set.
     */
    private RequestConfig requestConfig = RequestConfig.getOnlyLocalConfig();
    private CommandCallback payloadCallback;
    /**
     * The serial stays "-1" until setSerial assigns one.
     */
    private String serial = "-1";
    /**
     * 0 means success. The senders set other codes, such as 259 or 260, before they finish a
     * command.
     */
    private int sendResult;
    /**
     * Taken at construction, not at sending, so time spent queued counts toward the timeout.
     */
    private final long createTime = SystemClock.elapsedRealtime();

    @Override
    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    @Override
    public void setJsonObject(JSONObject jsonObject) {
        // A null payload is allowed; CmdUtil.encode sends an empty data object in its place.
        this.jsonObject = jsonObject;
    }

    @Override
    public JSONObject getJsonObject() {
        return jsonObject;
    }

    @Override
    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    @Override
    public int getCmdType() {
        return cmdType;
    }

    @Override
    public void setRequestConfig(RequestConfig requestConfig) {
        // Replacing the config also changes getIp, getPort, the reply mode and the timeout,
        // including for a command already waiting.
        this.requestConfig = requestConfig;
    }

    @Override
    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    @Override
    public void setPayloadCallback(CommandCallback callback) {
        this.payloadCallback = callback;
    }

    @Override
    public CommandCallback getPayloadCallback() {
        return payloadCallback;
    }

    @Override
    public String getSerial() {
        return serial;
    }

    @Override
    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * 目标地址取自 RequestConfig
     */
    @Override
    public String getIp() {
        return requestConfig.getServerIp();
    }

    @Override
    public int getPort() {
        return requestConfig.getServerPort();
    }

    @Override
    public int getSendResult() {
        return sendResult;
    }

    @Override
    public void setSendResult(int result) {
        this.sendResult = result;
    }

    /**
     * 是否已超过 RequestConfig 的超时时间(从创建算起，now 取 SystemClock.elapsedRealtime())
     */
    public boolean isTimeout(long now) {
        // The comparison is strictly greater. Created at 1000 with the 10000 ms default, the
        // command is not timed out at now 11000 but is at 11001.
        return now - createTime > requestConfig.getTimeoutTime();
    }
}
