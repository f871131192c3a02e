/*
 * Contract between the send and receive runnables and the command manager. Commands sit in the
 * send and wait maps keyed by serial, and suspended commands are grouped by ip and port. Each
 * runnable shown ends a command through onCommandSend or onProgressMessage.
 */
package com.velrivik.tsmart.tcp.send;

import com.velrivik.lib.mina.socket.IMinaSocket;
import com.velrivik.lib.mina.socket.TcpConnectCallback;
import com.velrivik.tsmart.interfaces.ICommand;
import com.velrivik.tsmart.interfaces.ICommandReceive;
import com.velrivik.tsmart.interfaces.ServerDataCallback;

import java.util.List;
import java.util.Map;

/**
 * 命令管理：待发(session 未就绪)、已发、等待回复三个队列
 */
public interface ICommandManager {
    void setTcpConnectCallback(String ip, int port, TcpConnectCallback callback);

    IMinaSocket getMinaSocket();

    Map<String, ICommand> getSendCommands();

    /**
     * Callers write to the returned map directly, as RunnableSendCommand does, so it must be the
     * live map keyed by serial.
     */
    Map<String, ICommand> getWaitCommands();

    void submitCommand(ICommand command);

    void updateSessionStatus(String ip, int port);

    /**
     * Takes a serial, the same key used by the wait map.
     */
    ICommand removeWaitCommand(String waitKey);

    /**
     * Removes and returns the commands suspended for one endpoint. It must return a list, possibly
     * empty, because CommandReceivedHandler loops over it directly.
     */
    List<ICommand> removeSuspendCommand(String ip, int port);

    ICommand removeSuspendCommand(String serial);

    ICommand removeSendCommand(String serial);

    /**
     * @param callbackType 1 发送结果(sendResult != 0 为失败), 3 结束(超时/无需回复)
     */
    void onCommandSend(ICommand command, int callbackType);

    void onProgressMessage(ICommandReceive receive);

    /**
     * Called once at the end of every RunnableTimeOut pass, whether or not anything expired.
     */
    void onTimeoutCheckOver();

    void addDataCallback(ServerDataCallback callback);

    void disconnect(String ip, int port);
}
