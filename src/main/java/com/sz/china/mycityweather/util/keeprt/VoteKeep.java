/*
 * Keeps one message string in its own shared-preferences file. It uses the same key name as
 * PushKeep, but the separate file keeps the two values apart.
 */
package com.sz.china.mycityweather.util.keeprt;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 投票消息
 */
public class VoteKeep {
    public static final String PUSG_MESSAGE = "message";
    public static final String PREFERENCES_NAME = "com_ghujhfh_hhs_sp";

    /**
     * Replaces the stored string; commit finishes writing before the method returns.
     */
    public static void saveLocation(Context context, String location) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(PUSG_MESSAGE, location);
        ed.commit();
    }

    public static String readLocation(Context context) {
        if (context == null)
            return null;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        // Returns an empty string if nothing is stored, and null only when the context is null.
        String location = sp.getString(PUSG_MESSAGE, "");
        return location;
    }

    /**
     * Empties this file unless the context is null; PushKeep's file is left untouched.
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
