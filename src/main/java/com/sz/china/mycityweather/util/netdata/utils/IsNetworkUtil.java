package com.sz.china.mycityweather.util.netdata.utils;

import android.content.Context;

import com.sz.china.mycityweather.util.NetworkUtil;

/**
 * The Rx observers' network check; NetworkUtil does the work.
 */
public class IsNetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkUseable();
    }
}
