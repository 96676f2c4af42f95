/*
 * Builds and sends the app's user, report, robot-chat and message requests. Each public request
 * method starts from the shared JSON returned by setCommParameter, adds its own fields under
 * "Param", and URL-encodes the JSON as UTF-8 after "?data=". It then hands the URL, the same JSON
 * string and the caller's ResultCallback to OkHttpUtils. setCommParameter and getLocation pick a
 * position from Baidu GPS, then the application's located address, then the saved LocationInfo,
 * then fixed default coordinates. If building a request throws, the callback gets onError(1, ...);
 * if setCommParameter returns null, nothing is sent and no callback is made.
 */
package com.sz.china.mycityweather.netdata.requests;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.LocationInfo;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.LocateCityAddress;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.threading.Base64Utils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no state of its own besides the singleton reference, so every call builds its request from
 * scratch out of shared preferences, DeviceInfo, the map manager and the application instance.
 */
public class NewRequestManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static NewRequestManager sNewRequestManager;

    /**
     * Synchronized so that two threads calling this at the same time cannot each create an
     * instance.
     */
    public static synchronized NewRequestManager getInstance() {
        if (sNewRequestManager == null) {
            sNewRequestManager = new NewRequestManager();
        }
        return sNewRequestManager;
    }


    /**
     * Sends the stored third-party account details (icon, user name, user id) together with
     * bindType, so the server can sign the user in.
     */
    public void login(int bindType, ResultCallback resultCallback) {
        StringBuffer url = new StringBuffer();
        url.append(Configer.URL_USER_LOGIN);
        url.append("?data=");
        try {
            JSONObject requestParmms = setCommParameter();
            String infoString = SharedPreferenceUtils.getBindInfo();
            // An empty stored bind string falls back to the login string held on the application,
            // so a login just after authorization can still read the account fields.
            if (TextUtils.isEmpty(infoString)) {
                infoString = WeatherApplication.instance.login;
            }
            if (requestParmms != null) {
                // If the chosen string is not valid JSON, this throws, and the catch below reports
                // onError(1, ...) instead of sending anything.
                JSONObject param = new JSONObject(infoString);
                String figureurl = param.optString("icon");
                String onickname = param.optString("userName");
                String authId = param.optString("userId");
                JSONObject infoParam = new JSONObject();
                // The nickname is Base64-encoded before it is sent; optString returns "" for a
                // missing key, so an absent userName is encoded as an empty string.
                infoParam.put("ousername", Base64Utils.getBase64(onickname == null ? "" : onickname));
                infoParam.put("authId", authId);
                infoParam.put("bindType", bindType);
                infoParam.put("figureurl", figureurl);
                // Every request nests its own fields under the "Param" key, next to the common
                // fields from setCommParameter.
                requestParmms.put("Param", infoParam);
                LogUtil.d(NewRequestManager.class, "请求参数：" + requestParmms.toString());
                // The whole JSON travels as one URL-encoded query value; for example {"a":1}
                // becomes %7B%22a%22%3A1%7D.
                url.append(URLEncoder.encode(requestParmms.toString(), "UTF-8"));
                Log.e("zzzz", url.toString());
                // The same JSON string is passed both to getOkHttpClient and to netRequest, in
                // addition to being encoded into the URL.
                OkHttpUtils.getOkHttpClient(requestParmms.toString()).netRequest(url.toString(), requestParmms.toString(), resultCallback, true);
            }
        } catch (Exception e) {
            // Any exception, whether JSON, encoding or thrown by the network call, is reported
            // with code 1; a null callback means the failure is only logged.
            if (resultCallback != null) {
                Log.e("zzzz",e.toString());
                resultCallback.onError(1, "网络请求失败");
            }
        }
    }


    /**
     * Builds the same account payload as login but sends it to the cancel-logout address.
     */
    public void cancelLogout(int bindType, ResultCallback resultCallback) {
        StringBuffer url = new StringBuffer();
        url.append(Configer.URL_USER_CANCELLOGOUT);
        url.append("?data=");
        try {
            JSONObject requestParmms = setCommParameter();
            // Unlike login there is no fallback to the application's login string, so empty or
            // invalid bind info ends in the catch block and onError(1, ...).
            String infoString = SharedPreferenceUtils.getBindInfo();
            if (requestParmms != null) {
                JSONObject param = new JSONObject(infoString);
                String figureurl = param.optString("icon");
                String onickname = param.optString("userName");
                String authId = param.optString("userId");
                JSONObject infoParam = new JSONObject();
                infoParam.put("ousername", Base64Utils.getBase64(onickname == null ? "" : onickname));
                infoParam.put("authId", authId);
                infoParam.put("bindType", bindType);
                infoParam.put("figureurl", figureurl);
                requestParmms.put("Param", infoParam);
                LogUtil.d(NewRequestManager.class, "请求参数：" + requestParmms.toString());
                url.append(URLEncoder.encode(requestParmms.toString(), "UTF-8"));
                Log.e("zzzz", url.toString());
                OkHttpUtils.getOkHttpClient(requestParmms.toString()).netRequest(url.toString(), requestParmms.toString(), resultCallback, true);
            }
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onError(1, "网络请求失败");
            }
        }
    }


    /**
     * Sends only the common parameters with an empty "Param" object; the server is expected to
     * identify the user from luid, token and authId.
     */
    public void getUserInfo(ResultCallback resultCallback) {
        StringBuffer url = new StringBuffer();
        url.append(Configer.URL_USER_INFO);
        url.append("?data=");
        try {
            JSONObject requestParmms = setCommParameter();
            if (requestParmms != null) {
                JSONObject infoParam = new JSONObject();
                // An empty Param object is still added, so the request keeps the same shape as the
                // others.
                requestParmms.put("Param", infoParam);
                LogUtil.d(NewRequestManager.class, "请求参数：" + requestParmms.toString());
                url.append(URLEncoder.encode(requestParmms.toString(), "UTF-8"));
                Log.e("uuu", url.toString());
                OkHttpUtils.getOkHttpClient(requestParmms.toString()).netRequest(url.toString(), requestParmms.toString(), resultCallback, true);
            }
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onError(1, "网络请求失败");
            }
        }
    }

    /**
     * Same shape as getUserInfo, sent to the app message address.
     */
    public void getAppMsg(ResultCallback resultCallback) {
        StringBuffer url = new StringBuffer();
        url.append(Configer.URL_AAP_MSG);
        url.append("?data=");
        try {
            JSONObject requestParmms = setCommParameter();
            if (requestParmms != null) {
                JSONObject infoParam = new JSONObject();
                requestParmms.put("Param", infoParam);
                LogUtil.d(NewRequestManager.class, "请求参数：" + requestParmms.toString());
                url.append(URLEncoder.encode(requestParmms.toString(), "UTF-8"));
                OkHttpUtils.getOkHttpClient(requestParmms.toString()).netRequest(url.toString(), requestParmms.toString(), resultCallback, true);
            }
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onError(1, "网络请求失败");
            }
        }
    }

    /**
     * Pages through the user's own weather reports; page is passed through as a string.
     */
    public void getMyRepoortWeather(String page, ResultCallback resultCallback) {
        StringBuffer url = new StringBuffer();
        url.append(Configer.URL_MY_REPORT_SHOW);
        url.append("?data=");
        try {
            JSONObject requestParmms = setCommParameter();
            if (requestParmms != null) {
                JSONObject infoParam = new JSONObject();
                infoParam.put("page", page);
                // The page size is fixed at 20 items per request.
                infoParam.put("count", "20");
                requestParmms.put("Param", infoParam);
                LogUtil.d(NewRequestManager.class, "请求参数：" + requestParmms.toString());
                url.append(URLEncoder.encode(requestParmms.toString(), "UTF-8"));
                OkHttpUtils.getOkHttpClient(requestParmms.toString()).netRequest(url.toString(), requestParmms.toString(), resultCallback, true);
            }
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onError(1, "网络请求失败");
            }
        }
    }


    /**
     * Submits edited profile fields; a null argument is sent as an empty string, so the key is
     * always present in Param.
     */
    public void commitUserInfo(String username, String birthTxv, String gender, ResultCallback resultCallback) {
        StringBuffer url = new StringBuffer();
        url.append(Configer.URL_USER_INFO_COMMIT);
        url.append("?data=");
        try {
            JSONObject requestParmms = setCommParameter();
            if (requestParmms != null) {
                JSONObject infoParam = new JSONObject();
                // org.json drops a key whose value is null, which is why each field is replaced
                // with "" here.
                infoParam.put("username", username == null ? "" : username);
                infoParam.put("birth", birthTxv == null ? "" : birthTxv);
                infoParam.put("gender", gender == null ? "" : gender);
                requestParmms.put("Param", infoParam);
                LogUtil.d(NewRequestManager.class, "请求参数：" + requestParmms.toString());
                url.append(URLEncoder.encode(requestParmms.toString(), "UTF-8"));
                OkHttpUtils.getOkHttpClient(requestParmms.toString()).netRequest(url.toString(), requestParmms.toString(), resultCallback, true);
            }
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onError(1, "网络请求失败");
            }
        }
    }


    /**
     * Sends the same username, birth and gender fields as commitUserInfo, but to the logout
     * address.
     */
    public void logoutUserInfo(String username, String birthTxv, String gender, ResultCallback resultCallback) {
        StringBuffer url = new StringBuffer();
        url.append(Configer.URL_USER_LOGOUT);
        url.append("?data=");
        SharedPreferenceUtils.getBindInfo();
        try {
            JSONObject requestParmms = setCommParameter();
            if (requestParmms != null) {
                JSONObject infoParam = new JSONObject();
                infoParam.put("username", username == null ? "" : username);
                infoParam.put("birth", birthTxv == null ? "" : birthTxv);
                infoParam.put("gender", gender == null ? "" : gender);
                requestParmms.put("Param", infoParam);
                LogUtil.d(NewRequestManager.class, "请求参数：" + requestParmms.toString());
                url.append(URLEncoder.encode(requestParmms.toString(), "UTF-8"));
                OkHttpUtils.getOkHttpClient(requestParmms.toString()).netRequest(url.toString(), requestParmms.toString(), resultCallback, true);
            }
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onError(1, "网络请求失败");
            }
        }
    }


    /**
     * The request goes to the url argument supplied by the caller; Param carries only a fixed
     * radius value.
     */
    public void getWeatherReport(String url, ResultCallback resultCallback) {
        StringBuffer requestUrl = new StringBuffer();
        requestUrl.append(Configer.URL_USER_INFO_COMMIT);
        requestUrl.append("?data=");
        try {
            JSONObject requestParmms = setCommParameter();
            if (requestParmms != null) {
                JSONObject infoParam = new JSONObject();
                // The radius is sent as a string, not as a number.
                infoParam.put("radius", "177426");
                requestParmms.put("Param", infoParam);
                LogUtil.d(NewRequestManager.class, "请求参数：" + requestParmms.toString());
                requestUrl.append(URLEncoder.encode(requestParmms.toString(), "UTF-8"));
                // The first argument here is the caller's url, not requestUrl.
                OkHttpUtils.getOkHttpClient(requestParmms.toString()).netRequest(url, requestParmms.toString(), resultCallback, true);
            }
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onError(1, "网络请求失败");
            }
        }
    }

    /**
     * Submits a user weather report with position, type, text, place and sharing flags.
     */
    public void toCommitMyReport(String lat, String lon, String wtype, String onlyFalg, String ptype, String words, String detailplace, String wechat, String weibo, String wid, ResultCallback resultCallback) {
        StringBuffer url = new StringBuffer();
        url.append(Configer.URL_MY_REPORT_COMMIT);
        url.append("?data=");
        try {
            JSONObject requestParmms = setCommParameter();
            if (requestParmms != null) {
                JSONObject infoParam = new JSONObject();
                // Only lat and lon are null-checked; a null in any other argument removes that key
                // from Param, because org.json drops null values.
                infoParam.put("lat", lat == null ? "" : lat);
                infoParam.put("lon", lon == null ? "" : lon);
                infoParam.put("wtype", wtype);
                infoParam.put("onlyFalg", onlyFalg);
                infoParam.put("wid", wid);
                infoParam.put("detailplace", detailplace);
                infoParam.put("ptype", ptype);
                infoParam.put("words", words);
                // suycList is an array of two single-key objects, always in this order:
                // [{"wechat":...},{"weibo":...}].
                JSONArray suycList = new JSONArray();
                JSONObject wechatObj = new JSONObject();
                JSONObject weiboObj = new JSONObject();
                wechatObj.put("wechat", wechat);
                weiboObj.put("weibo", weibo);
                suycList.put(wechatObj);
                suycList.put(weiboObj);
                infoParam.put("suycList", suycList);
                requestParmms.put("Param", infoParam);
                LogUtil.d(NewRequestManager.class, "请求参数：" + requestParmms.toString());
                url.append(URLEncoder.encode(requestParmms.toString(), "UTF-8"));
                OkHttpUtils.getOkHttpClient(requestParmms.toString()).netRequest(url.toString(), requestParmms.toString(), resultCallback, true);
            }
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onError(1, "网络请求失败");
            }
        }
    }

    /**
     * Sends a thumbs-up for the item with id wid; type is passed through unchanged.
     */
    public void toThumUpImage(String wid, String type, ResultCallback resultCallback) {
        StringBuffer url = new StringBuffer();
        url.append(Configer.URL_THUMBUP_IMAGE);
        url.append("?data=");
        try {
            JSONObject requestParmms = setCommParameter();
            if (requestParmms != null) {
                JSONObject infoParam = new JSONObject();
                infoParam.put("wid", wid == null ? "" : wid);
                infoParam.put("type", type);
                requestParmms.put("Param", infoParam);
                LogUtil.d(NewRequestManager.class, "请求参数：" + requestParmms.toString());
                url.append(URLEncoder.encode(requestParmms.toString(), "UTF-8"));
                OkHttpUtils.getOkHttpClient(requestParmms.toString()).netRequest(url.toString(), requestParmms.toString(), resultCallback, true);
            }
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onError(1, "网络请求失败");
            }
        }
    }

    /**
     * Asks the server to delete one notable message, identified by wnid.
     */
    public void toDeleteMarquee(String wnid, ResultCallback resultCallback) {
        StringBuffer url = new StringBuffer();
        url.append(Configer.URL_DELETE_NOTABLE);
        url.append("?data=");
        try {
            JSONObject requestParmms = setCommParameter();
            if (requestParmms != null) {
                JSONObject infoParam = new JSONObject();
                infoParam.put("wnid", wnid == null ? "" : wnid);
                requestParmms.put("Param", infoParam);
                LogUtil.d(NewRequestManager.class, "请求参数-跑马灯删除：" + requestParmms.toString());
                // This is logged before the data is appended, so the logged address ends at
                // "?data=".
                LogUtil.d(NewRequestManager.class, "请求地址-跑马灯删除：" + url.toString());
                url.append(URLEncoder.encode(requestParmms.toString(), "UTF-8"));
                OkHttpUtils.getOkHttpClient(requestParmms.toString()).netRequest(url.toString(), requestParmms.toString(), resultCallback, true);
            }
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onError(1, "网络请求失败");
            }
        }
    }

    /**
     * Sends one line of user text to the chat robot.
     */
    public void toChatRobot(String talk, ResultCallback resultCallback) {
        StringBuffer url = new StringBuffer();
        url.append(Configer.URL_ROBOT_SUBMIT);
        url.append("?data=");
        try {
            JSONObject requestParmms = setCommParameter();
            if (requestParmms != null) {
                JSONObject infoParam = new JSONObject();
                // The text is wrapped in a one-element array, for example "hi" becomes ["hi"].
                JSONArray userTalk = new JSONArray();
                userTalk.put(talk);
                infoParam.put("userTalk", userTalk);
                requestParmms.put("Param", infoParam);
                LogUtil.d(NewRequestManager.class, "请求参数：" + requestParmms.toString());
                url.append(URLEncoder.encode(requestParmms.toString(), "UTF-8"));
                OkHttpUtils.getOkHttpClient(requestParmms.toString()).netRequest(url.toString(), requestParmms.toString(), resultCallback, true);
            }
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onError(1, "网络请求失败");
            }
        }
    }

    /**
     * Fetches the robot chat contents with an empty Param.
     */
    public void getChatDisplay(ResultCallback resultCallback) {
        StringBuffer url = new StringBuffer();
        url.append(Configer.URL_ROBOT_SHOW);
        url.append("?data=");
        try {
            JSONObject requestParmms = setCommParameter();
            if (requestParmms != null) {
                JSONObject infoParam = new JSONObject();
                requestParmms.put("Param", infoParam);
                LogUtil.d(NewRequestManager.class, "请求参数：" + requestParmms.toString());
                url.append(URLEncoder.encode(requestParmms.toString(), "UTF-8"));
                OkHttpUtils.getOkHttpClient(requestParmms.toString()).netRequest(url.toString(), requestParmms.toString(), resultCallback, true);
            }
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onError(1, "网络请求失败");
            }
        }
    }

    /**
     * Returns the fields that every request carries: user ids, token, device and OS details,
     * authId, a position, and the main city id. Returns null only when a JSONException is thrown.
     */
    public JSONObject setCommParameter() {
        try {
            JSONObject commonParams = new JSONObject();
            JSONObject param = null;
            // Bind info is optional here: if it is empty, an empty object is used, so authId
            // becomes "".
            String infoString = SharedPreferenceUtils.getBindInfo();
            if (TextUtils.isEmpty(infoString)) {
                param = new JSONObject();
            } else {
                param = new JSONObject(infoString);
            }
            // The luid and uname values come from shared preferences and are read fresh on every
            // request.
            commonParams.put("luid", SharedPreferenceUtils.getUserLuid());
            commonParams.put("uname", SharedPreferenceUtils.getUserName());
            commonParams.put("token", DeviceInfo.token);
            commonParams.put("mtype", DeviceInfo.param_type);
            commonParams.put("uid", DeviceInfo.deviceId);
            commonParams.put("type", DeviceInfo.type);
            // The OS string is "android" with the OS version appended directly, with no separator.
            commonParams.put("os", "android" + DeviceInfo.osversion);
            commonParams.put("ver", DeviceInfo.ver);
            commonParams.put("source", DeviceInfo.type);
            // optString gives "" when the bind info has no userId, so the key is always present.
            commonParams.put("authId", param.optString("userId"));
            // The GPS fix is tried first and used only when its longitude is above 0; a zero or
            // negative longitude makes the code fall through to the next source.
            BDLocation loc = BaiduMapManager.getInstance().getCurrentGpsLocation();
            LocateCityAddress address = WeatherApplication.instance.locateCityAddress;
            if (loc != null && loc.getLongitude() > 0) {
                commonParams.put("lon", loc.getLongitude());
                commonParams.put("lat", loc.getLatitude());
                commonParams.put("pcity", loc.getCity());
                commonParams.put("parea", loc.getDistrict());
            } else if (address != null && address.lon > 0) {
                // Second choice is the address the application located earlier, again accepted
                // only when its lon is above 0.
                commonParams.put("lon", address.lon);
                commonParams.put("lat", address.lat);
                commonParams.put("pcity", address.pcity);
                commonParams.put("parea", address.parea);
            } else {
                // Third choice is the last LocationInfo saved in preferences, used only if both
                // lat and lon are non-empty.
                LocationInfo locationInfo = SharedPreferenceUtils.getLocationInfo();
                // A saved entry with lat but no lon, or the reverse, counts as missing and leads
                // to the defaults.
                if (locationInfo != null && !TextUtils.isEmpty(locationInfo.getLat()) && !TextUtils.isEmpty(locationInfo.getLon())) {
                    commonParams.put("lon", locationInfo.getLon());
                    commonParams.put("lat", locationInfo.getLat());
                    commonParams.put("pcity", locationInfo.getPcity());
                    commonParams.put("parea", locationInfo.getParea());
                } else {
                    // No known location: fall back to fixed default coordinates
                    commonParams.put("pcity", "");
                    commonParams.put("parea", "");
                    // The default coordinates are sent as strings, while the GPS and
                    // located-address branches put numbers.
                    commonParams.put("lon", "114.016398");
                    commonParams.put("lat", "22.54302");
                    commonParams.put("fcityid", "");
                }
            }
            // This runs after every branch, so the fcityid set to "" in the default branch is
            // always replaced by the main city id.
            commonParams.put("fcityid", CityDB.getInstance().getMainCityId());
            return commonParams;
        } catch (JSONException e) {
            // The error is only logged; callers see the null return and skip sending the request.
            Log.e("NewRequestManager", "公共参数生成异常");
        }
        return null;
    }

    /**
     * Returns the position part of the common parameters on its own, chosen with the same fallback
     * order as setCommParameter, but without user, device or main-city fields.
     */
    public JSONObject getLocation() {
        JSONObject commonParams = new JSONObject();
        try {
            // The GPS fix is preferred when its longitude is above 0, then the located address,
            // then saved preferences, then the defaults.
            BDLocation loc = BaiduMapManager.getInstance().getCurrentGpsLocation();
            LocateCityAddress address = WeatherApplication.instance.locateCityAddress;
            if (loc != null && loc.getLongitude() > 0) {
                commonParams.put("lon", loc.getLongitude());
                commonParams.put("lat", loc.getLatitude());
                commonParams.put("pcity", loc.getCity());
                commonParams.put("parea", loc.getDistrict());
            } else if (address != null && address.lon > 0) {
                commonParams.put("lon", address.lon);
                commonParams.put("lat", address.lat);
                commonParams.put("pcity", address.pcity);
                commonParams.put("parea", address.parea);
            } else {
                LocationInfo locationInfo = SharedPreferenceUtils.getLocationInfo();
                if (locationInfo != null && !TextUtils.isEmpty(locationInfo.getLat()) && !TextUtils.isEmpty(locationInfo.getLon())) {
                    commonParams.put("lon", locationInfo.getLon());
                    commonParams.put("lat", locationInfo.getLat());
                    commonParams.put("pcity", locationInfo.getPcity());
                    commonParams.put("parea", locationInfo.getParea());
                } else {
                    // No known location: fall back to fixed default coordinates
                    commonParams.put("pcity", "");
                    commonParams.put("parea", "");
                    commonParams.put("lon", "114.016398");
                    commonParams.put("lat", "22.54302");
                    commonParams.put("fcityid", "");
                }
            }
            // Only the default branch adds fcityid, and here it stays an empty string.
            return commonParams;
        } catch (JSONException e) {
        }
        // Returned only when a JSONException occurs; the exception is not logged.
        return null;
    }
}
