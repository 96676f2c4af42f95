/*
 * Stand-in for the old WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.openapi; the served
 * WeChat SDK has only the newer package): a shared link.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
