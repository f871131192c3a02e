/*
 * Parses one incoming frame body and routes it through ICommandManager. A frame without a serial
 * goes straight to onProgressMessage as a report. Otherwise the serial takes its command out of
 * the wait and send maps. Session replies then update KeyCache or fail the request, and any other
 * reply goes to onProgressMessage with the command attached.
 */
package com.velrivik.tsmart.tcp.receive.impl;

import android.text.TextUtils;

import com.velrivik.tsmart.interfaces.ICommand;
import com.velrivik.tsmart.tcp.entity.CommandReceive;
import com.velrivik.tsmart.tcp.other.KeyCache;
import com.velrivik.tsmart.tcp.send.ICommandManager;
import com.velrivik.tsmart.utils.MyLogger;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 解析设备发来的一帧(格式见 CmdUtil)：cmd 0 的回复存 session；带 serial 的回复交给对应命令；不带 serial 的是上报
 */
public class RunnableProgressMessage implements Runnable {
    private final byte[] in;
    private final String ip;
    private final int port;
    private final ICommandManager manager;

    public RunnableProgressMessage(byte[] in, String ip, int port, ICommandManager manager) {
        this.in = in;
        this.ip = ip;
        this.port = port;
        this.manager = manager;
    }

    @Override
    public void run() {
        String text = new String(in, StandardCharsets.UTF_8);
        CommandReceive receive = new CommandReceive();
        try {
            // Any parse error logs the raw text and drops the frame with no callback.
            JSONObject frame = new JSONObject(text);
            // Missing fields default to cmd -1 and result 0.
            receive.setCmd(frame.optInt("cmd", -1));
            receive.setResult(frame.optInt("result", 0));
            receive.setSerial(frame.optString("serial", ""));
            JSONObject data = frame.optJSONObject("data");
            receive.setJsonObject(data == null ? new JSONObject() : data);
        } catch (Exception e) {
            MyLogger.commLog().e("bad frame from " + ip + ":" + port + " " + text);
            return;
        }
        receive.setMessage(text);
        receive.setIp(ip);
        receive.setPort(port);
        if (TextUtils.isEmpty(receive.getSerial())) {
            manager.onProgressMessage(receive);
            return;
        }
        // Both maps are cleared for the serial even when no command is found.
        ICommand command = manager.removeWaitCommand(receive.getSerial());
        manager.removeSendCommand(receive.getSerial());
        // No waiting command means the serial is unknown, already timed out, or belonged to a type
        // 1 command; the reply is dropped.
        if (command == null) {
            return;
        }
        // Branches on the reply's cmd, not on the stored command's.
        if (receive.getCmd() == 0) {
            String session = receive.getJsonObject().optString("session");
            if (receive.getResult() == 0 && !TextUtils.isEmpty(session)) {
                // On success the session is stored and KeyCache observers react; no callback runs
                // from here.
                KeyCache.instance().setServerSessionId(ip, port, session);
            } else {
                // A result of 0 without a session becomes 259, while a device error code passes
                // through unchanged: result 7 stays 7.
                command.setSendResult(receive.getResult() == 0 ? 259 : receive.getResult());
                manager.onCommandSend(command, 1);
            }
            return;
        }
        receive.setCommand(command);
        manager.onProgressMessage(receive);
    }
}
