package com.sz.china.mycityweather.weibo;

/**
 * 绑定账号的平台
 */
public enum AccountType {
    /**
     * 新浪微博
     */
    SINA_BLOG,
    /**
     * 微信
     */
    WECHAT
}
