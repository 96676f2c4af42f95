/*
 * Keeps one random device identifier in shared preferences. The first read that finds none creates
 * one and stores it, so later reads return the same value until clear wipes the file.
 */
package com.sz.china.mycityweather.util.keeprt;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.util.StringRandomUtil;

/**
 * 设备唯一ID，存的是一串随机字串
 */
public class DeviceIdKeep {
    public static final String DEVICE_ID = "deviceId";
    /**
     * This is the same file name UserKeep uses, so clearing either class also removes the other's
     * stored value.
     */
    public static final String PREFERENCES_NAME = "com_ghujhfh_user_sp";

    private static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(DEVICE_ID, deviceId);
        ed.commit();
    }

    public static String readDeviceId(Context context) {
        // A null context gives null, and no identifier is generated or saved.
        if (context == null)
            return null;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        String deviceId = sp.getString(DEVICE_ID, "");
        // An empty stored string counts as missing, so a new identifier replaces it.
        if (TextUtils.isEmpty(deviceId)) {
            // 随机设备ID
            if (Configer.type.equals("1")) {
                // When Configer.type is "1", a fixed suffix follows the 16 random characters,
                // giving 20 characters in all.
                deviceId = StringRandomUtil.getStringRandom(16) + "sztq";
            } else {
                deviceId = StringRandomUtil.getStringRandom(16);
            }
            // commit writes the value synchronously, so the value returned below is already stored
            // on disk.
            saveDeviceId(context, deviceId);
        }

        return deviceId;
    }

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
