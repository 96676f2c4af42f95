package com.sz.china.mycityweather.weibo;

/**
 * 绑定的第三方账号。SharedPreferenceUtils.saveBindInfo stores it as JSON and the screens read it
 * back with JSON.parseObject, so the field names are the JSON keys ("userId", "userName", "icon",
 * "snsType").
 */
public class PlatformInfo {
    /**
     * 平台用户id
     */
    public String userId;
    /**
     * 昵称
     */
    public String userName;
    /**
     * 头像地址
     */
    public String icon;
    /**
     * 账号平台
     */
    public AccountType snsType;
}
