/*
 * Turns a Gregorian date into a Chinese lunar date by counting days from lunar new year 1900 and
 * walking the packed month lengths in LUNAR_INFO. The constructor does all the work: it subtracts
 * whole lunar years, then months, placing the leap month after its regular namesake, and keeps
 * year, month, day and leap flag. toString only formats those fields as the stem-branch year name,
 * the month name with 闰 for a leap month, and the day name. Dates outside the table leave the
 * object invalid, and it then prints as an empty string.
 */
package com.sz.china.mycityweather.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The Chinese lunar calendar date of a day, for the desktop widgets: new Lunar(calendar).toString()
 * gives e.g. "甲辰年正月初一" for 10 February 2024. Covers 31 January 1900 to the end of lunar year
 * 2100.
 */
public class Lunar {

    /**
     * One entry per lunar year from 1900: bits 15..4 are months 1..12 (set: 30 days, clear: 29),
     * bits 3..0 the leap month (0: none), bit 16 set when the leap month has 30 days. Generated
     * with the lunar calendar library cn.6tail:lunar (China time): the published month lengths.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
    };

    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** Lunar 1900-01-01 fell on 31 January 1900. */
    private static final long BASE_DAY = daysSinceEpoch(1900, 0, 31);

    /**
     * Set only when the constructor reaches its end; otherwise valid stays false and the rest keep
     * their defaults.
     */
    private int year;
    private int month;
    private int day;
    private boolean leap;
    private boolean valid;

    public Lunar(Calendar calendar) {
        // Both dates become whole-day counts in UTC, so the difference is a plain day offset free
        // of daylight-saving gaps; the caller's fields are read in its own zone.
        long offset = daysSinceEpoch(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)) - BASE_DAY;
        if (offset < 0) {
            return;
        }
        int y = 1900;
        while (y - 1900 < LUNAR_INFO.length && offset >= yearDays(y)) {
            offset -= yearDays(y);
            y++;
        }
        // Past the last table entry, after lunar year 2100, the date is not covered either.
        if (y - 1900 >= LUNAR_INFO.length) {
            return;
        }
        int leapMonth = leapMonth(y);
        int m = 1;
        boolean isLeap = false;
        // Ends within the year, because the year loop left offset below yearDays(y).
        while (true) {
            int days = isLeap ? leapDays(y) : monthDays(y, m);
            if (offset < days) {
                break;
            }
            offset -= days;
            // A leap month follows the regular month of the same number; a leapMonth of 0 never
            // matches, since m starts at 1.
            if (!isLeap && m == leapMonth) {
                isLeap = true;
            } else {
                isLeap = false;
                m++;
            }
        }
        year = y;
        month = m;
        // offset is zero-based: 0 is the first day of the month.
        day = (int) offset + 1;
        leap = isLeap;
        valid = true;
    }

    /**
     * E.g. "甲辰年正月初一", "乙巳年闰六月十五"; "" outside the covered years.
     */
    @Override
    public String toString() {
        if (!valid) {
            return "";
        }
        // Stems repeat every 10 years and branches every 12, both counted from year 4. Example:
        // 2024 gives 2020 % 10 = 0 → 甲 and 2020 % 12 = 4 → 辰.
        return STEMS[(year - 4) % 10] + BRANCHES[(year - 4) % 12] + "年"
                + (leap ? "闰" : "") + MONTHS[month - 1] + "月" + dayName(day);
    }

    private static String dayName(int d) {
        if (d == 10) {
            return "初十";
        }
        if (d == 20) {
            return "二十";
        }
        if (d == 30) {
            return "三十";
        }
        String[] tens = {"初", "十", "廿"};
        // Days go up to 30, and 10, 20 and 30 are handled above, so d % 10 is 1..9 here. Examples:
        // 1 → 初一, 15 → 十五, 21 → 廿一.
        return tens[d / 10] + DIGITS[d % 10 - 1];
    }

    private static int leapMonth(int y) {
        return LUNAR_INFO[y - 1900] & 0xf;
    }

    private static int leapDays(int y) {
        return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int y, int m) {
        // Month 1 tests bit 15 (0x8000) and month 12 tests bit 4 (0x10); since m is at least 1,
        // the shift never reaches bit 16, which leapDays reads.
        return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
    }

    private static int yearDays(int y) {
        int sum = 0;
        for (int m = 1; m <= 12; m++) {
            sum += monthDays(y, m);
        }
        return sum + (leapMonth(y) != 0 ? leapDays(y) : 0);
    }

    private static long daysSinceEpoch(int y, int m, int d) {
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(y, m, d);
        // The calendar sits at midnight UTC, so the millisecond count is an exact multiple of a
        // day and the division is exact, also for dates before 1970.
        return utc.getTimeInMillis() / (24L * 60 * 60 * 1000);
    }
}
