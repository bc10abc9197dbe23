package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for WeChat's SendMessageToWX: the share request (stubs/, see README). */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /** 分享请求 */
    public static class Req extends BaseReq {

        /** 会话 */
        public static final int WXSceneSession = 0;
        /** 朋友圈 */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
