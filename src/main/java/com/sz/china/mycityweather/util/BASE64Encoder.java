package com.sz.china.mycityweather.util;

import android.util.Base64;

/**
 * Base64 in the classic MIME text form: standard alphabet with padding, lines of at most 76
 * characters separated by "\n", no line break after the last line.
 */
public class BASE64Encoder {
    private static final int LINE_LENGTH = 76;

    public String encode(byte[] data) {
        String plain = Base64.encodeToString(data, Base64.NO_WRAP);
        StringBuilder sb = new StringBuilder(plain.length() + plain.length() / LINE_LENGTH);
        for (int i = 0; i < plain.length(); i += LINE_LENGTH) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(plain, i, Math.min(plain.length(), i + LINE_LENGTH));
        }
        return sb.toString();
    }
}
