package com.sz.china.mycityweather.util.disklrucache;

import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;

import java.util.Locale;

/**
 * The push time window as "HH:mm" text, read from the values PushTimeSetDialog saves (07:00 and
 * 21:00 until something is saved).
 */
public class Utils {

    public static String getStartTime() {
        return format(SharedPreferenceUtils.getInt(SharedPreferenceUtils.KEY_PUSH_TIME_FROM_HOUR, 7),
                SharedPreferenceUtils.getInt(SharedPreferenceUtils.KEY_PUSH_TIME_FROM_MIN, 0));
    }

    public static String getEndTime() {
        return format(SharedPreferenceUtils.getInt(SharedPreferenceUtils.KEY_PUSH_TIME_TO_HOUR, 21),
                SharedPreferenceUtils.getInt(SharedPreferenceUtils.KEY_PUSH_TIME_TO_MIN, 0));
    }

    private static String format(int hour, int min) {
        return String.format(Locale.US, "%02d:%02d", hour % 24, min % 60);
    }
}
