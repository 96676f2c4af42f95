/*
 * Persists one string under the key "product" in a separate shared-preferences file, so it does
 * not collide with the other classes that use the same key. The string can be saved, read or
 * cleared.
 */
package com.sz.china.mycityweather.util.keeprt;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 其他国家和地区产品版本
 */
public class OtherProductKeep {
    public static final String PRODUCT = "product";
    public static final String PREFERENCES_NAME = "com_ghhjglojshg_sp";

    /**
     * Replaces the stored value; commit finishes the write before returning.
     */
    public static void saveLocation(Context context, String location) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(PRODUCT, location);
        ed.commit();
    }

    public static String readLocation(Context context) {
        if (context == null)
            return null;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        // Returns an empty string when the key is absent, and null only when the context is null.
        String location = sp.getString(PRODUCT, "");
        return location;
    }

    /**
     * Does nothing for a null context; otherwise every entry in this file is removed.
     */
    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor ed = sp.edit();
        ed.clear();
        ed.commit();
    }
}
