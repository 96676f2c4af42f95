package com.sz.china.mycityweather.util;

public class ParseUtil {

    /**
     * The int value of s, or 0 when s is null or not a number.
     */
    public static int parseInt(String s) {
        return Util.Integer.tryParse(s, 0);
    }
}
