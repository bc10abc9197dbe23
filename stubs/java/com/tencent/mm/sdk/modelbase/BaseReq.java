package com.tencent.mm.sdk.modelbase;

/** Stand-in for WeChat's BaseReq: a request sent to WeChat (stubs/, see README). */
public abstract class BaseReq {

    /**
     * WeChat's BaseReq also declares getType and checkArgs; this stub has neither.
     */
    public String transaction;
}
