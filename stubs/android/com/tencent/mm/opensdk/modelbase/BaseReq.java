// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.modelbase.BaseReq), which is not served.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
