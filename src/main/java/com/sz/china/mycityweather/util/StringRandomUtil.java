/*
 * Builds random strings of letters and digits, drawing each character from one shared
 * SecureRandom.
 */
package com.sz.china.mycityweather.util;

import java.security.SecureRandom;

public class StringRandomUtil {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A random string of letters and digits of the given length.
     */
    public static String getStringRandom(int length) {
        // A length of 0 gives an empty string; a negative length makes this constructor throw.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(CHARS.length()) picks an index from 0 to 61, so each of the 62 characters is
            // equally likely.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
