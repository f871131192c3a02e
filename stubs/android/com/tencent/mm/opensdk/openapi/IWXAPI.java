// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.openapi.IWXAPI), which is not served: only the members the app calls.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
