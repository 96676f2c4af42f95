package com.sz.china.mycityweather.util;

public class StringUtils {

    /**
     * Makes a string usable as a file name: path separators, characters that file systems refuse
     * and white space become "_". For example "2024-06-01 10:00" gives "2024-06-01_10_00".
     */
    public static String replaceBadCharOfFileName(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }
}
