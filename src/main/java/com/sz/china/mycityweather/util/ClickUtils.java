package com.sz.china.mycityweather.util;

import android.os.SystemClock;

/**
 * Debounce for click handlers: a click within 500 ms of the previous accepted one counts as a
 * fast (repeated) click.
 */
public class ClickUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime = -MIN_INTERVAL_MS;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
