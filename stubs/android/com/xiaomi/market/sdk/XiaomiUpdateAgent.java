// Stand-in for the Xiaomi market self-update SDK (com.xiaomi.market.sdk.XiaomiUpdateAgent), which is not served:
// an app-store stand-in with only the members the app calls. There is no app store here: a check answers
// "no update" (UpdateStatus.STATUS_NO_UPDATE, no response) unless a test's own call to setTestUpdate() set one.
package com.xiaomi.market.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XiaomiUpdateAgent {
    private static XiaomiUpdateListener listener;
    private static UpdateResponse testUpdate;
    private static boolean arranged;

    /** Test hook of the stand-in: the update the next checks answer with; null means "no update". */
    public static void setTestUpdate(UpdateResponse update) {
        testUpdate = update;
        arranged = false;
    }

    /** Test hook of the stand-in: whether arrange() (download and install) was asked for since the last setTestUpdate(). */
    public static boolean isArranged() {
        return arranged;
    }

    /** Checks for an update; the listener is told on the main thread, as the SDK does after its network call. */
    public static void update(Context context, boolean debug) {
        final UpdateResponse update = testUpdate;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onUpdateReturned(update != null ? UpdateStatus.STATUS_UPDATE : UpdateStatus.STATUS_NO_UPDATE, update);
            }
        });
    }

    public static void setCheckUpdateOnlyWifi(boolean checkUpdateOnlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(XiaomiUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Downloads and installs the update found by the last check; here only noted (nothing to install). */
    public static void arrange() {
        arranged = testUpdate != null;
    }
}
