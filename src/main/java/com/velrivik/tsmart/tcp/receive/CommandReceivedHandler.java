/*
 * Moves command outcomes and device reports onto the Looper given at construction. Senders on
 * worker threads post one of three message kinds. handleMessage turns failures and finished
 * commands into built CommandReceive objects via deliver. It passes matched replies to the
 * command's own CommandCallback, and sends reports out to every registered ServerDataCallback.
 */
package com.velrivik.tsmart.tcp.receive;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrivik.tsmart.interfaces.CommandCallback;
import com.velrivik.tsmart.interfaces.ICommand;
import com.velrivik.tsmart.interfaces.ICommandReceive;
import com.velrivik.tsmart.interfaces.ServerDataCallback;
import com.velrivik.tsmart.tcp.CommandFactory;
import com.velrivik.tsmart.tcp.entity.CommandReceive;

import java.util.ArrayList;
import java.util.List;

/**
 * 在主线程把结果交给命令的回调，把设备上报交给 ServerDataCallback
 */
public class CommandReceivedHandler extends Handler {
    private static final int MSG_SESSION = 1;
    private static final int MSG_SEND = 2;
    private static final int MSG_REC = 3;
    /**
     * Written by addDataCallback and read in handleMessage. Nulls and duplicates are refused.
     */
    private final List<ServerDataCallback> dataCallbacks = new ArrayList<>();

    public CommandReceivedHandler(Looper looper) {
        super(looper);
    }

    /**
     * 发送失败；session 申请(cmd 0)失败时，等这个 session 的命令一起以同一结果结束
     */
    public void sendMsgSession(ICommand command) {
        obtainMessage(MSG_SESSION, command).sendToTarget();
    }

    /**
     * 命令结束(超时或无需回复)
     */
    public void sendMsgSend(ICommand command) {
        obtainMessage(MSG_SEND, command).sendToTarget();
    }

    public void sendMsgRec(ICommandReceive receive) {
        // handleMessage casts the object to CommandReceive, so only that class may be posted here.
        obtainMessage(MSG_REC, receive).sendToTarget();
    }

    public void addDataCallback(ServerDataCallback callback) {
        if (callback != null && !dataCallbacks.contains(callback)) {
            dataCallbacks.add(callback);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SESSION: {
                ICommand command = (ICommand) msg.obj;
                // For a failed session request, the request itself gets no callback. Instead,
                // every command suspended for that ip and port finishes with the request's result.
                if (command.getCmd() == 0) {
                    // Runs before the suspended commands are drained, so the endpoint's session
                    // status changes before any of their callbacks run.
                    CommandFactory.getCommandManager().updateSessionStatus(command.getIp(), command.getPort());
                    for (ICommand suspend : CommandFactory.getCommandManager().removeSuspendCommand(command.getIp(), command.getPort())) {
                        // Example: a session request failing with 259 makes each suspended
                        // command's callback see result 259.
                        deliver(suspend, command.getSendResult());
                    }
                } else {
                    deliver(command, command.getSendResult());
                }
                break;
            }
            case MSG_SEND:
                // The sender set the result before posting, such as 0 for a type 1 command or 260
                // after a timeout.
                deliver((ICommand) msg.obj, ((ICommand) msg.obj).getSendResult());
                break;
            case MSG_REC: {
                CommandReceive receive = (CommandReceive) msg.obj;
                // A reply matched to a command goes only to that command's callback; no
                // ServerDataCallback sees it.
                if (receive.getCommand() != null) {
                    CommandCallback callback = receive.getCommand().getPayloadCallback();
                    if (callback != null) {
                        callback.onProgressMessage(receive);
                    }
                } else {
                    // Iterates over a copy, so a callback that registers another callback does not
                    // break the loop.
                    for (ServerDataCallback callback : new ArrayList<>(dataCallbacks)) {
                        callback.onServerReceiveData(receive);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds a CommandReceive from the command itself, so outcomes reach the callback in the same
     * shape as replies. A command without a callback is dropped with nothing reported.
     */
    private void deliver(ICommand command, int result) {
        CommandCallback callback = command.getPayloadCallback();
        if (callback != null) {
            CommandReceive receive = new CommandReceive();
            receive.setCmd(command.getCmd());
            receive.setSerial(command.getSerial());
            receive.setResult(result);
            receive.setIp(command.getIp());
            receive.setPort(command.getPort());
            receive.setCommand(command);
            callback.onProgressMessage(receive);
        }
    }
}
