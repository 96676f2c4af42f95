package com.sz.china.mycityweather.weibo;

import android.app.Activity;
import android.os.Handler;

import com.sz.china.mycityweather.util.ToastHelper;

/**
 * Stand-in for the social sign-in (WeChat and Sina Weibo authorisation), an outside sign-in
 * service that is not rebuilt here. No platform sign-in SDK is in the build, so bindLogin binds
 * nothing: it stores no bind info, sends the caller's handler no message and only tells the user.
 */
public class BindUtil {

    /**
     * @param type    平台
     * @param login   是否为登录
     * @param handler 绑定成功后通知的handler
     * @param what    1=微信 2=微博
     */
    public static void bindLogin(Activity activity, AccountType type, boolean login, Handler handler, int what) {
        ToastHelper.showInfo((type == AccountType.WECHAT ? "微信" : "微博") + "登录暂不可用", false);
    }
}
