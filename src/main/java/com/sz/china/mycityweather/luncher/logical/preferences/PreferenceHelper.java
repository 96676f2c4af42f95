package com.sz.china.mycityweather.luncher.logical.preferences;

import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;

/**
 * The push service's name for SharedPreferenceUtils: the same preference file and keys, so what
 * the settings pages save is what the service reads.
 */
public class PreferenceHelper extends SharedPreferenceUtils {

    public static void putLong(String key, long value) {
        saveLong(key, value);
    }
}
