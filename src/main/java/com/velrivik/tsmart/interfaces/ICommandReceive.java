/*
 * Reply or report from a local device: result, command, parsed JSON and raw text. The ip and port
 * are set by the receiver.
 */
package com.velrivik.tsmart.interfaces;

import org.json.JSONObject;

/**
 * 本地(TCP)命令的回复或设备上报
 */
public interface ICommandReceive {
    int getResult();

    void setResult(int result);

    int getCmd();

    JSONObject getJsonObject();

    /**
     * 原始消息文本
     */
    String getMessage();

    void setIp(String ip);

    void setPort(int port);
}
