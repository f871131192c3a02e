/*
 * Static entry that wires the local TCP command layer to an application Context. init must run
 * first: it stores the application Context and initialises CommandFactory and TSmartLocalManager.
 * release tears both down but keeps the stored Context.
 */
package com.velrivik.tsmart.interfaces;

import android.content.Context;

import com.velrivik.tsmart.tcp.CommandFactory;
import com.velrivik.tsmart.tcp.TSmartLocalManager;

/**
 * 局域网(设备热点)本地 TCP 的入口
 */
public class TSmartTcp {
    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application Context so the static field does not hold on to an Activity.
        sContext = context.getApplicationContext();
        // The source is fixed to "android" and no SSLContext is passed.
        CommandFactory.init(sContext, "android", TSmartEnvironment.getCompanyId(), null);
        TSmartLocalManager.instance().init(sContext);
    }

    /**
     * release() 之后再取时按 init 时的 Context 重新初始化
     */
    public static ITSmartLocalManager getTSmartAP() {
        // Every call after the first init runs init again, not only calls after release. Before
        // any init, the manager is returned without init being called.
        if (sContext != null) {
            init(sContext);
        }
        return TSmartLocalManager.instance();
    }

    /**
     * sContext survives release, so the next getTSmartAP call initialises again.
     */
    public static void release() {
        TSmartLocalManager.instance().release();
        CommandFactory.release();
    }
}
