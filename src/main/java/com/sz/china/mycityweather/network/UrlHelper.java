package com.sz.china.mycityweather.network;

import com.sz.china.mycityweather.netdata.NetRequestSender;

/**
 * URLs of PushService's requests. They are the PushAndroid.do and HardwareParameters.do
 * endpoints (Configer.pushAndroid_Url, Configer.hardwareParameters_Url), whose URLs
 * NetRequestSender builds.
 */
public class UrlHelper {

    /**
     * Push messages newer than maxId for cityId, of the given push types.
     */
    public static String getPushMessageUrl(String maxId, String cityId, String types) {
        return NetRequestSender.getPushInfo(maxId, cityId, types);
    }

    /**
     * Sensor readings upload; null while no located address is known (the caller then skips it).
     */
    public static String getSensorUploadUrl(String temperature, String pressure, String tel,
                                            String light, String accelerX, String accelerY,
                                            String accelerZ) {
        return NetRequestSender.getHardwareParameters(temperature, pressure, tel, light,
                accelerX, accelerY, accelerZ);
    }
}
