package com.tencent.mm.sdk.modelmsg;

/** Stand-in for WeChat's WXMediaMessage: a shared message with its media object (stubs/, see README). */
public class WXMediaMessage {

    /**
     * WeChat's WXMediaMessage also carries thumbnail data; this stub has no thumbnail fields.
     */
    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** 消息的媒体内容 */
    public interface IMediaObject {
    }
}
