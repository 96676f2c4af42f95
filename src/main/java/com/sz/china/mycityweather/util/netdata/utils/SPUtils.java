/*
 * Reads and writes boolean and string values in one private preferences file named "config". Each
 * method opens the file on first use and caches it in a static field, so later calls ignore the
 * Context they are given. Writes use commit(), which blocks until the value is written to disk.
 */
package com.sz.china.mycityweather.util.netdata.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存数据的工具类
 */

public class SPUtils {
    /**
     * Shared by every method; null until the first call of any of them.
     */
    private static SharedPreferences mSp;
    private static final String SP_NAME = "config";
    public static void saveBoolean(Context context, String key, boolean value) {
        if (mSp == null) {
            mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        mSp.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (mSp == null) {
            mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return mSp.getBoolean(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        if (mSp == null) {
            mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        mSp.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        if (mSp == null) {
            mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return mSp.getString(key, defValue);
    }

}
