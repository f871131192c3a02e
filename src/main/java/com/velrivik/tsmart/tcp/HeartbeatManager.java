/*
 * Keeps local device sessions alive by sending opcode 1 with a {"uid": ...} body for each
 * registered uid every 5 seconds. The sends run on a main-looper Handler and pass no callback.
 * start adds a uid, and schedules the first beat only when the set was empty, so one Runnable
 * serves every uid. Each beat drops uids whose device is missing or disconnected, and it
 * reschedules itself only while uids remain. stop clears the set and cancels the pending beat, so
 * a later start begins a new chain.
 */
package com.velrivik.tsmart.tcp;

import android.os.Handler;
import android.os.Looper;

import com.velrivik.tsmart.interfaces.ICommand;
import com.velrivik.tsmart.interfaces.ITSmartLocalManager;
import com.velrivik.tsmart.tcp.entity.TBLocalDevice;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * 本地登录后的心跳：每 5 秒向设备发 cmd 1 {uid}(不等回复)，保持连接
 */
public class HeartbeatManager {
    static final int CMD_HEARTBEAT = 1;
    private static final int INTERVAL = 5 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> uids = new HashSet<>();
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            ITSmartLocalManager manager = TSmartLocalManager.instance();
            // Iterates over a copy because uids are removed inside the loop, which would throw
            // ConcurrentModificationException on the live HashSet.
            for (String uid : new HashSet<>(uids)) {
                TBLocalDevice device = manager.getDeviceByUid(uid);
                if (device == null || !device.isConnect()) {
                    uids.remove(uid);
                    continue;
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", uid);
                } catch (Exception ignored) {
                }
                ICommand command = manager.sendLocalCommand(device, object, CMD_HEARTBEAT, null);
                if (command != null) {
                    command.getRequestConfig().setType(1);
                }
            }
            if (!uids.isEmpty()) {
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public void start(String uid) {
        boolean idle = uids.isEmpty();
        uids.add(uid);
        // A second start while beats are already running only joins the set, so the beat rate
        // stays at one per interval instead of doubling.
        if (idle) {
            handler.postDelayed(beat, INTERVAL);
        }
    }

    public void stop() {
        uids.clear();
        handler.removeCallbacks(beat);
    }
}
