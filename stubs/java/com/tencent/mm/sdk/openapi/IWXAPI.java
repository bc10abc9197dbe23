package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for WeChat's IWXAPI: the calls the app makes to WeChat (stubs/, see README). */
public interface IWXAPI {

    /**
     * Other WeChat calls, such as handleIntent, are absent in this stub.
     */
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
