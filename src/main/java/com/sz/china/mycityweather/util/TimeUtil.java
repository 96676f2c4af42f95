package com.sz.china.mycityweather.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * The current time written with the given SimpleDateFormat pattern.
     */
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * How far time lies after deadline, both written in pattern, counted in whole units of unit:
     * "dd" days, "HH" hours, "mm" minutes, "ss" seconds (anything else counts milliseconds).
     * Negative while time is still before the deadline, e.g. 10:00 against a deadline of 18:00 in
     * "HH" gives -8. Text that does not parse gives 0.
     */
    public static long timeJudgment(String pattern, String time, String deadline, String unit) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        long diff;
        try {
            diff = format.parse(time).getTime() - format.parse(deadline).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        long unitMs;
        if ("dd".equals(unit)) {
            unitMs = 24L * 60 * 60 * 1000;
        } else if ("HH".equals(unit)) {
            unitMs = 60L * 60 * 1000;
        } else if ("mm".equals(unit)) {
            unitMs = 60L * 1000;
        } else if ("ss".equals(unit)) {
            unitMs = 1000L;
        } else {
            unitMs = 1L;
        }
        return diff / unitMs;
    }
}
