package com.sz.china.mycityweather.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

public class GpsUtil {

    /**
     * When GPS is off, opens the system location settings for a result with requestCode;
     * otherwise does nothing.
     */
    public static void openGpsIfClosed(Activity activity, int requestCode) {
        if (LocationUtil.isGpsSetOn()) {
            return;
        }
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
