package com.sz.china.mycityweather.util;

import android.content.Context;

/**
 * Holds the application Context for classes that have none at hand. WeatherApplication sets it
 * first thing in onCreate, before anything touches GlobalConstant or DeviceInfo.
 */
public class ContextHolder {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
