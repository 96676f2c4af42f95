package com.sz.china.mycityweather.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Permission check of the login screen.
 */
public class JurisdictionJudgeUtil {

    /**
     * True when the user granted the device-information permission (READ_PHONE_STATE) that
     * PermissionDescriptionDialog asks for; below Android 6 it is granted at install.
     */
    public static boolean Judge(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
