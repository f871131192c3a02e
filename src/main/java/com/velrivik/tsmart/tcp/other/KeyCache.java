/*
 * Process-wide map from "ip_port" keys to the session id each device handed out.
 * setServerSessionId stores the id and notifies observers with the key. Removal does not notify
 * anyone. release both clears the sessions and drops every observer.
 */
package com.velrivik.tsmart.tcp.other;

import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个 ip:port 的设备 session。拿到 session 时通知观察者，参数为 "ip_port"
 */
public class KeyCache extends Observable {
    private static KeyCache keyCache;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    public static synchronized KeyCache instance() {
        if (keyCache == null) {
            keyCache = new KeyCache();
        }
        return keyCache;
    }

    public boolean hasServerSessionId(String ip, int port) {
        // The key is the ip, an underscore, then the port: ip "a" and port 80 become "a_80".
        return sessions.containsKey(ip + "_" + port);
    }

    public String getServerSessionId(String ip, int port) {
        return sessions.get(ip + "_" + port);
    }

    public void setServerSessionId(String ip, int port, String sessionId) {
        // ConcurrentHashMap rejects null, so a null sessionId throws NullPointerException before
        // any notification.
        sessions.put(ip + "_" + port, sessionId);
        setChanged();
        notifyObservers(ip + "_" + port);
    }

    public void removeSessionId(String ip, int port) {
        sessions.remove(ip + "_" + port);
    }

    public void release() {
        sessions.clear();
        // Observers must register again after release.
        deleteObservers();
    }
}
