/*
 * One timeout pass over the manager's wait and send maps. Expired commands are gathered first.
 * Each is then removed from every queue and ends with 260 through onCommandSend. The pass always
 * finishes with onTimeoutCheckOver.
 */
package com.velrivik.tsmart.tcp.send.impl;

import android.os.SystemClock;

import com.velrivik.tsmart.interfaces.ICommand;
import com.velrivik.tsmart.tcp.CommandFactory;
import com.velrivik.tsmart.tcp.entity.Command;
import com.velrivik.tsmart.tcp.send.ICommandManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 超时检查：超过 RequestConfig 超时时间仍无回复的命令以 260 结束
 */
public class RunnableTimeOut implements Runnable {
    public static final int RESULT_TIMEOUT = 260;

    @Override
    public void run() {
        ICommandManager manager = CommandFactory.getCommandManager();
        // One clock reading serves the whole pass, so every command is judged against the same
        // instant.
        long now = SystemClock.elapsedRealtime();
        // Collecting first and removing afterwards leaves the maps untouched while they are being
        // read.
        List<ICommand> timeout = new ArrayList<>();
        collect(manager.getWaitCommands(), now, timeout);
        collect(manager.getSendCommands(), now, timeout);
        for (ICommand command : timeout) {
            manager.removeWaitCommand(command.getSerial());
            manager.removeSendCommand(command.getSerial());
            // The suspend queue is not scanned, but it is cleared for this serial as well.
            manager.removeSuspendCommand(command.getSerial());
            if (command.getCmd() == 0) {
                // An expired session request also updates the endpoint's session status.
                manager.updateSessionStatus(command.getIp(), command.getPort());
            }
            command.setSendResult(RESULT_TIMEOUT);
            manager.onCommandSend(command, 3);
        }
        manager.onTimeoutCheckOver();
    }

    private void collect(Map<String, ICommand> commands, long now, List<ICommand> out) {
        if (commands == null) {
            return;
        }
        // Iterates over a copy of the values. Only Command instances can expire here; other
        // ICommand types are never timed out by this pass.
        for (ICommand command : new ArrayList<>(commands.values())) {
            if (command instanceof Command && ((Command) command).isTimeout(now)) {
                out.add(command);
            }
        }
    }
}
