/*
 * Keeps one string under the key "product" in this class's own shared-preferences file. The string
 * can be saved, read back, or removed by clearing the file.
 */
package com.sz.china.mycityweather.util.keeprt;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 深圳产品版本
 */
public class ShenzhenProductKeep {
    public static final String PRODUCT = "product";
    public static final String PREFERENCES_NAME = "com_ghhjgdfjshg_sp";

    /**
     * Replaces any stored value; commit makes the write finish before the method returns.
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
        // Returns an empty string when the key is absent; a null context yields null instead.
        String location = sp.getString(PRODUCT, "");
        return location;
    }

    /**
     * Clears every entry in this file unless the context is null.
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
