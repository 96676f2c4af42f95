package com.sz.china.mycityweather.statistics;

import com.sz.china.mycityweather.util.LogUtil;

/**
 * Usage events of the screens. No analytics service is wired in; each event is logged.
 */
public class StatistUtil {

    public static void onEvent(String eventId) {
        LogUtil.d(StatistUtil.class, "event " + eventId);
    }
}
