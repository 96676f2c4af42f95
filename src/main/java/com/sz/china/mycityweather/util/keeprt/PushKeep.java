/*
 * Stores the latest message string under one key in its own shared-preferences file. Only one
 * message is kept, because each save replaces the one before it.
 */
package com.sz.china.mycityweather.util.keeprt;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送消息，存储推送消息的内容
 */
public class PushKeep {
    public static final String PUSG_MESSAGE = "message";
    public static final String PREFERENCES_NAME = "com_ghujhfh_push_sp";

    /**
     * Overwrites the stored message; commit waits for the write to finish.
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
        // Returns an empty string when no message is stored, and null only when the context is
        // null.
        String location = sp.getString(PUSG_MESSAGE, "");
        return location;
    }

    /**
     * A null context is ignored; otherwise the whole file is cleared, including the message.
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
