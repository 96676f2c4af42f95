package com.sz.china.mycityweather.util;

import android.util.Base64;

/**
 * Decodes what BASE64Encoder writes; line breaks and other white space are skipped.
 */
public class BASE64Decoder {

    /**
     * @throws CEFormatException when the text is not Base64
     */
    public byte[] decodeBuffer(String text) throws CEFormatException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new CEFormatException("not Base64: " + e.getMessage());
        }
    }
}
