/*
 * A singleton routes outgoing commands to servers keyed by "ip_port". When KeyCache already holds
 * a session for a command's server, submitCommand sends the command at once. Otherwise it parks
 * the command and issues a single session request, a cmd 0 command, for that endpoint. KeyCache
 * notifies this observer with the endpoint key, and update then resubmits the parked commands.
 * Three maps keyed by serial (send, suspend, wait) track commands in flight, and a 5-second check
 * on the main looper keeps running while any of them is non-empty. init must run before
 * submitCommand, and release resets state so init can run again.
 */
package com.velrivik.tsmart.tcp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velrivik.lib.mina.socket.IMinaSocket;
import com.velrivik.lib.mina.socket.ReceiveDataCallback;
import com.velrivik.lib.mina.socket.TcpConnectCallback;
import com.velrivik.lib.mina.socket.impl.MinaSocketFactory;
import com.velrivik.tsmart.interfaces.ICommand;
import com.velrivik.tsmart.interfaces.ICommandReceive;
import com.velrivik.tsmart.interfaces.ServerDataCallback;
import com.velrivik.tsmart.tcp.entity.Command;
import com.velrivik.tsmart.tcp.entity.RequestConfig;
import com.velrivik.tsmart.tcp.other.CmdUtil;
import com.velrivik.tsmart.tcp.other.KeyCache;
import com.velrivik.tsmart.tcp.receive.CommandReceivedHandler;
import com.velrivik.tsmart.tcp.receive.impl.RunnableProgressMessage;
import com.velrivik.tsmart.tcp.send.ICommandManager;
import com.velrivik.tsmart.tcp.send.impl.RunnableGetSession;
import com.velrivik.tsmart.tcp.send.impl.RunnableSendCommand;
import com.velrivik.tsmart.tcp.send.impl.RunnableTimeOut;
import com.velrivik.tsmart.utils.MyLogger;
import com.velrivik.tsmart.utils.TbThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.net.ssl.SSLContext;

/**
 * 命令管理类。处理session -- 维护超时命令 -- 检测是否需要重新获取session并发送命令 -- 命名发送成功后放入 wait Map
 */
public class CommandManager implements ICommandManager, Observer, TcpConnectCallback, ReceiveDataCallback {

    /**
     * Bound to the main looper, so session, send and receive results reach callbacks on the main
     * thread.
     */
    private CommandReceivedHandler mReceivedHandler;
    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile CommandManager manager = null;
    /**
     * Commands waiting for a session, keyed by serial. They stay here until update resubmits them
     * or they are removed by serial or endpoint.
     */
    private Map<String, ICommand> mCommandsSuspend;
    /**
     * Holds at most one pending session command per "ip_port" key, so that many commands to one
     * server trigger only one session request.
     */
    private Map<String, ICommand> sessionRequests;//需要新建session的IP端口记录
    private Map<String, ICommand> mCommandsSend;
    private Map<String, ICommand> mCommandsWait;
    private Map<String, TcpConnectCallback> mTcpConnectCallback;
    private Context mContext;
    private String source, companyId;
    private RunnableTimeOut timeoutRunnable;
    private Handler mHandler;
    /**
     * startCheckoutTimeout stops checkTimeout from posting a second delayed check while one is
     * still pending.
     */
    private boolean init, startCheckoutTimeout;

    /**
     * Only the handlers and the callback map are built here. The command maps stay null until
     * init, which is why most methods check hasInit first.
     */
    private CommandManager() {
        mReceivedHandler = new CommandReceivedHandler(Looper.getMainLooper());
        timeoutRunnable = new RunnableTimeOut();
        mHandler = new Handler(Looper.getMainLooper());
        mTcpConnectCallback = new HashMap<>(0);
    }

    static CommandManager getInstance() {
        if (manager == null) {
            synchronized (CommandManager.class) {
                if (manager == null) {
                    manager = new CommandManager();
                }
            }
        }
        return manager;
    }

    @Override
    public void setTcpConnectCallback(String ip, int port, TcpConnectCallback callback) {
        // A later registration for the same ip and port replaces the earlier callback.
        mTcpConnectCallback.put(ip + "_" + port, callback);
    }

    @Override
    public IMinaSocket getMinaSocket() {
        return MinaSocketFactory.getMinaSocket();
    }

    @Override
    public Map<String, ICommand> getSendCommands() {
        return mCommandsSend;
    }

    @Override
    public Map<String, ICommand> getWaitCommands() {
        return mCommandsWait;
    }

    /**
     * Runs once. Further calls are ignored until release clears the init flag. It registers this
     * manager as the socket's payload and connect callback and as a KeyCache observer, which is
     * how session arrivals reach update.
     */
    void init(Context context, String source, String companyId, SSLContext sslContext) {
        if (!hasInit()) {
            init = true;
            mContext = context;
            this.companyId = companyId;
            this.source = source;
            mCommandsSend = new Hashtable<>();
            mCommandsSuspend = new Hashtable<>();
            mCommandsWait = new Hashtable<>();
            sessionRequests = new Hashtable<>();
            MinaSocketFactory.init(5000, 10000, sslContext);
            getMinaSocket().setProcessPayload(this);
            getMinaSocket().setConnectCallback(this);
            KeyCache.instance().addObserver(this);
            checkTimeout();
        }
    }

    void release() {
        // Drops any pending timeout check so it cannot fire after release.
        mHandler.removeCallbacksAndMessages(null);
        init = false;
        startCheckoutTimeout = false;
        KeyCache.instance().release();
        // The maps are null if init never ran, so this check also keeps the heartbeat stop from
        // running in that case.
        if (mCommandsSuspend != null) {
            CommandFactory.getHeartbeatManager().stop();
            mCommandsSuspend.clear();
            mCommandsSend.clear();
            mCommandsWait.clear();
            sessionRequests.clear();
        }
        mTcpConnectCallback.clear();
    }

    /**
     * 提交待发送的命令
     *
     * @param command 待发送的命令
     */
    @Override
    public synchronized void submitCommand(ICommand command) {
        // The same exception covers both an uninitialized manager and a null command.
        if (!hasInit() || command == null) {
            throw new IllegalArgumentException("uninitialized");
        }
        // A serial of "-1" means none has been assigned yet. The serial must be set before it is
        // used as a map key below.
        if ("-1".equals(command.getSerial())) {
            command.setSerial(CommandFactory.getSerialManager().getSerial());
        }
        // The session is looked up by the request config's server ip and port, the same pair
        // getSuspendCommandKey builds.
        boolean hasSessionId = KeyCache.instance().hasServerSessionId(command.getRequestConfig().getServerIp(), command.getRequestConfig().getServerPort());
        MyLogger.commLog().i("submitCommand--sessionId:" + hasSessionId + "--currentThread---" + command.getRequestConfig().getServerIp());
        if (hasSessionId) {//session不为null，如果没网无法发送成功会走 ！mCommandsSend.isEmpty()的逻辑
            TbThreadPool.getInstance().submitSocketTask(new RunnableSendCommand(command));
            mCommandsSend.put(command.getSerial(), command);
        } else {//session为null
            mCommandsSuspend.put(command.getSerial(), command);
            // getSessionId is called with command.getIp()/getPort(), so the session request
            // targets that pair.
            getSessionId(command.getIp(), command.getPort());
        }
        // Starts the periodic timeout check if it is not already running.
        checkTimeout();
    }

    /**
     * 成功获得session
     *
     * @param ip   某一ip端口的命令状态
     * @param port 某一ip端口的命令状态
     */
    @Override
    public void updateSessionStatus(String ip, int port) {
        if (hasInit()) {
            // Clearing the pending request lets the next getSessionId for this endpoint issue a
            // new one.
            sessionRequests.remove(ip + "_" + port);
        }
    }

    @Override
    public ICommand removeWaitCommand(String waitKey) {
        if (hasInit()) {
            return mCommandsWait.remove(waitKey);
        }
        return null;
    }

    @Override
    public synchronized List<ICommand> removeSuspendCommand(String ip, int port) {
        List<ICommand> removeSuspend = new ArrayList<>();
        Iterator<Map.Entry<String, ICommand>> it = mCommandsSuspend.entrySet().iterator();
        String ip_port = ip + "_" + port;
        MyLogger.commLog().i("removeSuspendCommand:" + ip_port);
        while (it.hasNext()) {
            Map.Entry<String, ICommand> entry = it.next();
            if (ip_port.equals(getSuspendCommandKey(entry.getValue()))) {
                it.remove();
                removeSuspend.add(entry.getValue());
            }
        }
        return removeSuspend;
    }

    @Override
    public ICommand removeSendCommand(String serial) {
        if (hasInit()) {
            return mCommandsSend.remove(serial);
        }
        return null;
    }

    @Override
    public synchronized ICommand removeSuspendCommand(String serial) {
        if (hasInit()) {
            Iterator<Map.Entry<String, ICommand>> it = mCommandsSuspend.entrySet().iterator();
            while (it.hasNext()) {
                ICommand command = it.next().getValue();
                if (command.getSerial().equals(serial)) {

                    it.remove();
                    return command;
                }
            }
        }
        return null;
    }

    /**
     * 网络问题或执行错误原因 命令发送接口生命周期
     *
     * @param callbackType 接口生命周期类型
     */
    @Override
    public void onCommandSend(ICommand command, int callbackType) {
        if (hasInit()) {
            MyLogger.commLog().i("onCommandSendOver:" + command.getSendResult() + "==" + command.getCmd());
            // A type 1 event with a non-zero send result is routed to session handling. Type 3
            // routes session commands (cmd 0) to session handling because they get no reply. Every
            // other case goes to send handling.
            if (callbackType == 1) {//发送结果
                if (command.getSendResult() != 0) {
                    mReceivedHandler.sendMsgSession(command);
                }
            } else if (callbackType == 3) {//结束
                if (command.getCmd() == 0) {//获取session失败不会收到回复
                    mReceivedHandler.sendMsgSession(command);
                } else {
                    mReceivedHandler.sendMsgSend(command);
                }
            } else {
                mReceivedHandler.sendMsgSend(command);
            }
        }
    }

    /**
     * Builds a cmd 0 session command with a 30-second timeout, records it under the endpoint key
     * and in the wait map, then submits it to the socket pool. For example, five commands to the
     * same endpoint before any session arrives produce one request.
     */
    private void getSessionId(String ip, int port) {
        String ip_port = ip + "_" + port;
        MyLogger.commLog().i("getSessionId--ip_port:" + ip_port + "==" + sessionRequests.containsKey(ip_port));
        if (!sessionRequests.containsKey(ip_port)) {
            ICommand command = new Command();
            command.setCmd(0);
            command.setJsonObject(CmdUtil.rkCmd(mContext, source, companyId));
            command.setCmdType(0);
            sessionRequests.put(ip_port, command);
            // The serial must exist before the wait-map put, because that map is keyed by serial.
            command.setSerial(CommandFactory.getSerialManager().getSerial());
            mCommandsWait.put(command.getSerial(), command);
            command.setRequestConfig(RequestConfig.getOnlyLocalConfig());
            command.getRequestConfig().setTimeoutTime(30 * 1000);
            command.getRequestConfig().setServerIp(ip);
            command.getRequestConfig().setServerPort(port);
            TbThreadPool.getInstance().submitSocketTask(new RunnableGetSession(command, false));
        }
    }

    @Override
    public void onProgressMessage(ICommandReceive receive) {
        MyLogger.commLog().i("onProgressMessage:" + receive.getResult() + "==" + receive.getCmd());
        if (hasInit()) {
            mReceivedHandler.sendMsgRec(receive);
        }
    }

    @Override
    public void onTimeoutCheckOver() {
        startCheckoutTimeout = false;
        checkTimeout();
    }

    @Override
    public synchronized void update(Observable o, Object arg) {
        MyLogger.commLog().i("update session:" + arg + "==" + Thread.currentThread().getId());
        if (hasInit()) {
            if (arg != null) {
                ICommand sessionCommand = sessionRequests.remove(arg.toString());
                if (sessionCommand != null) {
                    mCommandsWait.remove(sessionCommand.getSerial());
                }
                Iterator<Map.Entry<String, ICommand>> it = mCommandsSuspend.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, ICommand> entry = it.next();
                    ICommand value = entry.getValue();
                    String suspendCommandKey = getSuspendCommandKey(value);
                    if (arg.toString().equals(suspendCommandKey)) {
                        Log.i("test", "session222");
                        // With the session now cached, submitCommand should take the send path.
                        // The suspend entry is then removed through the iterator.
                        submitCommand(value);
                        it.remove();
                    }
                }
            }
        }
    }

    @Override
    public void onTcpConnect(String ip, int port) {
        Log.i("test", "onTcpConnect:" + ip + "==hasInit：" + hasInit());
        // Forwarded even before init, since the callback map exists from construction.
        TcpConnectCallback callback = mTcpConnectCallback.get(ip + "_" + port);
        if (callback != null) {
            callback.onTcpConnect(ip, port);
        }
    }

    @Override
    public void onTcpDisConnect(String ip, int port) {
        Log.i("test", "onTcpDisConnect:" + ip + "==hasInit：" + hasInit());
        if (hasInit()) {
            // A disconnect drops the cached session, so later submissions to this endpoint will
            // request a new one.
            KeyCache.instance().removeSessionId(ip, port);
            ICommand command = sessionRequests.remove(ip + "_" + port);
            if (command != null) {
                // A pending session request for the endpoint is reported through session handling
                // with send result 259.
                command.setSendResult(259);
                mReceivedHandler.sendMsgSession(command);
            }
            TcpConnectCallback callback = mTcpConnectCallback.get(ip + "_" + port);
            if (callback != null) {
                callback.onTcpDisConnect(ip, port);
            }
        }
    }

    /**
     * Posts timeoutRunnable once, 5000 ms later, when any map holds a command. The flag stays true
     * until onTimeoutCheckOver, so further submits within that window do not post again.
     */
    void checkTimeout() {
        if (hasInit() && !startCheckoutTimeout) {
            if (mCommandsSend.isEmpty() && mCommandsSuspend.isEmpty() && mCommandsWait.isEmpty()) {
                startCheckoutTimeout = false;
            } else {
                startCheckoutTimeout = true;
                mHandler.postDelayed(timeoutRunnable, 5 * 1000);
            }
        }
    }

    private String getSuspendCommandKey(ICommand command) {
        return command.getRequestConfig().getServerIp() + "_" + command.getRequestConfig().getServerPort();
    }

    private boolean hasInit() {
        return init;
    }

    /***************************** 实现CallBacks接口 *******************************/
    /**
     * 接收到服务器发送的数据
     *
     * @param inBuffer 服务器发送的数据
     */
    @Override
    public void progressMessage(byte[] inBuffer, String ip, int port) {
        // Parsing runs on the JSON pool, off the socket's callback thread. The task receives this
        // manager as its callback target.
        TbThreadPool.getInstance().submitJsonTask(new RunnableProgressMessage(inBuffer, ip, port, this));
    }

    @Override
    public void addDataCallback(ServerDataCallback callback) {
        if (mReceivedHandler != null) {
            mReceivedHandler.addDataCallback(callback);
        }
    }
    @Override
    public void disconnect(String ip, int port) {
        // Removes commands for the endpoint from the suspend, send and wait maps without notifying
        // anyone, then closes the socket for that ip and port.
        removeCommand(ip,port,mCommandsSuspend.entrySet().iterator());
        removeCommand(ip,port,mCommandsSend.entrySet().iterator());
        removeCommand(ip,port,mCommandsWait.entrySet().iterator());
        MinaSocketFactory.getMinaSocket().disconnect(ip,port);
    }

    /**
     * Removal goes through the iterator, so entries leave the backing map, and iterating this way
     * avoids a ConcurrentModificationException.
     */
    private void removeCommand(String ip, int port, Iterator<Map.Entry<String, ICommand>> it){
        String ip_port = ip + "_" + port;
        while (it.hasNext()) {
            Map.Entry<String, ICommand> entry = it.next();
            if (ip_port.equals(getSuspendCommandKey(entry.getValue()))) {
                it.remove();
            }
        }
    }
}
