/*
 * Stores one string under a single key in its own shared-preferences file. saveLocation overwrites
 * that string, readLocation returns it, and clear empties the whole file.
 */
package com.sz.china.mycityweather.util.keeprt;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通知信息
 */
public class InformKeep {
    public static final String INFORM_TYPE = "inform_type";
    public static final String PREFERENCES_NAME = "com_ghu_inform_sp";

    /**
     * Each call replaces the previous value, and commit writes to disk before the method returns.
     */
    public static void saveLocation(Context context, String location) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(INFORM_TYPE, location);
        ed.commit();
    }

    public static String readLocation(Context context) {
        if (context == null)
            return null;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        // Returns an empty string when nothing was saved, so an unset value looks the same as a
        // saved empty one; null comes only from a null context.
        String location = sp.getString(INFORM_TYPE, "");
        return location;
    }

    /**
     * A null context does nothing; otherwise every key in this file is removed.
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
