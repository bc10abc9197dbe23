package com.tencent.mm.sdk.modelmsg;

/** Stand-in for WeChat's WXWebpageObject: a web page to share (stubs/, see README). */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    /**
     * WeChat's class also has a constructor taking the url.
     */
    public WXWebpageObject() {
    }
}
