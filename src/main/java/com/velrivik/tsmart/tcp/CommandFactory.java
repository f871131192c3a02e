/*
 * Static access point for the local TCP command layer. init and release forward to the
 * CommandManager singleton, while HeartbeatManager and SerialManager are created lazily on first
 * request and then reused. release only resets CommandManager, so the same SerialManager keeps
 * counting across release and init.
 */
package com.velrivik.tsmart.tcp;

import android.content.Context;

import javax.net.ssl.SSLContext;

/**
 * 本地 TCP 命令层的单例入口
 */
public class CommandFactory {
    private static HeartbeatManager heartbeatManager;
    private static SerialManager serialManager;

    public static void init(Context context, String source, String companyId, SSLContext sslContext) {
        CommandManager.getInstance().init(context, source, companyId, sslContext);
    }

    public static CommandManager getCommandManager() {
        return CommandManager.getInstance();
    }

    /**
     * synchronized, so two threads asking at the same time get the same instance.
     */
    public static synchronized HeartbeatManager getHeartbeatManager() {
        if (heartbeatManager == null) {
            heartbeatManager = new HeartbeatManager();
        }
        return heartbeatManager;
    }

    public static synchronized SerialManager getSerialManager() {
        if (serialManager == null) {
            serialManager = new SerialManager();
        }
        return serialManager;
    }

    public static void release() {
        CommandManager.getInstance().release();
    }
}
