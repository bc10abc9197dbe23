/*
 * Shares a web link to WeChat through the WeChat SDK. The constructor creates the API object and
 * registers the app id once. After that, each sendShare call builds a webpage message with a fixed
 * title and description and sends it to a chat or to the Moments feed.
 */
package com.welverex.haoniu.app_dj_driver.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import utils.ToastUtils;

/**
 * 微信分享。
 */
public class WeChatPayService {

    private final Context mContext;
    private final IWXAPI api;

    public WeChatPayService(Context context) {
        mContext = context;
        api = WXAPIFactory.createWXAPI(context, WeChatConstans.APP_ID);
        api.registerApp(WeChatConstans.APP_ID);
    }

    /**
     * 以网页形式分享链接。
     *
     * @param scene 0 微信好友，1 朋友圈
     */
    public void sendShare(String url, int scene) {
        // Without the WeChat app the request has nowhere to go, so the user gets a short toast and
        // nothing is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showTextToast(mContext, "您还没有安装微信!");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "邀请您成为代驾司机";
        msg.description = "打开链接，扫码注册";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time makes the transaction tag differ from call to call.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any scene other than 1, including 0, goes to a chat session.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
