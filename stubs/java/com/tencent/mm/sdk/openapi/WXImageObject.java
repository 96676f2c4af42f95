/*
 * Stand-in for the old WeChat SDK's WXImageObject (com.tencent.mm.sdk.openapi; the served WeChat
 * SDK has only the newer package): a shared picture, named by its file path.
 */
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
