/*
 * Holds one string under the key "version" in its own shared-preferences file. It offers saving,
 * reading with an empty-string default, and clearing the whole file.
 */
package com.sz.china.mycityweather.util.keeprt;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 产品版本
 */
public class ProductVersionKeep {
    public static final String VERSION = "version";
    public static final String PREFERENCES_NAME = "com_ghdfjshg_sp";

    /**
     * Each save overwrites the last; commit writes synchronously before the method returns.
     */
    public static void saveLocation(Context context, String location) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(VERSION, location);
        ed.commit();
    }

    public static String readLocation(Context context) {
        if (context == null)
            return null;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        // Returns an empty string if nothing is stored, so callers must treat empty as unset; null
        // comes only from a null context.
        String location = sp.getString(VERSION, "");
        return location;
    }

    /**
     * Wipes the file; a null context returns without touching it.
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
