/*
 * Keeps a single string under the key "product" in a shared-preferences file of its own. The class
 * can save it, read it back, or wipe the file.
 */
package com.sz.china.mycityweather.util.keeprt;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全国产品版本
 */
public class NationwideProductKeep {
    public static final String PRODUCT = "product";
    public static final String PREFERENCES_NAME = "com_ghfdsfjshg_sp";

    /**
     * Overwrites any earlier value; commit blocks until the write is done.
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
        // Returns an empty string if nothing was saved yet or after clear, and null only when the
        // context is null.
        String location = sp.getString(PRODUCT, "");
        return location;
    }

    /**
     * Removes everything in this class's file; a null context leaves it untouched.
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
