package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for WeChat's WXAPIFactory: its IWXAPI answers that WeChat is not installed (stubs/, see README). */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // sendReq always returns false in this stub, so no share ever reaches WeChat.
                return false;
            }
        };
    }
}
