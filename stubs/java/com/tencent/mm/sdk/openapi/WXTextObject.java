/*
 * Stand-in for the old WeChat SDK's WXTextObject (com.tencent.mm.sdk.openapi; the served WeChat
 * SDK has only the newer package): shared text.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
