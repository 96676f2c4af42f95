package com.sz.china.mycityweather.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sz.china.mycityweather.util.keeprt.DeviceIdKeep;

public class DeviceUtil {

    /**
     * The id this installation goes by: the random id DeviceIdKeep made on first use and keeps in
     * preferences. No hardware identifier is read.
     */
    public static String getMachineId(Context context) {
        return DeviceIdKeep.readDeviceId(context);
    }

    /**
     * "2g", "3g", "4g", "wifi" or "unknown".
     */
    public static String getNetworkType(Activity activity) {
        return NetworkUtil.getNetTypeName();
    }

    public static int getVersionCode(Activity activity) {
        PackageInfo info = getPackageInfo(activity);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Activity activity) {
        PackageInfo info = getPackageInfo(activity);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
