package com.sz.china.mycityweather.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The signature header of signed requests is MD5Util.getMD5 of the joined values. */
public class MD5UtilTest {

    @Test
    public void lowerCaseHexOfUtf8() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5("abc"));
        assertEquals("7a399889b9a4aed64afd0cf95941b975", MD5Util.getMD5("深圳"));
    }
}
