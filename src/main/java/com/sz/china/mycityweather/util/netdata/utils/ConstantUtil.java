package com.sz.china.mycityweather.util.netdata.utils;

/**
 * 管理一些常量
 */
public interface ConstantUtil {
    /**
     * sharedPreference取Cookie的key
     */
    String Cookie="Cookie";
}
