// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.openapi.WXAPIFactory), which is not served.
// There is no WeChat app here: a request never reaches one, so sendReq answers false (the user never signs in),
// which WeChatAuthorizePlatform reports as cancelled.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    /**
     * All arguments are ignored here; the WeChat OpenSDK uses them.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
