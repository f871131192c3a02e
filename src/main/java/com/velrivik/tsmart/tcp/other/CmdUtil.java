/*
 * Builds the JSON bodies of local frames: the session-request payload, and the encoded bytes of
 * any ICommand.
 */
package com.velrivik.tsmart.tcp.other;

import android.content.Context;
import android.os.Build;

import com.velrivik.tsmart.interfaces.ICommand;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 本地帧的内容。一帧 = 4 字节大端长度 + UTF-8 JSON:
 * 发往设备 {"cmd":int,"serial":"..","session":"..","data":{..}}(cmd 0 不带 session);
 * 设备回复 {"cmd":int,"serial":"<同命令>","result":int,"data":{..}}, 主动上报不带 serial
 */
public class CmdUtil {

    /**
     * 申请 session(cmd 0)的内容
     */
    public static JSONObject rkCmd(Context context, String source, String companyId) {
        // A JSONException here is only logged, and the fields put so far are still returned.
        JSONObject object = new JSONObject();
        try {
            object.put("source", source);
            object.put("companyId", companyId);
            // appId falls back to an empty string when there is no Context.
            object.put("appId", context == null ? "" : context.getPackageName());
            object.put("phone", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 一条命令编码为帧内容(长度前缀由 socket 层加)
     */
    public static byte[] encode(ICommand command, String sessionId) {
        JSONObject frame = new JSONObject();
        try {
            frame.put("cmd", command.getCmd());
            frame.put("serial", command.getSerial());
            // RunnableGetSession passes null, which leaves the session key out.
            if (sessionId != null) {
                frame.put("session", sessionId);
            }
            // A null payload still yields "data":{}, so the frame always carries a data object.
            frame.put("data", command.getJsonObject() == null ? new JSONObject() : command.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: cmd 5, serial "12", session "s" and no payload give cmd 5, serial "12", session
        // "s" and data {}, returned as UTF-8 bytes.
        return frame.toString().getBytes(StandardCharsets.UTF_8);
    }
}
