/*
 * Holds process-wide mutable static fields describing the device, the app build and the network,
 * read and written directly by other code. The static block computes deviceId when the class is
 * first used, from DeviceUtil.getMachineId on ContextHolder's context, so the id depends on what
 * ContextHolder returns at that moment.
 */
package com.sz.china.mycityweather.util;

import android.os.Build;
import android.util.Log;

import com.sz.china.mycityweather.Configer;

import java.util.Locale;

public class DeviceInfo {
    public static String deviceId ="";

    static {
        refreshDeviceId();

    }

    public static String NetworkType ="";
    public static String matrics ="";
    public static int width = 480;
    public static int height = 800;
    public static String pcity = "";
    public static String parea = "";
    public static String isp = "";
    public static String token = "";
    public static String brand = Build.MANUFACTURER;//厂商
    public static String param_type = Build.MODEL;//设备型号
    public static String type = Configer.type;
    public static final String os = "android" + android.os.Build.VERSION.SDK_INT;
    public static String osversion = android.os.Build.VERSION.RELEASE;
    public static String oslang = Locale.getDefault().getLanguage();
    public static String ver = "v5.4.9";
    public static String rever = "401";
    public static String appname = Configer.appname;
    public static int pushNub = 0;

    /**
     * Can be called again to recompute deviceId; when Configer.type is "1" the machine id gets the
     * suffix "sztq".
     */
    public static void refreshDeviceId(){
        if(Configer.type.equals("1")){
            deviceId = DeviceUtil.getMachineId(ContextHolder.getContext()) + "sztq";
        }else{
            deviceId = DeviceUtil.getMachineId(ContextHolder.getContext());
        }
        Log.e("DeviceId", "refreshDeviceId : " + deviceId);
    }
}
