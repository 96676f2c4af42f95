/*
 * Stand-in for the old WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.openapi; the served WeChat
 * SDK has only the newer package): what is shared, with its title, text and thumbnail.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;
}
