package com.sz.china.mycityweather.weibo;

/**
 * 分享平台的常量
 */
public class WeiboConstant {
    /**
     * 微信开放平台的AppID (a placeholder: the app's registered id goes here)
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
