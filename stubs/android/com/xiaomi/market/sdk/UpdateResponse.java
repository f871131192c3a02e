// Stand-in for the Xiaomi market self-update SDK (com.xiaomi.market.sdk.UpdateResponse), which is not served: the
// fields the app reads, plus a constructor for tests.
package com.xiaomi.market.sdk;

public class UpdateResponse {
    public int versionCode;
    public String versionName;
    public String updateLog;

    public UpdateResponse() {
    }

    public UpdateResponse(int versionCode, String versionName, String updateLog) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.updateLog = updateLog;
    }
}
