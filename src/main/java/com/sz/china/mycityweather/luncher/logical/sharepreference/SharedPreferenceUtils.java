/*
 * Persists the app's settings, last location, login and binding data in one private
 * SharedPreferences file, through static getters and savers. Each of these opens the file again on
 * every call, mostly through the application instance. Savers write with commit, so a read that
 * follows in the same process sees the new value. Some writes have side effects: saving the
 * version refreshes the device id, and saving the show-Shenzhen-weather flag posts an EventBus
 * event. Two methods act as one-shot flags that flip their stored value on the first call. Every
 * method but saveMid and getMid needs WeatherApplication.instance to be set before it is called.
 */
package com.sz.china.mycityweather.luncher.logical.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.model.LocationInfo;
import com.sz.china.mycityweather.model.LocateCityAddress;
import com.sz.china.mycityweather.model.events.EventShowShenzhenWeather;
import com.sz.china.mycityweather.util.DeviceInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no state of its own; every value lives in the preferences file, so results from any two
 * calls depend only on what was committed between them.
 */
public class SharedPreferenceUtils {
    /**
     * Every method opens this same file, so all keys share one namespace; reading a key with a
     * getter of another type than it was saved with makes SharedPreferences throw
     * ClassCastException.
     */
    public static final String PREFS_NAME = "com.sz.china.mycityweather.prefs";
    public static final String KEY_PUSH_TIME_STAMP = "KEY_PUSH_TIME_STAMP";
    public static final String KEY_PUSH_TYPE_TQYJ = "KEY_PUSH_TYPE_TQYJ";
    public static final String KEY_PUSH_TYPE_TODAY_WEATHER = "KEY_PUSH_TYPE_TODAY_WEATHER";
    public static final String KEY_OPEN_PUSH_FUNCTION ="KEY_OPEN_PUSH_FUNCTION";
    public static final String KEY_PUSH_TYPE_PLACE_FORECAST = "KEY_PUSH_TYPE_PLACE_FORECAST";
    public static final String KEY_PUSH_TYPE_WORK_FORECAST = "KEY_PUSH_TYPE_WORK_FORECAST";
    public static final String KEY_PUSH_TIME_FROM_HOUR = "KEY_PUSH_TIME_FROM_HOUR";
    public static final String KEY_PUSH_TIME_FROM_MIN = "KEY_PUSH_TIME_FROM_MIN";
    public static final String KEY_PUSH_TIME_TO_HOUR = "KEY_PUSH_TIME_TO_HOUR";
    public static final String KEY_PUSH_TIME_TO_MIN = "KEY_PUSH_TIME_TO_MIN";
    public static final String KEY_FIRST_INTO_PLACE_FORECAST = "KEY_FIRST_INTO_PLACE_FORECAST";
    public static final String KEY_POP_GUIDE_RAIN_FLAG = "KEY_POP_GUIDE_RAIN_FLAG";
    public static final String KEY_POP_GUIDE_TYPHOO_FLAG = "KEY_POP_GUIDE_TYPHOO_FLAG";
    public static final String KEY_SHOW_USER_LOCATION = "KEY_SHOW_USER_LOCATION";
    public static final String KEY_DESK_DATA = "KEY_DESK_DATA";
    public static final String KEY_PIC_VALUCE = "KEY_PIC_VALUCE";
    public static final String KEY_SDDW = "KEY_SDDW";
    public static final String KEY_NLJQ = "KEY_NLJQ";
    public static final String KEY_WXYT = "KEY_WXYT";
    public static final String KEY_TQQS = "KEY_TQQS";
    public static final String KEY_TQSK = "KEY_TQSK";
    public static final String KEY_KQZL = "KEY_KQZL";
    public static final String KEY_IS_AUTUO = "KEY_IS_AUTUO";
    public static final String KEY_AppWidgetOpenTwo = "KEY_AppWidgetOpenTwo";
    public static final String KEY_AppWidgetOpenOne = "KEY_AppWidgetOpenOne";
    public static final String KEY_SHOW_SHENZHEN_WEATHER = "KEY_SHOW_SHENZHEN_WEATHER";
    public static final String KEY_API_TYPE = "KEY_API_TYPE";

    /**
     * Private, and in this class only clearSinaAccessToken touches these three keys.
     */
    private static final String KEY_SINA_UID = "uid_sina";
    private static final String KEY_SINA_ACCESS_TOKEN = "access_token_sina";
    private static final String KEY_SINA_EXPIRES_IN = "expires_in_sina";

    /**
     * 地图版本key
     */
    private static final String KEY_MAP_VERSION = "KEY_MAP_VERSION";

    /**
     * 绑定信息
     */
    public static final String KEY_BIND_INFO = "KEY_BIND_INFO";
    public static final String KEY_BIND_WEIXIN = "KEY_BIND_WEIXIN";

    /**
     * The last located city's id, stored as a string; getIsAutuo returns "" when it has never been
     * saved.
     */
    public static void saveIsAutuo(String cityId) {
        SharedPreferences spf = WeatherApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        if (editor != null) {
            editor.putString(KEY_IS_AUTUO, cityId);
            // commit writes to disk on the calling thread before returning, which is why a getter
            // called right after sees the value.
            editor.commit();
        }
    }

    public static String getIsAutuo() {
        SharedPreferences spf = WeatherApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return spf.getString(KEY_IS_AUTUO, "");
    }

    public static void saveString(String key, String data) {
        SharedPreferences spf = WeatherApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        if (editor != null) {
            editor.putString(key, data);
            editor.commit();
        }
    }

    public static String getString(String key) {
        // The empty-string default means a key never saved and a key saved as "" read back the
        // same.
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences spf = WeatherApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return spf.getString(key, defaultValue);
    }

    /**
     * Builds a new LocationInfo on every call from five separate keys; any key never saved comes
     * back as "", so a missing latitude reads as "" rather than as a number.
     */
    public static LocationInfo getLocationInfo() {
        LocationInfo locationInfo = new LocationInfo();
        SharedPreferences spf = WeatherApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        locationInfo.setCityStreet(spf.getString("cityStreet", ""));
        locationInfo.setLat(spf.getString("lat", ""));
        locationInfo.setLon(spf.getString("lon", ""));
        locationInfo.setParea(spf.getString("parea", ""));
        locationInfo.setPcity(spf.getString("pcity", ""));
        return locationInfo;
    }

    /**
     * Both saveLocation overloads write the same five keys, so the last call wins whichever type
     * it took; a null field passed to putString removes its key, and getLocationInfo then returns
     * "" for it.
     */
    public static void saveLocation(LocationInfo locationInfo) {
        SharedPreferences spf = WeatherApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        if (editor != null) {
            editor.putString("cityStreet", locationInfo.getCityStreet());
            editor.putString("lat", locationInfo.getLat());
            editor.putString("lon", locationInfo.getLon());
            editor.putString("parea", locationInfo.getParea());
            editor.putString("pcity", locationInfo.getPcity());
            editor.commit();
        }
    }

    public static void saveLocation(LocateCityAddress locateCityAddress) {
        SharedPreferences spf = WeatherApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        if (editor != null) {
            // The province field ppro is stored under the cityStreet key, so getLocationInfo
            // returns it through getCityStreet.
            editor.putString("cityStreet", locateCityAddress.ppro);
            // lat and lon are turned to text with String.valueOf, matching the string form that
            // getLocationInfo hands back.
            editor.putString("lat", String.valueOf(locateCityAddress.lat));
            editor.putString("lon", String.valueOf(locateCityAddress.lon));
            editor.putString("parea", locateCityAddress.parea);
            editor.putString("pcity", locateCityAddress.pcity);
            editor.commit();
        }
    }

    public static String getVersion() {
        SharedPreferences spf = WeatherApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return spf.getString("version", "");
    }

    public static void saveVersion(String version) {
        SharedPreferences spf = WeatherApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        if (editor != null) {
            editor.putString("version", version);
            editor.commit();
            // Runs after the commit on every save, even when the version saved is the same as the
            // stored one.
            DeviceInfo.refreshDeviceId();//刷新设备唯一id
        }
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences spf = WeatherApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.commit();
            // The event is posted only after the commit, so a subscriber that reads
            // KEY_SHOW_SHENZHEN_WEATHER when it gets the event sees the new value; other keys post
            // nothing.
            if (key.equals(KEY_SHOW_SHENZHEN_WEATHER)) {
                EventBus.getDefault().post(new EventShowShenzhenWeather());
            }
        }
    }

    /**
     * spf.getBoolean returns a primitive, so the boxed result is never null.
     */
    public static Boolean getBoolean(String key, boolean defValue) {
        SharedPreferences spf = WeatherApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return spf.getBoolean(key, defValue);
    }

    public static void saveInt(String key, int value) {
        SharedPreferences spf = WeatherApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        if (editor != null) {
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences spf = WeatherApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return spf.getInt(key, defValue);
    }

    public static void saveLong(String key, long value) {
        SharedPreferences spf = WeatherApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        if (editor != null) {
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences spf = WeatherApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return spf.getLong(key, defValue);
    }

    /**
     * Returns true on the first call and commits false before returning, so each later call
     * returns false until the key is cleared; for example first call true, second false.
     */
    public static boolean isFirstShowPalceForecast() {
        boolean value = getBoolean(KEY_FIRST_INTO_PLACE_FORECAST, true);
        if (value) {
            saveBoolean(KEY_FIRST_INTO_PLACE_FORECAST, false);
        }
        return value;
    }

    public static final String KEY_PERMISSION_DESCRIPTION_SHOWN = "PERMISSION_DESCRIPTION_SHOWN";

    /**
     * The reverse of isFirstShowPalceForecast: the first call returns false and stores true, so a
     * caller sees false exactly once and true from then on.
     */
    public static boolean isPermissionDescriptionShown() {
        boolean value = getBoolean(KEY_PERMISSION_DESCRIPTION_SHOWN, false);
        if (!value) {
            saveBoolean(KEY_PERMISSION_DESCRIPTION_SHOWN, true);
        }
        return value;
    }

    /**
     * Uses the Context passed in rather than the application instance, but opens the same file, so
     * the MIDID key shares the namespace of every other method.
     */
    public static void saveMid(Context context, String mid_id) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Prints the id to standard output on each save; getMid does the same on each read.
        System.out.println("MID_ID" + mid_id);
        preferences.edit().putString("MIDID", mid_id).commit();
    }

    public static String getMid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String mid = preferences.getString("MIDID", "");
        System.out.println("MID_ID" + mid);
        return mid;
    }

    /**
     * Overwrites rather than removes the three Sina keys: uid and token become "" and expiry 0, so
     * a reader finds present but empty values, not missing keys.
     */
    public static void clearSinaAccessToken() {
        Context mContext = WeatherApplication.instance;
        SharedPreferences pref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_SINA_UID, "");
        editor.putString(KEY_SINA_ACCESS_TOKEN, "");
        editor.putLong(KEY_SINA_EXPIRES_IN, 0);
        editor.commit();
    }

    /**
     * 保存绑定信息
     */
    public static void saveBindInfo(String bindInfo) {
        // Stored through saveString, so getBindInfo returns "" until this has been called.
        saveString(KEY_BIND_INFO, bindInfo);
    }

    public static void saveBindWeixin(String bindWeixin) {
        saveString(KEY_BIND_WEIXIN, bindWeixin);
    }

    public static String getBindInfo() {
        return getString(KEY_BIND_INFO);
    }

    public static String getBindWeixin() {
        return getString(KEY_BIND_WEIXIN);
    }

    public static String getAndroidMapVersion() {
        // Returns this built-in version text until setAndroidMapVersion stores another value.
        String version = getString(KEY_MAP_VERSION, "GS(2016)2089号");//默认的版本
        return version;
    }

    public static void setAndroidMapVersion(String value) {
        saveString(KEY_MAP_VERSION, value);
    }

    public static String getApiType() {
        // Returns "phone/" until saveApiType stores another value; saving "" afterwards makes this
        // return "", not the default.
        String apiType = getString(KEY_API_TYPE, "phone/");
        return apiType;
    }

    public static void saveApiType(String apiType) {
        saveString(KEY_API_TYPE, apiType);
    }

    private static final String KEY_USER_LUID = "user_login_info_luid";

    public static String getUserLuid() {
        String luid = getString(KEY_USER_LUID);
        return luid;
    }

    public static void saveUserLuid(String luid) {
        // A null argument writes nothing and keeps the previous value; passing null to putString
        // would instead remove the key. The name, uuid, message and avatar savers below follow the
        // same rule.
        if (luid == null) return;
        saveString(KEY_USER_LUID, luid);
    }

    private static final String KEY_USER_UUID = "user_login_info_uuid";

    public static String getUserUuid() {
        String uuid = getString(KEY_USER_UUID);
        return uuid;
    }

    public static void saveUserUuid(String uuid) {
        // Guard as in saveUserLuid: a null uuid leaves the stored one untouched, so getUserUuid
        // still returns the old value.
        if (uuid == null) return;
        saveString(KEY_USER_UUID, uuid);
    }

    private static final String KEY_USER_NAME = "user_login_info_name";

    public static String getUserName() {
        String name = getString(KEY_USER_NAME);
        return name;
    }

    public static void saveUserName(String name) {
        // A null name is skipped, so logged-in details can only be replaced, never cleared,
        // through this method.
        if (name == null) return;
        saveString(KEY_USER_NAME, name);
    }

    private static final String KEY_APP_MSG = "app_msg_content";

    public static String getAppMsg() {
        String msg = getString(KEY_APP_MSG);
        return msg;
    }

    public static void saveAppMsg(String msg) {
        // A null message is skipped, so getAppMsg keeps returning the last message saved.
        if (msg == null) return;
        saveString(KEY_APP_MSG, msg);
    }

    /**
     * The stored key "app_msg" differs from KEY_APP_MSG's "app_msg_content", so the avatar URL and
     * the app message never overwrite each other.
     */
    private static final String KEY_USER_AVATAR_URL = "app_msg";

    public static String getUserAvatarUrl() {
        String url = getString(KEY_USER_AVATAR_URL);
        return url;
    }

    public static void saveUserAvatarUrl(String url) {
        // A null URL is skipped; getUserAvatarUrl returns "" only when no URL has ever been saved.
        if (url == null) return;
        saveString(KEY_USER_AVATAR_URL , url);
    }
}
