package com.sz.china.mycityweather.weibo;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;

/**
 * Stand-in for the social sign-in (WeChat and Sina Weibo authorisation), an outside sign-in
 * service that is not rebuilt here. bindLogin completes the authorisation at once for the account
 * named by the system property "sns.account":
 *   userId,userName[,icon]
 * by default a test user. It stores the bind info (userId, userName, icon, snsType) that the
 * screens read, then sends the caller's handler the code that its screen handles for the
 * platform: 786 for WeChat, 49 for Weibo.
 */
public class BindUtil {
    public static final String ACCOUNT_PROPERTY = "sns.account";
    static final String DEFAULT_ACCOUNT = "sns-user-1,天气用户";

    /**
     * @param type    平台
     * @param login   是否为登录
     * @param handler 绑定成功后通知的handler
     * @param what    1=微信 2=微博
     */
    public static void bindLogin(Activity activity, AccountType type, boolean login, Handler handler, int what) {
        String[] parts = System.getProperty(ACCOUNT_PROPERTY, DEFAULT_ACCOUNT).split(",", -1);
        PlatformInfo info = new PlatformInfo();
        info.userId = parts[0].trim();
        info.userName = parts.length > 1 ? parts[1].trim() : info.userId;
        info.icon = parts.length > 2 ? parts[2].trim() : "http://images.weather.example/head/" + info.userId + ".png";
        info.snsType = type;
        SharedPreferenceUtils.saveBindInfo(JSON.toJSONString(info));
        if (handler != null) {
            handler.sendEmptyMessage(what == 1 ? 786 : 49);
        }
    }
}
