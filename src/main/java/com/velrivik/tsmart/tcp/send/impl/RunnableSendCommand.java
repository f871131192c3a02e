/*
 * Sends one command using the endpoint's stored session. The command is registered as waiting
 * before the write and always leaves the send map afterwards. It ends through onCommandSend on
 * failure, and also right away for type 1.
 */
package com.velrivik.tsmart.tcp.send.impl;

import com.velrivik.tsmart.interfaces.ICommand;
import com.velrivik.tsmart.tcp.CommandFactory;
import com.velrivik.tsmart.tcp.other.CmdUtil;
import com.velrivik.tsmart.tcp.other.KeyCache;
import com.velrivik.tsmart.tcp.send.ICommandManager;

/**
 * 带 session 发送一条命令；发出后进入等待回复队列(type 1 的直接结束)
 */
public class RunnableSendCommand implements Runnable {
    private final ICommand command;

    public RunnableSendCommand(ICommand command) {
        this.command = command;
    }

    @Override
    public void run() {
        ICommandManager manager = CommandFactory.getCommandManager();
        String session = KeyCache.instance().getServerSessionId(command.getIp(), command.getPort());
        if (command.getRequestConfig().getType() != 1) {
            // Registered before the write, so a reply parsed on another thread right after sending
            // still finds its command.
            manager.getWaitCommands().put(command.getSerial(), command);
        }
        // No stored session counts as a failed send, and nothing is written.
        boolean sent = session != null
                && manager.getMinaSocket().send(command.getIp(), command.getPort(), CmdUtil.encode(command, session));
        manager.removeSendCommand(command.getSerial());
        if (!sent) {
            manager.removeWaitCommand(command.getSerial());
            // Example: with no session for the endpoint, the callback sees result 259.
            command.setSendResult(259);
            manager.onCommandSend(command, 1);
        } else if (command.getRequestConfig().getType() == 1) {
            // Type 1 commands end at once with result 0 and callback type 3. Other types wait for
            // a reply or a timeout.
            command.setSendResult(0);
            manager.onCommandSend(command, 3);
        }
    }
}
