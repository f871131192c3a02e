/*
 * Describes one local TCP command: a JSON body, an operation code and type, a request config, a
 * serial, a target ip and port, a send result, and the callback that receives replies.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.tcp.entity.RequestConfig;

import org.json.JSONObject;

/**
 * 本地(TCP)命令: JSON 内容 + 操作码
 */
public interface ICommand {
    void setCmd(int cmd);

    int getCmd();

    void setJsonObject(JSONObject jsonObject);

    JSONObject getJsonObject();

    void setCmdType(int cmdType);

    int getCmdType();

    void setRequestConfig(RequestConfig requestConfig);

    RequestConfig getRequestConfig();

    void setPayloadCallback(CommandCallback callback);

    CommandCallback getPayloadCallback();

    /**
     * 默认 "-1", 提交时分配
     */
    String getSerial();

    void setSerial(String serial);

    String getIp();

    int getPort();

    int getSendResult();

    void setSendResult(int result);
}
