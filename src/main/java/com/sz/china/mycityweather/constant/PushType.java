/*
 * Builds the comma-separated list of push-type ids that the user has enabled in shared
 * preferences.
 */
package com.sz.china.mycityweather.constant;

import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.util.LogUtil;

/**
 * 推送类型ID
 */
public class PushType {

    /**
     * 气象预警
     */
    public static final String type_weather_alarm = "1";
    /**
     * 天气情况
     */
    public static final String type_today_weather = "2";
    /**
     * 职业预报
     */
    public static final String type_work_forecast = "3";
    /**
     * 景点预报
     */
    public static final String type_point_forecast = "4";

    /**
     * Each type is appended with a trailing comma when its preference flag is on. The first three
     * flags default to on and the last to off, so with defaults the result is "1,2,3", and with
     * every flag off it is an empty string.
     */
    public static String getPushTypes(){

        StringBuilder sb = new StringBuilder();

        //气象预警
        if (SharedPreferenceUtils.getBoolean("KEY_PUSH_TYPE_TQYJ",true)){
            sb.append(type_weather_alarm).append(",");
        }
        //天气提醒
        if (SharedPreferenceUtils.getBoolean("KEY_PUSH_TYPE_TODAY_WEATHER",true)){
            sb.append(type_today_weather).append(",");
        }

        //职业预报
        if (SharedPreferenceUtils.getBoolean("KEY_PUSH_TYPE_WORK_FORECAST",true)){
            sb.append(type_work_forecast).append(",");
        }
        //景点预报
        if (SharedPreferenceUtils.getBoolean("KEY_PUSH_TYPE_PLACE_FORECAST",false)){
            sb.append(type_point_forecast).append(",");
        }

        int length = sb.length();
        // Drops the single trailing comma; skipped when nothing was appended.
        if (length>0){
            sb.deleteCharAt(length-1);
        }
        LogUtil.d(PushType.class,"getPushTypes = " + sb.toString());
        return sb.toString();
    }
}
