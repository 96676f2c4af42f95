/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi; the served WeChat
 * SDK has only the newer package). WeChat is another app, so nothing is sent anywhere: the API
 * accepts the registration and each request and keeps the last of each, which
 * getRegisteredAppId and getLastRequest show to a run.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private static volatile String registeredAppId;
    private static volatile SendMessageToWX.Req lastRequest;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            /** False for a request without a message, as WeChat refuses it; else kept. */
            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (req == null || req.message == null) {
                    return false;
                }
                lastRequest = req;
                return true;
            }
        };
    }

    public static String getRegisteredAppId() {
        return registeredAppId;
    }

    public static SendMessageToWX.Req getLastRequest() {
        return lastRequest;
    }
}
