package com.sz.china.mycityweather.util;

import android.os.SystemClock;

/**
 * Debounce for click handlers, used as {@code if (ClickUtils.isFastClick()) { act }}: true when
 * the click is taken, false for one within 500 ms of the previous taken one (a repeated tap).
 */
public class ClickUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime = -MIN_INTERVAL_MS;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
