package com.sz.china.mycityweather.util;

import android.content.Context;
import android.content.res.Resources;

import com.sz.china.mycityweather.luncher.fragment.WeatherReportFragment;

/**
 * Density and screen helpers. dip2px/px2dip use the display density of the device.
 */
public class PxUtil {

    private static float density() {
        Context context = ContextHolder.getContext();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics().density;
    }

    public static int dip2px(float dip) {
        return (int) (dip * density() + 0.5f);
    }

    public static int px2dip(int px) {
        return (int) (px / density() + 0.5f);
    }

    /**
     * The screen width in pixels.
     */
    public static int screenWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether the device draws a navigation bar on screen, by WeatherReportFragment's rule.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        return WeatherReportFragment.checkDeviceHasNavigationBar(context);
    }
}
