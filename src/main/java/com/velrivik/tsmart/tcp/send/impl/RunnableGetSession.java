/*
 * Sends a session request frame, with no session key, to the command's endpoint. On success
 * nothing more happens here; RunnableProgressMessage handles the reply. On failure the request
 * leaves the wait map and ends through onCommandSend.
 */
package com.velrivik.tsmart.tcp.send.impl;

import com.velrivik.tsmart.interfaces.ICommand;
import com.velrivik.tsmart.tcp.CommandFactory;
import com.velrivik.tsmart.tcp.other.CmdUtil;
import com.velrivik.tsmart.tcp.send.ICommandManager;

/**
 * 发送 session 申请(cmd 0)，连不上或写失败时以 259 结束
 */
public class RunnableGetSession implements Runnable {
    private final ICommand command;
    private final boolean reconnect;

    public RunnableGetSession(ICommand command, boolean reconnect) {
        this.command = command;
        this.reconnect = reconnect;
    }

    @Override
    public void run() {
        ICommandManager manager = CommandFactory.getCommandManager();
        boolean sent = manager.getMinaSocket().send(command.getIp(), command.getPort(), CmdUtil.encode(command, null));
        if (!sent) {
            // Removed before reporting, so a late reply or a timeout pass cannot end it a second
            // time.
            manager.removeWaitCommand(command.getSerial());
            command.setSendResult(259);
            manager.onCommandSend(command, 1);
        }
    }
}
