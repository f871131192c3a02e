/*
 * Mutable ICommandReceive holding one parsed device frame or a built result: result code, cmd,
 * serial, JSON data, raw text, sender ip and port, and the matching command.
 * RunnableProgressMessage fills it from the wire. CommandReceivedHandler.deliver builds one from a
 * command to report a send outcome.
 */
package com.velrivik.tsmart.tcp.entity;

import com.velrivik.tsmart.interfaces.ICommand;
import com.velrivik.tsmart.interfaces.ICommandReceive;

import org.json.JSONObject;

/**
 * 设备的回复(serial 与所发命令相同)或主动上报(无 serial)
 */
public class CommandReceive implements ICommandReceive {
    /**
     * Stays 0 when a frame carries no result field.
     */
    private int result;
    private int cmd;
    /**
     * Serial, data and message start non-null; deliver leaves data and message at these defaults.
     */
    private String serial = "";
    private JSONObject jsonObject = new JSONObject();
    private String message = "";
    private String ip;
    private int port;
    /**
     * Set by RunnableProgressMessage or by deliver. CommandReceivedHandler routes on whether it is
     * null.
     */
    private ICommand command;

    @Override
    public int getResult() {
        return result;
    }

    @Override
    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    @Override
    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * 这条回复所对应的命令，上报时为 null
     */
    public ICommand getCommand() {
        return command;
    }

    public void setCommand(ICommand command) {
        this.command = command;
    }
}
