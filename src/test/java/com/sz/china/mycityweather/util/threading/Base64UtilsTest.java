/*
 * Encodes a short nickname to a fixed string and round-trips a long one whose bytes exceed one
 * base64 line. Input that is not base64 must give null rather than an exception.
 */
package com.sz.china.mycityweather.util.threading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Nicknames go to the server through Base64Utils.getBase64 and come back through getFromBase64. */
@RunWith(RobolectricTestRunner.class)
public class Base64UtilsTest {

    @Test
    public void nicknameRoundTrip() {
        assertEquals("5rex5Zyz5bCP5piO", Base64Utils.getBase64("深圳小明"));
        String longName = "深圳天气的一位很长很长的用户昵称，超过了五十七个字节的一行长度限制";
        assertEquals(longName, Base64Utils.getFromBase64(Base64Utils.getBase64(longName)));
        assertNull(Base64Utils.getFromBase64("not*base64"));
    }
}
