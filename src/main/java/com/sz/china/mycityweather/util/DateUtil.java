/*
 * Converts between epoch milliseconds and date strings using shared static SimpleDateFormat
 * instances. The parse methods return 0 for empty or unparseable input. The format methods return
 * an empty string for any time below 1, so a failed parse passed straight to a formatter yields ""
 * rather than a 1970 date. The show-time methods parse a string and then hand the Date to an
 * overload that picks one of the two slash layouts.
 */
package com.sz.china.mycityweather.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public DateUtil() {
    }
    /**
     * Layout that parserSceneryTime, getSringToString and the scenery show-time methods parse, and
     * that getSceneryTime produces.
     */
    private static final SimpleDateFormat SceneryTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat SceneryTimeyMHmFormat = new SimpleDateFormat("MM-dd HH:mm");
    private static final SimpleDateFormat FormatYMDH = new SimpleDateFormat("yyyy-MM-dd-HH");
    private static final SimpleDateFormat SceneryTimeShowFormat = new SimpleDateFormat("MM/dd");
    private static final SimpleDateFormat SceneryTimeMMShowFormat = new SimpleDateFormat("MM/dd HH:mm");
    /**
     * Fixed to Locale.ENGLISH so weekday and month abbreviations such as "Tue" and "Jan" parse
     * whatever the device locale is; the other formats use the default locale.
     */
    private static final SimpleDateFormat SinaTimeFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy", Locale.ENGLISH);
    private static final SimpleDateFormat TimeFormatHHmm = new SimpleDateFormat("HH:mm");

    /**
     * Returns 0 both for null or empty input and when parsing fails, so callers cannot tell the
     * two cases apart from the result.
     */
    public static long parserSceneryTime(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                return SceneryTimeFormat.parse(date).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
    /**
     * yyyy-MM-dd HH:mm:ss
     * @param time long
     * @return String
     */
    public static String getSceneryTime(long time){
        if(time < 1) return "";
        Date date = new Date(time);
        return SceneryTimeFormat.format(date);
    }

    public static String getYMDH(long time){
        if(time < 1) return "";
        Date date = new Date(time);
        return FormatYMDH.format(date);
    }
    /**
     * Reformats a yyyy-MM-dd HH:mm:ss string to MM-dd HH:mm, dropping the year and the seconds;
     * null, empty and unparseable input all give "".
     */
    public static  String getSringToString(String date){
        if(date == null) return "";
        if(!TextUtils.isEmpty(date)){
            try {
                Date dates =SceneryTimeFormat.parse(date);
                return SceneryTimeyMHmFormat.format(dates);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    /**
     * Formats with the MM/dd layout, so the result has month and day but no hour or minute, e.g.
     * "03/07".
     */
    public static String getTimeMMddHHmm(long time){
        if(time < 1) return "";
        Date date = new Date(time);
        return SceneryTimeShowFormat.format(date);
    }

    /**
     * Formats with the MM/dd HH:mm layout, e.g. "03/07 14:05".
     */
    public static String getTimeMMdd(long time){
        if(time < 1) return "";
        Date date = new Date(time);
        return SceneryTimeMMShowFormat.format(date);
    }


    public static String getTimeHHmm(long time){
        if(time < 1) return "";
        Date date = new Date(time);
        return TimeFormatHHmm.format(date);
    }
    public static long parseSinaTime(String date){
        if(!TextUtils.isEmpty(date)) {
            try {
                return SinaTimeFormat.parse(date).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * EEE MMM d HH:mm:ss Z yyyy
     */
    public static String getSinaWeiboShowTime(String date){
        if(!TextUtils.isEmpty(date)){
            try {
                return getSceneryShowTime(SinaTimeFormat.parse(date), false);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * Passes showtime true, which yields only MM/dd.
     */
    public static String getSceneryShowTime(String date){
        if(!TextUtils.isEmpty(date)){
            try {
                return getSceneryShowTime(SceneryTimeFormat.parse(date), true);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    /**
     * Ends in MM/dd HH:mm whatever showtime is, because the Date overload returns getTimeMMdd.
     */
    public static String getSceneryShowTimeTwo(String date){
        if(!TextUtils.isEmpty(date)){
            try {
                return getSceneryShowTimeTwo(SceneryTimeFormat.parse(date), true);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns getTimeMMdd of the date regardless of showtime; the midnight calendars built here do
     * not enter the result.
     */
    public static String getSceneryShowTimeTwo(Date date,  boolean showtime) {
        Calendar now = Calendar.getInstance();

        Calendar d = Calendar.getInstance();
        d.set(Calendar.YEAR, now.get(Calendar.YEAR));
        d.set(Calendar.MONTH, now.get(Calendar.MONTH));
        d.set(Calendar.DATE, now.get(Calendar.DATE));
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);

        Calendar yesterd = Calendar.getInstance();//昨天
        yesterd.set(Calendar.YEAR, now.get(Calendar.YEAR));
        yesterd.set(Calendar.MONTH, now.get(Calendar.MONTH));
        yesterd.set(Calendar.DATE, now.get(Calendar.DATE) - 1);
        yesterd.set(Calendar.HOUR_OF_DAY, 0);
        yesterd.set(Calendar.MINUTE, 0);
        yesterd.set(Calendar.SECOND, 0);

        now.setTime(date);
        return getTimeMMdd(date.getTime());
    }

    public static String getSceneryShowTime(Date date,  boolean showtime) {

        Calendar now = Calendar.getInstance();

        Calendar d = Calendar.getInstance();
        d.set(Calendar.YEAR, now.get(Calendar.YEAR));
        d.set(Calendar.MONTH, now.get(Calendar.MONTH));
        d.set(Calendar.DATE, now.get(Calendar.DATE));
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);

        Calendar yesterd = Calendar.getInstance();//昨天
        yesterd.set(Calendar.YEAR, now.get(Calendar.YEAR));
        yesterd.set(Calendar.MONTH, now.get(Calendar.MONTH));
        // Setting DATE to today minus one lets Calendar roll back across month and year bounds,
        // e.g. day 1 becomes the last day of the previous month.
        yesterd.set(Calendar.DATE, now.get(Calendar.DATE) - 1);
        yesterd.set(Calendar.HOUR_OF_DAY, 0);
        yesterd.set(Calendar.MINUTE, 0);
        yesterd.set(Calendar.SECOND, 0);

        now.setTime(date);
        // showtime true selects getTimeMMddHHmm, whose output is MM/dd only; false selects
        // getTimeMMdd, which adds HH:mm.
        return showtime ? getTimeMMddHHmm(date.getTime()) : getTimeMMdd(date.getTime());
    }

    public static long getDaysAgo(int day) {
        // The 24L makes the product long; in int arithmetic day * 86,400,000 would overflow from
        // day 25 on (2,160,000,000 is above 2,147,483,647). E.g. day 2 subtracts 172,800,000 ms,
        // and a negative day gives a future time.
        return System.currentTimeMillis() - day * 24L * 60 * 60 * 1000;
    }
}
