/*
 * Converts strings to and from Base64 over their UTF-8 bytes, using the project's BASE64Encoder
 * and BASE64Decoder.
 */
package com.sz.china.mycityweather.util.threading;

import android.net.Uri;

import com.sz.china.mycityweather.util.BASE64Decoder;
import com.sz.china.mycityweather.util.BASE64Encoder;

import java.io.UnsupportedEncodingException;

public class Base64Utils {
    /**
     * BASE64编码
     */
    public static String getBase64(String value) {
        // A null input yields an empty string rather than null.
        if (value==null){

            return "";
        }
        String b = null;
        try {
            byte[] bytes = value.getBytes("UTF-8");
            if (bytes != null) {
                BASE64Encoder encoder = new BASE64Encoder();
                b = encoder.encode(bytes);
                Uri.encode(b, "UTF-8");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Stays null if UTF-8 encoding throws.
        return b;
    }

    public static String getFromBase64(String b64) {
        if (b64==null){

            return "";
        }
        BASE64Decoder decoder;
        String ret = null;
        if (b64 != null) {
            decoder = new BASE64Decoder();
            try {
                // The input is URI-decoded before Base64 decoding, so percent-escaped text is
                // accepted.
                byte[] bb = decoder.decodeBuffer(Uri.decode(b64));
                ret = new String(bb, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Any decoding failure is printed and null is returned.
        return ret;
    }
}
