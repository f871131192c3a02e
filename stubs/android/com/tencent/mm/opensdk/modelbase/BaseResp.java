// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.modelbase.BaseResp), which is not served: only the members the app calls.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
