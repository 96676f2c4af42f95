/*
 * Saves, reads and clears a single user id string in shared preferences. It shares its file with
 * DeviceIdKeep.
 */
package com.sz.china.mycityweather.util.keeprt;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户id
 */
public class UserKeep {
    public static final String USER_ID = "userId";
    public static final String PREFERENCES_NAME = "com_ghujhfh_user_sp";

    /**
     * Overwrites any previous id, and commit completes the write before returning.
     */
    public static void saveLocation(Context context, String location) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(USER_ID, location);
        ed.commit();
    }

    public static String readLocation(Context context) {
        if (context == null)
            return null;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        // Returns an empty string when no id is stored, and null only for a null context.
        String location = sp.getString(USER_ID, "");
        return location;
    }

    /**
     * Because the file is shared, this also deletes the stored device id, so the next readDeviceId
     * call creates a new one.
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
