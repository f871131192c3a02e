// Stand-in for the Xiaomi market self-update SDK (com.xiaomi.market.sdk.XiaomiUpdateListener), which is not served.
package com.xiaomi.market.sdk;

public interface XiaomiUpdateListener {
    /** updateInfo is null unless updateStatus is UpdateStatus.STATUS_UPDATE. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
