package com.sz.china.mycityweather.util;

import android.util.Log;

/**
 * Logging tagged with the simple name of the calling class.
 */
public class LogUtil {

    public static void d(Class<?> cls, String msg) {
        Log.d(cls.getSimpleName(), String.valueOf(msg));
    }

    public static void e(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), String.valueOf(msg));
    }
}
