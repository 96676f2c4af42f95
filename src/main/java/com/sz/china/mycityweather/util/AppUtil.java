package com.sz.china.mycityweather.util;

import android.app.Activity;

public class AppUtil {

    /**
     * The app's version name, as DeviceUtil.getVersionName gives it.
     */
    public static String getVerName(Activity activity) {
        return DeviceUtil.getVersionName(activity);
    }
}
