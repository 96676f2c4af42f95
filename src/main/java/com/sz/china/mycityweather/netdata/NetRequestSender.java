/*
 * Builds request payloads for the weather backend and either returns them as URL-encoded query
 * strings or sends them in the background. Most requests share one shape: a root JSON object
 * filled by getJosnData with device, network, user and location fields, plus a nested "Param"
 * object holding the call's own arguments. Location comes from the application's live
 * locateCityAddress when present, otherwise from the copy stored in shared preferences, and
 * getLocateCityAddress writes the live one back each time it runs. Background work goes through
 * ThreadHelper with a NotifyListener, through plain threads that report by Handler message, or
 * through CsqAsycTask. Several calls keep non-empty replies in singleton caches, and
 * setIsAutoLocation reconciles the stored located city with the city database.
 */
package com.sz.china.mycityweather.netdata;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.access.AutomaticStationDB;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.AutomaticStation;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.databases.model.LocationInfo;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.LocateCityAddress;
import com.sz.china.mycityweather.model.MyCityWeather;
import com.sz.china.mycityweather.model.PlaceForecast;
import com.sz.china.mycityweather.model.PlaceWind;
import com.sz.china.mycityweather.model.Province;
import com.sz.china.mycityweather.model.ProvinceCity;
import com.sz.china.mycityweather.model.PushItemInfo;
import com.sz.china.mycityweather.model.VersionData;
import com.sz.china.mycityweather.model.ZiDongMessage;
import com.sz.china.mycityweather.model.cache.AirQuality;
import com.sz.china.mycityweather.model.cache.AreaWeather;
import com.sz.china.mycityweather.model.cache.Lightning;
import com.sz.china.mycityweather.model.cache.Nljq;
import com.sz.china.mycityweather.model.cache.PastFact;
import com.sz.china.mycityweather.model.cache.Radar;
import com.sz.china.mycityweather.model.cache.SatelliteCloud;
import com.sz.china.mycityweather.model.cache.SunSet;
import com.sz.china.mycityweather.model.cache.TyphoonEffectCityDetail;
import com.sz.china.mycityweather.model.cache.TyphoonGooglePath;
import com.sz.china.mycityweather.model.cache.WeatherScene;
import com.sz.china.mycityweather.model.enums.RadarSelectType;
import com.sz.china.mycityweather.model.subway.HotCity;
import com.sz.china.mycityweather.model.subway.SubwayStationWeather;
import com.sz.china.mycityweather.model.subway.SubwayWeatherList;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.OkHttpUtils;
import com.sz.china.mycityweather.netdata.requests.RequestMothods;
import com.sz.china.mycityweather.util.CsqAsycTask;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.NetHelper;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.RequestResult;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.bean.event.CityNameBean;
import com.sz.china.mycityweather.util.disklrucache.Utils;
import com.sz.china.mycityweather.util.threading.Executable;
import com.sz.china.mycityweather.util.threading.NotifyListener;
import com.sz.china.mycityweather.util.threading.ThreadHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类功能描述 :请求联网工具
 */
public class NetRequestSender {

	private static final String TAG = "NetRequestSender";

	/**
	 * Eagerly created shared instance; the class has no instance fields, so its instance methods
	 * behave the same whichever instance calls them.
	 */
	public static NetRequestSender instance = new NetRequestSender();

	/**
	 * Returns the wind-point base URL followed by the URL-encoded JSON payload, for use as a GET
	 * query. Any exception is swallowed, and the buffer then holds only what was appended before
	 * it, usually just the base URL.
	 */
	public static String getZffuUrl() {
		StringBuffer sb = new StringBuffer(Configer.zffu_Url);
		JSONObject root = null; // 请求参数json对象
		JSONObject param = null; // 具体参数参数json对象
		try {
			root = new JSONObject();
			param = new JSONObject();
			// When GPS is on and a recent location exists, its city and district are copied into
			// the shared DeviceInfo fields; getStat reads those fields later, while this payload
			// takes its location from locateCityAddress instead.
			if (LocationUtil.isGpsSetOn()) {
				BDLocation location = BaiduMapManager.getInstance()
						.getRecentLocation();
				if (location != null) {
					DeviceInfo.pcity = location.getCity();
					DeviceInfo.parea = location.getDistrict();
				}
			}
			param.put("cityid", "");
			LocateCityAddress locateCityAddress = WeatherApplication.instance.locateCityAddress;
			// Without a live located address the coordinates are sent as empty strings rather than
			// left out, so the key set stays the same.
			if (locateCityAddress != null) {
				param.put("lat", locateCityAddress.lat);
				param.put("lon", locateCityAddress.lon);
			} else {
				param.put("lat", "");
				param.put("lon", "");
			}
			// Header fields go into root and the call's own arguments under "Param"; URLEncoder
			// then escapes the whole JSON text as UTF-8.
			getJosnData(root);
			root.put("Param", param);
			sb.append(URLEncoder.encode(root.toString(), "UTF-8"));
		} catch (Exception e) {

		}

		return sb.toString();
	}

	/**
	 * Same payload as getZffuUrl plus a w/h pair sized for the current screen.
	 */
	public static String getSddwUrl() {
		StringBuffer sb = new StringBuffer(Configer.sddw_Url);
		JSONObject root = null; // 请求参数json对象
		JSONObject param = null; // 具体参数参数json对象
		try {
			root = new JSONObject();
			param = new JSONObject();
			if (LocationUtil.isGpsSetOn()) {
				BDLocation location = BaiduMapManager.getInstance()
						.getRecentLocation();
				if (location != null) {
					DeviceInfo.pcity = location.getCity();
					DeviceInfo.parea = location.getDistrict();
				} else {
					param.put("lat", "");
					param.put("lon", "");
				}
			}
			param.put("cityid", "");
			LocateCityAddress locateCityAddress = WeatherApplication.instance.locateCityAddress;
			if (locateCityAddress != null) {
				param.put("lat", locateCityAddress.lat);
				param.put("lon", locateCityAddress.lon);
			} else {
				param.put("lat", "");
				param.put("lon", "");
			}
			// Height keeps a 320:211 ratio to the width in dp, rounded up. Example: width 360
			// gives 360 / 320 * 211 = 237.375, sent as "238".
			int width = PxUtil.px2dip(DeviceInfo.width);
			param.put("w", "" + width);
			param.put("h", ""
					+ (int) Math.ceil(width / 320.0 * 211.0));
			getJosnData(root);
			root.put("Param", param);
			sb.append(URLEncoder.encode(root.toString(), "UTF-8"));
		} catch (Exception e) {

		}

		return sb.toString();
	}

	/**
	 * Same as getZffuUrl, but sends an empty obtid alongside the empty cityid.
	 */
	public static String getDdjyUrl() {
		StringBuffer sb = new StringBuffer(Configer.ddjy_Url);
		JSONObject root = null; // 请求参数json对象
		JSONObject param = null; // 具体参数参数json对象
		try {
			root = new JSONObject();
			param = new JSONObject();
			if (LocationUtil.isGpsSetOn()) {
				BDLocation location = BaiduMapManager.getInstance()
						.getRecentLocation();
				if (location != null) {
					DeviceInfo.pcity = location.getCity();
					DeviceInfo.parea = location.getDistrict();
				}
			}
			param.put("obtid", "");
			param.put("cityid", "");
			LocateCityAddress locateCityAddress = WeatherApplication.instance.locateCityAddress;
			if (locateCityAddress != null) {
				param.put("lat", locateCityAddress.lat);
				param.put("lon", locateCityAddress.lon);
			} else {
				param.put("lat", "");
				param.put("lon", "");
			}
			getJosnData(root);
			root.put("Param", param);
			sb.append(URLEncoder.encode(root.toString(), "UTF-8"));
		} catch (Exception e) {

		}

		return sb.toString();
	}

	/**
	 * Builds the warning page URL from Configer.URL_QXYJ_WEB, appending "?data=" itself before the
	 * encoded payload.
	 */
	public static String getQxyjUrl(String index) {
		StringBuffer sb = new StringBuffer(Configer.URL_QXYJ_WEB);
		sb.append("?data=");

		JSONObject root = null; // 请求参数json对象
		JSONObject param = null; // 具体参数参数json对象
		try {
			root = new JSONObject();
			param = new JSONObject();
			int width = PxUtil.px2dip(DeviceInfo.width);

			param.put("w", "" + width);
			param.put("h", ""
					+ (int) Math.ceil(width / 320.0 * 211.0));
			param.put("index", index);
			// Coordinates are taken as strings from the live address, else from the stored
			// LocationInfo; if neither exists Param has no lon or lat keys, though root still gets
			// its own from getJosnData.
			LocateCityAddress locateCityAddress = WeatherApplication.instance.locateCityAddress;
			if (locateCityAddress != null) {
				param.put("lon", "" + locateCityAddress.lon);
				param.put("lat", "" + locateCityAddress.lat);
			} else {
				LocationInfo locationInfo = SharedPreferenceUtils
						.getLocationInfo();
				if (locationInfo != null) {
					param.put("lon", locationInfo.getLon());
					param.put("lat", locationInfo.getLat());
				}
			}
			getJosnData(root);
			root.put("Param", param);
			sb.append(URLEncoder.encode(root.toString(), "UTF-8"));
		} catch (Exception e) {

		}

		return sb.toString();
	}

	/**
	 * Same as the one-argument overload except that the caller supplies the base; "?data=" is
	 * appended directly, so the base is expected to carry no query string of its own.
	 */
	public static String getQxyjUrl(String index, String url) {
		StringBuffer sb = new StringBuffer(url);
		sb.append("?data=");

		JSONObject root = null; // 请求参数json对象
		JSONObject param = null; // 具体参数参数json对象
		try {
			root = new JSONObject();
			param = new JSONObject();
			int width = PxUtil.px2dip(DeviceInfo.width);

			param.put("w", "" + width);
			param.put("h", ""
					+ (int) Math.ceil(width / 320.0 * 211.0));
			param.put("index", index);
			LocateCityAddress locateCityAddress = WeatherApplication.instance.locateCityAddress;
			if (locateCityAddress != null) {
				param.put("lon", "" + locateCityAddress.lon);
				param.put("lat", "" + locateCityAddress.lat);
			} else {
				LocationInfo locationInfo = SharedPreferenceUtils
						.getLocationInfo();
				if (locationInfo != null) {
					param.put("lon", locationInfo.getLon());
					param.put("lat", locationInfo.getLat());
				}
			}
			getJosnData(root);
			root.put("Param", param);
			sb.append(URLEncoder.encode(root.toString(), "UTF-8"));
		} catch (Exception e) {

		}

		return sb.toString();
	}

	/**
	 * Builds the push-settings URL and also sends it: the GET is queued on OkHttp and the URL is
	 * returned without waiting. Unlike the other builders, the flags sit directly in root and
	 * there is no "Param" object.
	 */
	public static String getPushInfoUrl() {
		StringBuffer sb = new StringBuffer("http://app.weather.example/");
		sb.append(Configer.savePushInfo_Url);
		sb.append("?data=");
		JSONObject root = null; // 请求参数json对象
		try {
			root = new JSONObject();
			getJosnData(root);
			root.put("token", DeviceInfo.token);
			root.put("startTime", Utils.getStartTime());
			root.put("endTime", Utils.getEndTime());

			// Each preference defaults to true when unset, so a fresh install sends "1" for all
			// four flags.
			if (SharedPreferenceUtils.getBoolean(
					"KEY_OPEN_PUSH_FUNCTION", true)) {
				root.put("all", "1");
			} else {
				root.put("all", "0");
			}
			if (SharedPreferenceUtils.getBoolean(
					"KEY_PUSH_TYPE_TODAY_WEATHER", true)) {
				root.put("today", "1");
			} else {
				root.put("today", "0");
			}
			if (SharedPreferenceUtils.getBoolean(
					"KEY_PUSH_TYPE_TQYJ", true)) {
				root.put("allalarm", "1");
			} else {
				root.put("allalarm", "0");
			}
			if (SharedPreferenceUtils.getBoolean(
					"KEY_PUSH_TYPE_WORK_FORECAST", true)) {
				root.put("updown", "1");
			} else {
				root.put("updown", "0");
			}

			sb.append(URLEncoder.encode(root.toString(), "UTF-8"));
			// Both callbacks ignore the outcome; onResponse only closes the response so its
			// connection can be released.
			Request request = new Request.Builder().url(sb.toString()).build();
			OkHttpUtils.getOkHttpClient(root.toString()).client.newCall(request)
					.enqueue(new Callback() {

						@Override
						public void onFailure(Call call, IOException e) {

						}

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
							response.close();
						}
					});
		} catch (Exception e) {

		}
		return sb.toString();
	}

	/**
	 * 异步获取城市天气
	 * 
	 * @param city
	 * @param listener
	 */
	public static void getCityWeatherAsyc(final City city, final String cityids,
			NotifyListener<String> listener) {
		// Runs the Executable through ThreadHelper and passes its return value to listener.
		ThreadHelper.executeWithCallback(new Executable<String>() {

			@Override
			public String execute() throws Exception {
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象
				root = new JSONObject();
				param = new JSONObject();

				// For a known city, obtid is the stationId of the last record AutomaticStationDB
				// returns for that city, and isauto is "1" only for the located city; a null city
				// sends blank ids and isauto "0".
				if (city != null) {
					param.put("cityid", city.cityId);
					AutomaticStation lastStation = AutomaticStationDB
							.getInstance().queryLast(city.cityId);
					if (lastStation != null) {
						param.put("obtid", lastStation.stationId);
					}
					if (city.isAuto) {
						param.put("isauto", "1");
					} else {
						param.put("isauto", "0");
					}
				} else {
					param.put("cityid", "");
					param.put("obtid", "");
					param.put("isauto", "0");
				}
				// Screen size goes in as raw DeviceInfo values here, not converted to dp as in the
				// URL builders.
				param.put("w", DeviceInfo.width);
				param.put("h", DeviceInfo.height);
				param.put("cityids", cityids);
				// getLocateCityAddress writes pcity, parea, lon, lat and gif into param as well as
				// into root via getJosnData, and it saves the live address to preferences.
				getLocateCityAddress(param);
				getJosnData(root);
				root.put("Param", param);
				String ret = "";
				setIsAutoLocation(ret);
				return ret;
			}

		}, listener);
	}

	 /**
	  * Reconciles the city list with a server reply: the first cityid in cityidList is taken as
	  * the newly located city and compared with the id stored by saveIsAutuo. Being static
	  * synchronized, two calls never run it at the same time.
	  */
	 public static synchronized void setIsAutoLocation(String cityWeather)
		 throws JSONException
		 {
		 if (TextUtils.isEmpty(cityWeather))
		 return;

		 JSONObject json = new JSONObject(cityWeather);
		 String obtName = json.optString("cityName", "");
		 // Only a reply whose cityName contains 定位 describes a located city; any other reply, or
		 // an empty cityidList, leaves the database untouched.
		 if (TextUtils.isEmpty(obtName) || !obtName.contains("定位"))
		 return;
		 JSONArray obtArray = json.getJSONArray("cityidList");
		 int len = obtArray.length();
		 if (len <= 0)
		 return;
		 String obtidSecond = obtArray.getJSONObject(0).optString("cityid",
		 "");

		 //对比定位城市
		 String saveLocationCity = SharedPreferenceUtils.getIsAutuo();
		 // saveLocationCity was read before any save below, so it keeps the previous located id
		 // for the comparisons and for the final delete.
		 if (TextUtils.isEmpty(saveLocationCity)
		 && !TextUtils.isEmpty(obtidSecond)) {
		 SharedPreferenceUtils.saveIsAutuo(obtidSecond);
		 // On first use the new id is stored at once; if it is one of these five fixed ids the
		 // method stops before changing any city rows.
		 if (obtidSecond.equals("28060159493")
		 || obtidSecond.equals("01010054511")
		 || obtidSecond.equals("02010058362")
		 || obtidSecond.equals("28010159287")
		 || obtidSecond.equals("32010145005"))
		 return;
		 }
		 City newCity = CityDB.getInstance().getCityisAuto(obtidSecond);
		 // Same located id as last time and already in the database: nothing needs reordering.
		 if (saveLocationCity != null
		 && saveLocationCity.equals(obtidSecond)) {
		 if (newCity != null) {
		 return;
		 }
		 } else {
		 // A different id replaces the stored one before the database work, so the next call
		 // compares against it even if the steps below throw.
		 SharedPreferenceUtils.saveIsAutuo(obtidSecond);
		 }

		 try {
		 // The located city is already in the list: it takes order 0 and isAuto, while the
		 // previous located city takes its old order and loses isAuto, so the two swap places.
		 if (newCity != null) {//新定位的城市已存在
		 String obtid = saveLocationCity;
		 City city = CityDB.getInstance().getCityisAuto(obtid);

		 // With no row for the previous located id, nothing is reordered, though the new id has
		 // already been saved.
		 if (city == null) {
		 return;
		 }
		 city.order = newCity.order;
		 city.isAuto = false;
		 WeatherApplication.instance.getHelper().getCityDao()
		 .createOrUpdate(city);//将上次旧位置刷新
		 newCity.order = 0;
		 newCity.isAuto = true;
		 WeatherApplication.instance.getHelper().getCityDao()
		 .createOrUpdate(newCity);//将这次的新位置刷新
		 // postSticky keeps the latest OrientationChange2 event, so subscribers that register
		 // afterwards still receive it.
		 EventBus.getDefault().postSticky(new CityNameBean.OrientationChange2(true));
		 } else {
		 // The located city is not yet stored: entry 0 of cityidList becomes a fresh located City
		 // at order 0, and each later entry is looked up by its id and given its array index as
		 // order.
		 for (int i = 0; i < len; i++) {
		 if (i == 0) {
		 City city = new City();
		 city.cityId = obtidSecond;
		 city.cityName = obtName;
		 city.order = i;
		 city.isAuto = true;
		 Util.deleteKuohao(city);
		 WeatherApplication.instance.getHelper().getCityDao()
		 .createOrUpdate(city);//刷新之前没有出现的新的定位，放到首位

		 } else {
		 String obtid = obtArray.getJSONObject(i).optString(
		 "cityid", "");
		 City city = CityDB.getInstance().getCityisAuto(obtid);
		 city.order = i;
		 city.isAuto = false;
		 Util.deleteKuohao(city);
		 WeatherApplication.instance.getHelper().getCityDao()
		 .createOrUpdate(city);
		 }
		 }
		 EventBus.getDefault().postSticky(new CityNameBean.OrientationChange2(true));
		 }
		 // 删除旧的定位城市（默认城市除外）
		 if (saveLocationCity.equals(obtidSecond)
		 || saveLocationCity.equals("28060159493")
		 || saveLocationCity.equals("01010054511")
		 || saveLocationCity.equals("02010058362")
		 || saveLocationCity.equals("28010159287")
		 || saveLocationCity.equals("32010145005")) {
		 return;
		 }

		 // Reached only when the previous located id differs from the new one and is none of the
		 // five fixed ids; that old city row is deleted and another sticky change event is posted.
		 CityDB.getInstance().delCity(saveLocationCity);
		 EventBus.getDefault().postSticky(new CityNameBean.OrientationChange2(true));
		 } catch (SQLException e) {
		 e.printStackTrace();
		 }

		 }

	/**
	 * Fetches one area's forecast, stores a non-empty reply in AreaWeather under areaid and
	 * returns null, so the data is read back from that cache rather than from the listener.
	 */
	public void getFenquWeather(final double lon, final double lat,
			final String areaid, NotifyListener<Void> listener) {
		ThreadHelper.executeWithCallback(new Executable<Void>() {
			@Override
			public Void execute() throws Exception {
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象
				root = new JSONObject();
				param = new JSONObject();
				param.put("lon", lon);
				param.put("lat", lat);
				param.put("areaid",areaid );
				getJosnData(root);
				root.put("Param", param);
				String ret = NetRequestUtil.requestNew(root, true, true,
						Configer.fqyb_Url);
				if (!TextUtils.isEmpty(ret)) {
					AreaWeather.instance.setData(areaid,ret,false);
				}
				return null;
			}

		}, listener);
	}

	/**
	 * 获取未来七天预报的接口
	 * 
	 * @param handler
	 *            用来更新UI
	 */
	public void getSevenDaysWeather(final Handler handler) {
		// Uses a plain thread and reports through handler instead of a listener.
		new Thread() {
			public void run() {
				String ret = null;
				try {
					JSONObject root = null; // 请求参数json对象
					JSONObject param = null; // 具体参数参数json对象
					param = new JSONObject();
					param.put("sx", DeviceInfo.width);
					param.put("sy", DeviceInfo.height);
					root = new JSONObject();
					// This payload names its server method in "Method" and writes sx, sy and the
					// device id into root itself instead of calling getJosnData.
					root.put("Method", "szqxDxAndroid1GetSevenDaysWeather");
					root.put("Param", param);

					root.put("uid", DeviceInfo.deviceId);
					root.put("uname", DeviceInfo.deviceId);
					root.put("devicetoken", DeviceInfo.deviceId);
					root.put("sx", DeviceInfo.width);
					root.put("sy", DeviceInfo.height);
					System.out.println("getSevenDaysWeather ret:" + ret);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Message message = handler.obtainMessage(6);
				message.obj = ret;
				message.sendToTarget();
			};
		}.start();
	}

	/**
	 * 获取天气趋势接口
	 * 
	 * @param listener
	 */
	public void getWeatherTrend(NotifyListener<String> listener) {
		ThreadHelper.executeWithCallback(new Executable<String>() {
			@Override
			public String execute() throws Exception {
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象
				param = new JSONObject();
				param.put("sx", DeviceInfo.width);
				param.put("sy", DeviceInfo.height);
				root = new JSONObject();
				root.put("Method", "szqxDxAndroid1GetWeatherTrend");
				root.put("Param", param);
				root.put("uid", DeviceInfo.deviceId);
				root.put("uname", DeviceInfo.deviceId);
				root.put("devicetoken", DeviceInfo.deviceId);
				root.put("sx", DeviceInfo.width);
				root.put("sy", DeviceInfo.height);
				String ret = null;
				return ret;
			}

		}, listener);

	}

	/**
	 * 获取雷达图
	 */
	public void getRadar(final RadarSelectType type, final String cityId,
			final double lon, final double lat, NotifyListener<String> listener) {
		ThreadHelper.executeWithCallback(new Executable<String>() {

			@Override
			public String execute() throws Exception {
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象
				param = new JSONObject();
				root = new JSONObject();

				param.put("sx", "" + DeviceInfo.width);
				param.put("sy", "" + DeviceInfo.height);
				// Radar types are numbered from 1 by enum position, so the first RadarSelectType
				// constant sends "1".
				param.put("type", "" + (type.ordinal() + 1));
				param.put("lon", "" + lon);
				param.put("lat", "" + lat);
				// String concatenation turns a null cityId into the text "null" instead of leaving
				// the key out.
				param.put("cityid", "" + cityId);

				getJosnData(root);
				root.put("Param", param);

				String ret = NetRequestUtil.requestNew(root, true, true,
						Configer.radar_Url);
				// Only a non-empty reply is cached in Radar, keyed by city and type; the raw
				// reply, possibly null or empty, still goes to the listener.
				if (ret != null && !"".equals(ret)) {
					Radar.instance.setData(cityId,type, ret, false);
				}
				return ret;
			}
		}, listener);
	}

	/**
	 * 获取卫星云图
	 */
	public void getSatelliteCloud(NotifyListener<String> listener) {
		// Same flow as getRadar with only the screen size as arguments; a non-empty reply is
		// cached in SatelliteCloud.
		ThreadHelper.executeWithCallback(new Executable<String>() {

			@Override
			public String execute() throws Exception {
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象
				param = new JSONObject();
				root = new JSONObject();

				param.put("sx", "" + DeviceInfo.width);
				param.put("sy", "" + DeviceInfo.height);

				getJosnData(root);
				root.put("Param", param);

				String ret = NetRequestUtil.requestNew(root, true, true,
						Configer.satellite_Url);
				if (ret != null && !"".equals(ret)) {
					SatelliteCloud.instance.setData(ret, false);

				}
				return ret;
			}
		}, listener);
	}

	/**
	 * 获取雷电目标分布
	 * 
	 * @param lon
	 *            经度
	 * @param lat
	 *            纬度
	 */
	public void getLightning(final double lon, final double lat,
			NotifyListener<String> listener) {
		ThreadHelper.executeWithCallback(new Executable<String>() {
			@Override
			public String execute() throws Exception {
				String key = "lightning" + "_" + lon + "_" + lat;
				String ret = null;
				// Every exception is printed and swallowed here, so execute does not throw; the
				// listener gets whatever ret held, null if the request itself failed.
				try {
					JSONObject root = null; // 请求参数json对象
					JSONObject param = null; // 具体参数参数json对象

					param = new JSONObject();
					root = new JSONObject();

					param.put("sx", "" + DeviceInfo.width);
					param.put("sy", "" + DeviceInfo.height);
					param.put("lon", "" + lon);
					param.put("lat", "" + lat);

					getJosnData(root);
					root.put("Param", param);

					// Uses the same sddw path as getSddwUrl, but sends the payload through
					// NetRequestUtil.requestNew instead of embedding it in a URL.
					ret = NetRequestUtil.requestNew(root, true, true,
							Configer.sddw_Url);
					if (ret != null && !"".equals(ret)) {
						Lightning.instance.setData(ret, false);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return ret;
			}

		}, listener);

	}

	/**
	 * 获取天气情景
	 */
	public void getWeatherScene(final double lon, final double lat,
			NotifyListener<Void> listener) {
		// Caches a non-empty scene in WeatherScene and returns null; readers take the data from
		// that cache.
		ThreadHelper.executeWithCallback(new Executable<Void>() {

			@Override
			public Void execute() throws Exception {
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象
				root = new JSONObject();
				param = new JSONObject();

				param.put("sx", "" + DeviceInfo.width);
				param.put("sy", "" + DeviceInfo.height);
				param.put("lon", "" + lon);
				param.put("lat", "" + lat);

				getJosnData(root);
				root.put("Param", param);

				String ret = NetRequestUtil.requestNew(root, true, true,
						Configer.weatherScene_Url);
				System.out.println("getWeatherScene ret:" + ret);
				if (ret != null && !"".equals(ret)) {
					WeatherScene.instance.setData(ret, false);
				}
				return null;
			}
		}, listener);
	}

	/**
	 * 获取城市天气
	 */
	public void getCityWeather(final int cityType, final String keyWord,
			NotifyListener<Void> listener) {
		ThreadHelper.executeWithCallback(new Executable<Void>() {

			@Override
			public Void execute() throws Exception {
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象
				param = new JSONObject();
				param.put("sx", DeviceInfo.width);
				param.put("sy", DeviceInfo.height);
				param.put("cityType", cityType);
				param.put("keyWord", keyWord);
				root = new JSONObject();
				root.put("Method", "szqxDxAndroid1GetCityWeather");
				root.put("Param", param);
				root.put("uid", DeviceInfo.deviceId);
				root.put("uname", DeviceInfo.deviceId);
				root.put("devicetoken", DeviceInfo.deviceId);
				root.put("sx", DeviceInfo.width);
				root.put("sy", DeviceInfo.height);
				return null;
			}
		}, listener);

	}

	/**
	 * 获取谷歌台风路径的接口
	 */
	public void getGoogleTyphoonPath(final String tyid,
			NotifyListener<Void> listener) {
		// Sends only tyid under Param; a non-empty reply is stored in TyphoonGooglePath and the
		// listener gets null.
		ThreadHelper.executeWithCallback(new Executable<Void>() {
			@Override
			public Void execute() throws Exception {
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象
				root = new JSONObject();
				param = new JSONObject();

				param.put("tyid", tyid);

				getJosnData(root);
				root.put("Param", param);
				String ret = NetRequestUtil.requestNew(root, true, false,
						Configer.typhoonPath_Url);
				if (!TextUtils.isEmpty(ret)) {
					TyphoonGooglePath.instance.setData(ret);
				}
				return null;
			}

		}, listener);

	}

	/**
	 * 获取谷歌台风列表的接口
	 */
	public void getGoogleTyphoonList(NotifyListener<Void> listener) {
		ThreadHelper.executeWithCallback(new Executable<Void>() {
			@Override
			public Void execute() throws Exception {
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象
				param = new JSONObject();
				root = new JSONObject();
				root.put("Method", "szqxDxAndroid1GetTyphoonList");
				root.put("Param", param);

				root.put("uid", DeviceInfo.deviceId);

				root.put("uname", DeviceInfo.deviceId);
				root.put("devicetoken", DeviceInfo.deviceId);
				root.put("sx", DeviceInfo.width);
				root.put("sy", DeviceInfo.height);
				return null;
			}

		}, listener);

	}

	/**
	 * Sends the current version under Param; a non-empty reply is parsed by VersionData.initData,
	 * and any exception, including one thrown while parsing, is printed and swallowed.
	 */
	public void getVersionInfo(final String url, final String curversion,
			NotifyListener<Void> listener) {
		ThreadHelper.executeWithCallback(new Executable<Void>() {

			@Override
			public Void execute() throws Exception {
				String ret = null;
				try {
					JSONObject root = null; // 请求参数json对象
					JSONObject param = null; // 具体参数参数json对象
					param = new JSONObject();
					root = new JSONObject();

					param.put("version", curversion);
					getJosnData(root);
					root.put("Param", param);

					ret = NetRequestUtil.requestNew(root, true, false,
							Configer.version_Url);
					if (ret != null && !"".equals(ret)) {
						VersionData.instance.initData(ret);
						System.out.println("getVersionInfo ret:" + ret);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

		}, listener);
	}

	/**
	 * 获取单一穿衣信息
	 */
	public void getDyCyOne(final String code, final double lon,
			final double lat, final int cgx, final int cgy,
			NotifyListener<Void> listener) {
		ThreadHelper.executeWithCallback(new Executable<Void>() {

			@Override
			public Void execute() throws Exception {
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象
				param = new JSONObject();
				param.put("sx", DeviceInfo.width);
				param.put("sy", DeviceInfo.height);
				param.put("obtid", code);
				param.put("lon", lon);
				param.put("lat", lat);
				param.put("cgx", cgx);
				param.put("cgy", cgy);
				root = new JSONObject();
				root.put("Method", "szqxDxAndroid1GetDyCyOne");
				root.put("Param", param);
				root.put("uid", DeviceInfo.deviceId);
				root.put("uname", DeviceInfo.deviceId);
				root.put("devicetoken", DeviceInfo.deviceId);
				root.put("sx", DeviceInfo.width);
				root.put("sy", DeviceInfo.height);
				return null;
			}
		}, listener);

	}

	/**
	 * 获取穿衣指数列表
	 */
	public void getDyCyList(final String key, final double lon,
			final double lat, NotifyListener<Void> listener) {
		ThreadHelper.executeWithCallback(new Executable<Void>() {

			@Override
			public Void execute() throws Exception {
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象
				param = new JSONObject();
				param.put("sx", DeviceInfo.width);
				param.put("sy", DeviceInfo.height);
				param.put("key", key);
				param.put("lon", lon);
				param.put("lat", lat);
				root = new JSONObject();
				root.put("Method", "szqxDxAndroid1GetDyCyList");
				root.put("Param", param);

				root.put("uid", DeviceInfo.deviceId);
				root.put("uname", DeviceInfo.deviceId);
				root.put("devicetoken", DeviceInfo.deviceId);
				root.put("sx", DeviceInfo.width);
				root.put("sy", DeviceInfo.height);
				return null;
			}
		}, listener);
	}

	/**
	 * 统计参数，只组装请求数据
	 * 
	 * @param lon
	 *            经度
	 * @param lat
	 *            纬度
	 */
	public void getStat(final String uid, final String action,
			final String locinfo, final double lon, final double lat,
			final String appname, final String cit1, final String cit2,
			final String cit3, final String cit4, final String cit5,
			final String cit6, final String cit7, final String cit8,
			final String cit9, final String cit10, final String cit11,
			final String cit12) {

		new Thread() {
			public void run() {
				try {
					JSONObject root = null; // 请求参数json对象
					JSONObject param = null; // 具体参数参数json对象
					param = new JSONObject();
					param.put("uid", uid);
					param.put("sx", DeviceInfo.width);
					param.put("sy", DeviceInfo.height);
					param.put("lat", lat);
					param.put("appname", appname);

					param.put("cityid", "");// 当前城市ID
					param.put("cityids", "");// 城市组
					param.put("isauto", "");// 是否是定位城市
					param.put("obtid", "");// 当前站ID

					param.put("pcity", DeviceInfo.parea);
					param.put("parea", DeviceInfo.parea);

					root = new JSONObject();
					root.put("type", DeviceInfo.type);
					root.put("ver", DeviceInfo.ver);
					root.put("rever", DeviceInfo.rever);
					root.put("net", DeviceInfo.NetworkType); // 网络类型
					getLocation(root);

					root.put("pcity", DeviceInfo.pcity);// 定位市级
					root.put("parea", DeviceInfo.parea);// 定位区级
					root.put("uid", DeviceInfo.deviceId);
					root.put("uname", "");
					root.put("token", "");
					root.put("Param", param);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 获取全国省份列表
	 * 
	 * @param handler
	 */
	public void getProvince(final Handler handler) {
		new Thread() {
			public void run() {
				String httpRet = null;
				try {
					JSONObject root = new JSONObject();
					// Nothing is sent but an empty JSON object, with no header and no Param.
					httpRet = NetRequestUtil.requestNew(root, true, false,
							Configer.province_Url);
					if (httpRet != null && !"".equals(httpRet)) {
						Province.instance.setData(httpRet);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 更新UI
				Message msg = handler.obtainMessage(19);
				// The handler is notified with what-code 19 even when the request fails; obj is
				// then null, so the receiver has to handle a null result.
				msg.obj = httpRet;
				msg.sendToTarget();
			};
		}.start();
	}

	/**
	 * 发送反馈接口
	 * 
	 */
	public void sendForeBack(final Handler handler, final String content,
			final String cont, final JSONObject data) {
		new Thread() {
			public void run() {
				String httpRet = null;
				try {
					JSONObject root = null; // 请求参数json对象
					JSONObject param = null; // 具体参数参数json对象
					param = new JSONObject();
					// The first text argument travels as cityid and the second as re.
					param.put("cityid", content);
					param.put("re", cont);
					root = new JSONObject();
					root.put("uid", DeviceInfo.deviceId);
					root.put("Param", param);
					httpRet = NetRequestUtil.requestNew(root, true, false,
							Configer.foreBack_Url);
					// After a non-null reply from the feedback path, a second call through
					// NetRequestUtil.request replaces httpRet, and the what-code 28 message
					// carries that second result, or null.
					if (httpRet != null) {
						httpRet = NetRequestUtil.request(root, true, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 更新UI
				Message msg = handler.obtainMessage(28);
				msg.obj = httpRet;
				msg.sendToTarget();
			};
		}.start();
	}

	/**
	 * 获取某个省的城市列表
	 * 
	 * @param handler
	 *            用来更新UI
	 * @param provinceId
	 *            某省份ID("10000"为热门城市)
	 */
	public void getProvinceCity(final Handler handler,
			final String provinceId, final String citys) {
		new Thread() {
			public void run() {
				try {
					JSONObject root = null; // 请求参数json对象
					JSONObject param = null; // 具体参数参数json对象
					param = new JSONObject();
					param.put("provId", provinceId);
					param.put("cityids", citys);
					root = new JSONObject();
					getJosnData(root);
					root.put("Param", param);

					String content = NetRequestUtil.requestNew(root, true,
							false, "phone/api/ProvinceCityList.do");
					if (content != null && !"".equals(content)) {
						// Hot-city replies go to HotCity and all others to ProvinceCity; the
						// handler gets what-code 29 or 20 to match, with no obj, so receivers read
						// the holders.
						if ("10000".equals(provinceId)) {
							HotCity.instance.setData(content);
						} else {
							ProvinceCity.instance.setData(content);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				Message msg = null;
				if ("10000".equals(provinceId)) {
					msg = handler.obtainMessage(29);
				} else {
					msg = handler.obtainMessage(20);
				}
				msg.sendToTarget();
			};
		}.start();
	}

	public void getAddCitys(final String isauto, final String citys,
			final LatLng loc, NotifyListener<List<City>> listener) {
		ThreadHelper.executeWithCallback(new Executable<List<City>>() {

			@Override
			public List<City> execute() throws Exception {
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象
				param = new JSONObject();
				param.put("isauto", isauto);
				param.put("cityids", citys);
				// Coordinates are sent only when loc is given.
				if (loc != null) {
					param.put("lon", "" + loc.longitude);
					param.put("lat", "" + loc.latitude);
				}
				root = new JSONObject();
				getJosnData(root);
				root.put("Param", param);
				String ret = NetRequestUtil.requestNew(root, true, false,
						Configer.alreadyAddCityList_Url);
				// Returns the list parsed by MyCityWeather.setData, or null for an empty or
				// missing reply.
				if (ret != null && !"".equals(ret)) {

					return MyCityWeather.setData(ret);
				} else {
					return null;
				}
			}

		}, listener);

	}

	/**
	 * 发送自动站请求
	 * 
	 * @param obtid
	 *            自动站ID
	 * @param cityId
	 *            城市ID
	 * @param listener
	 */
	public void getZiDongZhan(final String obtid, final String cityId,
			NotifyListener<Void> listener) {
		ThreadHelper.executeWithCallback(new Executable<Void>() {

			@Override
			public Void execute() throws Exception {
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象
				root = new JSONObject();
				param = new JSONObject();
				param.put("cityid", cityId);
				AutomaticStation lastStation = AutomaticStationDB.getInstance()
						.queryLast(cityId);
				if (lastStation != null) {
					lastStation.stationId.length();
				}

				param.put("obtid", obtid);
				JSONObject locJs = NewRequestManager.getInstance()
						.getLocation();
				// lon and lat are copied from NewRequestManager's location object only when its
				// pcity is non-empty; org.json's getString throws JSONException if pcity is
				// absent, which ends the request.
				if (!TextUtils.isEmpty(locJs.getString("pcity"))) {
					param.put("lon", locJs.getString("lon"));
					param.put("lat", locJs.getString("lat"));
				}

				getJosnData(root);
				root.put("Param", param);
				String ret = NetRequestUtil.requestNew(root, true, false,
						"phone/api/AutoStationList.do");
				// The station list is stored in ZiDongMessage; the listener gets null.
				if (ret != null && !"".equals(ret)) {
					ZiDongMessage.instance.setData(ret);
				}
				return null;
			}

		}, listener);

	}

	/**
	 * 获取天气质量接口
	 */
	public void getTianQiZhiLiang(NotifyListener<String> listener) {
		ThreadHelper.executeWithCallback(new Executable<String>() {
			@Override
			public String execute() throws Exception {
				String ret = null;
				try {
					JSONObject root = null; // 请求参数json对象
					JSONObject param = null; // 具体参数参数json对象
					root = new JSONObject();
					param = new JSONObject();
					root.put("Method", "szqxDxAndroid1GetAirMassFore");
					root.put("Param", param);

					AirQuality.instance.setData(ret, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

		}, listener);

	}

	/**
	 * 获取农历节气的接口
	 * 
	 * @param listener
	 */
	public void getNLJQ(NotifyListener<String> listener) {
		ThreadHelper.executeWithCallback(new Executable<String>() {
			@Override
			public String execute() throws Exception {
				String httpRet = null;
				try {
					JSONObject root = null; // 请求参数json对象
					JSONObject param = null; // 具体参数参数json对象
					param = new JSONObject();

					root = new JSONObject();
					getJosnData(root);
					root.put("Param", param);
					httpRet = NetRequestUtil.requestNew(root, true, true,
							Configer.nljq_Url);
					// Unlike the other cached calls, the reply reaches Nljq.setData even when it
					// is null or empty.
					Nljq.instance.setData(httpRet, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return httpRet;
			}

		}, listener);

	}

	/**
	 * spe:(搜索城市列表)
	 * 
	 * @param handler
	 */
	public void getMySearchCity(final Handler handler, final String cityids,
			final String key) {
		new Thread() {
			public void run() {
				String httpRet = null;
				try {
					JSONObject root = null; // 请求参数json对象
					JSONObject param = null; // 具体参数参数json对象
					param = new JSONObject();
					param.put("key", key);
					param.put("cityids", cityids);
					root = new JSONObject();
					getJosnData(root);
					root.put("Param", param);
					httpRet = NetRequestUtil.requestNew(root, true, true,
							Configer.findCityList_Url);
					if (httpRet != null && !"".equals(httpRet)) {
						// Search results are kept in ZiDongMessage, the same holder getZiDongZhan
						// fills, so both write to one store.
						ZiDongMessage.instance.setData(httpRet);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// what-code 23 carries the raw reply, or null when the request failed.
				Message msg = handler.obtainMessage(23);
				msg.obj = httpRet;
				msg.sendToTarget();
			};
		}.start();
	}

	/**
	 * 
	 * 查看是否有网络
	 * 
	 * 
	 * @return
	 */
	public static boolean chkStatus() {
		// Judges connectivity from the active network only: false when the service or active
		// network is missing, and true only when isConnected holds and the state is CONNECTED.
		ConnectivityManager manager = (ConnectivityManager) WeatherApplication.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
		if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
			return false;
		}
		if (activeNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
			return false;
		}
		return true;
	}

	/**
	 * 获取实况数据
	 * 
	 * @param cityID
	 */
	public void getPastFactAsyc(final String cityID,
			NotifyListener<RequestResult> listener) {
		ThreadHelper.executeWithCallback(new Executable<RequestResult>() {

			@Override
			public RequestResult execute() throws Exception {
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象
				param = new JSONObject();
				param.put("cityid", cityID);
				root = new JSONObject();
				// Location depends on the city's last station record: a manually chosen station
				// sends its obtid plus the current GPS location, an automatic one sends the
				// station's own coordinates, and no record sends only cityid.
				AutomaticStation as = AutomaticStationDB.getInstance()
						.queryLast(cityID);
				if (as != null) {
					if (as.isMunual) {
						param.put("obtid", as.stationId);

						BDLocation location = BaiduMapManager.getInstance()
								.getCurrentGpsLocation();
						if (location != null) {
							// Coordinates go on root here, not inside Param, and root gets no
							// getJosnData header.
							root.put("lon", location.getLongitude());
							root.put("lat", location.getLatitude());
						}

					} else {
						root.put("lon", as.lon);
						root.put("lat", as.lat);
					}
				}

				root.put("Param", param);
				// Uses NetHelper.get on the fixed host plus the wrsk path and returns a
				// RequestResult instead of a string; a non-null result is cached in PastFact for
				// the city.
				RequestResult content = NetHelper.get("http://app.weather.example/" + Configer.wrsk_Url, root);
				if (content != null) {

					PastFact.instance.setData(cityID, content, false);
				}
				return content;
			}

		}, listener);

	}

	/**
	 * 获取日出日落数据
	 * 
	 * @param cityID
	 */
	public void getSunSetAsyc(final String cityID, NotifyListener<String> listener) {
		ThreadHelper.executeWithCallback(new Executable<Void>() {

			@Override
			public Void execute() throws Exception {
				JSONObject param = null; // 具体参数参数json对象
				param = new JSONObject();
				param.put("cityid", cityID);
				JSONObject root = new JSONObject();
				getJosnData(root);
				root.put("Param", param);
				String content = NetRequestUtil.requestNew(root, true, true,
						Configer.rcrl_Url);
				// Any non-null reply, even an empty string, is cached in SunSet for the city.
				if (content != null) {
					SunSet.instance.setData(cityID, content, false);
				}
				return null;
			}
		}, listener);
	}

	/**
	 * getTyphoonEffectCityDetail:(台风影响到达城市)
	 * 
	 * @param cityID
	 */
	public void getTyphoonEffectCityDetailAsyc(final String cityID,
			NotifyListener<String> listener) {
		ThreadHelper.executeWithCallback(new Executable<String>() {

			@Override
			public String execute() throws Exception {
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象
				param = new JSONObject();
				param.put("cityid", cityID);
				root = new JSONObject();
				// Only Param is sent, with no header fields.
				root.put("Param", param);
				String content = NetRequestUtil.requestNew(root, true, true,
						RequestMothods.URL_TyphoonCityFore);
				// Returns the reply after caching it for the city, or null when it is empty.
				if (content != null && !"".equals(content)) {
					TyphoonEffectCityDetail.instance
							.setData(cityID, content, false);
					return content;
				}
				return null;
			}

		}, listener);

	}

	public void sendUploadWeather(final double lat, final double lon,
			final String cityID, final String urls, final String uid,
			final String nikename, final String wordContent, final String geoAdress,
			final String pcity, final String weatherType,NotifyListener<String> listener) {

		ThreadHelper.executeWithCallback(new Executable<String>() {

			@Override
			public String execute() throws Exception {
				// cityName is the located city from the live address, else from stored
				// LocationInfo, else empty; the pcity argument goes to detailPlace instead.
				String area = "";
				LocateCityAddress locateCityAddress = WeatherApplication.instance.locateCityAddress;
				if (locateCityAddress != null) {
					area = locateCityAddress.pcity;
				} else {
					LocationInfo info = SharedPreferenceUtils.getLocationInfo();
					if (info != null) {
						area = info.getPcity();
					}
				}
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象

				param = new JSONObject();
				param.put("lat", ""+lat);
				param.put("lon", ""+lon);

				param.put("cityId", cityID);
				param.put("userId", uid);
				param.put("figureurl", urls);
				param.put("wcontent", wordContent);
				param.put("nikeName", nikename);
				param.put("height", "");
				param.put("detailPlace", pcity);
				param.put("wtype", weatherType);
				param.put("width", "");
				param.put("geoAdress", geoAdress);
				param.put("cityName", area);
				root = new JSONObject();
				// getJosnDataNoLocation adds pcity and parea but no coordinates, so the report's
				// position travels only as the string lat and lon in Param.
				getJosnDataNoLocation(root);
				Log.e(TAG, "我报天气: " +uid+ "--"+lon+","+lat+ "--"+weatherType);
				Log.e(TAG, "我报天气: " +root.toString());

				root.put("Param", param);
				Log.e(TAG, "我报天气getJosnData: " +root.toString());
				String content = NetRequestUtil.requestNew(root, true, true, RequestMothods.getUploadWeather);
				// The listener receives the server reply, or null when it is empty.
				if (content != null && !"".equals(content)) {
					return content;
				}
				return null;
			}

		}, listener);

	}

	/**
	 * 点预报
	 */
	public void getPlaceForecast(final double lon, final double lat,
			NotifyListener<PlaceForecast> listener) {
		ThreadHelper.executeWithCallback(new Executable<PlaceForecast>() {

			@Override
			public PlaceForecast execute() throws Exception {
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象
				param = new JSONObject();
				param.put("lon", lon);
				param.put("lat", lat);

				// The main city's id and its last station id are added only when a main city
				// exists; coordinates always come from the arguments.
				String cityId = CityDB.getInstance().getMainCityId();
				if (!TextUtils.isEmpty(cityId)) {
					param.put("cityid", cityId);
					AutomaticStation lastStation = AutomaticStationDB
							.getInstance().queryLast(cityId);
					if (lastStation != null) {
						param.put("obtid", lastStation.stationId);
					}
				}
				root = new JSONObject();
				getJosnData(root);
				root.put("Param", param);
				// Sent to the same ddjy path that getDdjyUrl builds a URL for, and parsed with
				// PlaceForecast.parserData; an empty reply gives null.
				String ret = NetRequestUtil.requestNew(root, true, true,
						Configer.ddjy_Url);
				if (ret != null && !"".equals(ret)) {
					PlaceForecast placeForecast = PlaceForecast.parserData(ret);
					return placeForecast;
				}
				return null;
			}

		}, listener);
	}

	/**
	 * 点数据
	 */
	public void getPointWind(final double lon, final double lat,
			NotifyListener<PlaceWind> listener) {
		// Same flow as getPlaceForecast, but on the zffu path and parsed into PlaceWind.
		ThreadHelper.executeWithCallback(new Executable<PlaceWind>() {

			@Override
			public PlaceWind execute() throws Exception {
				JSONObject root = null; // 请求参数json对象
				JSONObject param = null; // 具体参数参数json对象
				param = new JSONObject();
				param.put("lon", lon);
				param.put("lat", lat);

				String cityId = CityDB.getInstance().getMainCityId();
				if (!TextUtils.isEmpty(cityId)) {
					param.put("cityid", cityId);
					AutomaticStation lastStation = AutomaticStationDB
							.getInstance().queryLast(cityId);
					if (lastStation != null) {
						param.put("obtid", lastStation.stationId);
					}
				}
				root = new JSONObject();
				getJosnData(root);
				root.put("Param", param);
				String ret = NetRequestUtil.requestNew(root, true, true,
						Configer.zffu_Url);
				if (ret != null && !"".equals(ret)) {
					PlaceWind placeWind = PlaceWind.parserData(ret);
					return placeWind;
				}
				return null;
			}

		}, listener);
	}

	/**
	 * Fills the common header like getJosnData but with only pcity and parea for location, and
	 * without saving the live address to preferences.
	 */
	public static void getJosnDataNoLocation(JSONObject root)
			throws JSONException {
		root.put("type", DeviceInfo.type);
		root.put("ver", DeviceInfo.ver);
		root.put("rever", DeviceInfo.rever);
		root.put("net", DeviceInfo.NetworkType); // 网络类型
		// If the helper throws its declared encoding exception, blank place fields are written so
		// the keys are still present.
		try {
			getLocateCityAddressNoLocation(root);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			root.put("pcity", "");
			root.put("parea", "");
		}
		root.put("uid", DeviceInfo.deviceId);
		root.put("uname", "");
		root.put("token", DeviceInfo.token);

		root.put("os", DeviceInfo.os);
	}

	/**
	 * Fills the header most requests share: device type, version fields, network type, location,
	 * device id as uid, an empty uname, token and os. Callers add "Param" afterwards.
	 */
	public static void getJosnData(JSONObject root) throws JSONException {
		root.put("type", DeviceInfo.type);
		root.put("ver", DeviceInfo.ver);
		root.put("rever", DeviceInfo.rever);
		root.put("net", DeviceInfo.NetworkType); // 网络类型
		// If the location helper throws its declared encoding exception, the four location keys
		// are written as blanks instead.
		try {
			getLocateCityAddress(root);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			root.put("pcity", "");
			root.put("parea", "");
			root.put("lon", "");
			root.put("lat", "");
		}
		root.put("uid", DeviceInfo.deviceId);

		root.put("uname", "");
		root.put("token", DeviceInfo.token);

		root.put("os", DeviceInfo.os);
	}

	/**
	 * Writes only pcity and parea, preferring the live address, then the stored LocationInfo, then
	 * empty strings.
	 */
	public static void getLocateCityAddressNoLocation(JSONObject root)
			throws JSONException, UnsupportedEncodingException {

		LocateCityAddress locateCityAddress = WeatherApplication.instance.locateCityAddress;
		if (locateCityAddress != null) {
			root.put("pcity", locateCityAddress.pcity);
			root.put("parea", locateCityAddress.parea);
		} else {
			LocationInfo locationInfo = SharedPreferenceUtils
					.getLocationInfo();
			if (locationInfo != null) {
				root.put("pcity", locationInfo.getPcity());
				root.put("parea", locationInfo.getParea());
			} else {
				root.put("pcity", "");
				root.put("parea", "");
			}
		}
	}

	/**
	 * Resolves location in three steps: the application's live locateCityAddress, the LocationInfo
	 * stored in preferences, then blanks. gif is "true" in every branch.
	 */
	public static void getLocateCityAddress(JSONObject root)
			throws JSONException, UnsupportedEncodingException {

		LocateCityAddress locateCityAddress = WeatherApplication.instance.locateCityAddress;
		if (locateCityAddress != null) {
			// Each call with a live address saves it, so the preference fallback holds the last
			// address any header was built from.
			SharedPreferenceUtils.saveLocation(locateCityAddress);

			root.put("pcity", locateCityAddress.pcity);
			root.put("parea", locateCityAddress.parea);
			// Live coordinates are numbers turned into strings; stored values are put as
			// LocationInfo's getters return them.
			root.put("lon", locateCityAddress.lon + "");
			root.put("lat", locateCityAddress.lat + "");
			root.put("gif", "true");
		} else {

			LocationInfo locationInfo = SharedPreferenceUtils
					.getLocationInfo();
			if (locationInfo != null) {
				root.put("pcity", locationInfo.getPcity());
				root.put("parea", locationInfo.getParea());
				root.put("lon", locationInfo.getLon());
				root.put("lat", locationInfo.getLat());
				root.put("gif", "true");
			} else {
				root.put("pcity", "");
				root.put("parea", "");
				root.put("lon", "");
				root.put("lat", "");
				root.put("gif", "true");
			}

		}

	}

	/**
	 * Adds string lon and lat from the most recent map location only when GPS is switched on and
	 * such a location exists; otherwise root is left unchanged.
	 */
	private static void getLocation(JSONObject root) throws JSONException {
		if (LocationUtil.isGpsSetOn()) {
			LatLng latLng = BaiduMapManager.getInstance().getRecentLatLng();
			if (latLng != null) {
				root.put("lon", latLng.longitude + "");
				root.put("lat", latLng.latitude + "");
			}
		}
	}

	private static void getJosnData2(JSONObject root) throws JSONException {
		root.put("type", DeviceInfo.type);
		root.put("ver", DeviceInfo.ver);
		root.put("rever", DeviceInfo.rever);
		root.put("net", DeviceInfo.NetworkType); // 网络类型
		root.put("uid", DeviceInfo.deviceId);
		root.put("uname", "");
		root.put("token", "");
		root.put("lon", "114.0301020757");
		root.put("lat", "22.6704337853"); // 纬度
		root.put("pcity", "深圳"); // 定位市级
		root.put("parea", "深圳龙华汽车站"); // 定位区级
	}

	private static void putDefaultLocation(JSONObject root) throws JSONException {
		root.put("lon", "114.0301020757");
		root.put("lat", "22.6704337853"); // 纬度
		root.put("pcity", "深圳"); // 定位市级
		root.put("parea", "深圳龙华汽车站"); // 定位区级

	}

	/**
	 * Builds a URL reporting the sensor readings passed in. Returns null when there is no live
	 * located address, since this builder has no fallback to stored location; other exceptions
	 * leave only the base and "?data=".
	 */
	public static String getHardwareParameters(String ptemperature,
			String ppressure, String ptel, String plight, String paccelerx,
			String paccelery, String paccelerz) {
		StringBuffer sb = new StringBuffer("http://app.weather.example/");
		sb.append(Configer.hardwareParameters_Url);
		sb.append("?data=");
		JSONObject root = null; // 请求参数json对象
		JSONObject param = null; // 具体参数参数json对象
		try {
			root = new JSONObject();
			param = new JSONObject();
			param.put("ptemperature", ptemperature);
			// 压力
			param.put("ppressure", ppressure);
			param.put("ptel", ptel);
			// 光线感应
			param.put("plight", plight);
			// 加速器
			param.put("paccelerx", paccelerx);
			// 加速器
			param.put("paccelery", paccelery);
			// 加速器
			param.put("paccelerz", paccelerz);
			// The header is written inline rather than by getJosnData, so it skips the preference
			// save and adds brand.
			root.put("type", DeviceInfo.type);
			root.put("ver", DeviceInfo.ver);
			root.put("rever", DeviceInfo.rever);
			root.put("net", DeviceInfo.NetworkType); // 网络类型
			LocateCityAddress locateCityAddress = WeatherApplication.instance.locateCityAddress;
			if (locateCityAddress == null) {
				return null;
			}
			root.put("pcity", locateCityAddress.pcity);
			root.put("parea", locateCityAddress.parea);
			root.put("lon", locateCityAddress.lon + "");
			root.put("lat", locateCityAddress.lat + "");

			root.put("uid", DeviceInfo.deviceId);

			root.put("uname", "");
			root.put("token", DeviceInfo.token);
			root.put("os", DeviceInfo.os);
			root.put("brand", DeviceInfo.brand);
			root.put("Param", param);
			sb.append(URLEncoder.encode(root.toString(), "UTF-8"));
		} catch (Exception e) {

		}

		return sb.toString();
	}

	/**
	 * 获取数据
	 *
	 */
	public static String getPushInfo(String maxId, String cityId, String type) {
		// Builds the push-message query URL, with maxId, types and cityid under Param after the
		// common header, URL-encoded after "?data=".
		StringBuffer sb = new StringBuffer("http://app.weather.example/");
		sb.append(Configer.pushAndroid_Url);
		sb.append("?data=");
		JSONObject root = null; // 请求参数json对象
		JSONObject param = null; // 具体参数参数json对象
		try {
			root = new JSONObject();
			param = new JSONObject();
			param.put("maxId", maxId);
			param.put("types", type);
			param.put("cityid", cityId);
			getJosnData(root);
			root.put("Param", param);
			sb.append(URLEncoder.encode(root.toString(), "UTF-8"));
		} catch (Exception e) {

		}

		return sb.toString();
	}

	/**
	 * With test equal to 1 this overload returns an empty string instead of the URL; any other
	 * value returns the same URL as the three-argument form.
	 */
	public static String getPushInfo(String maxId, String cityId, String type,
			int test) {
		JSONObject root = new JSONObject(); // 请求参数json对象
		StringBuffer sb = new StringBuffer("http://app.weather.example/");
		sb.append(Configer.pushAndroid_Url);
		sb.append("?data=");
		JSONObject param = null; // 具体参数参数json对象
		try {
			param = new JSONObject();
			param.put("maxId", maxId);
			param.put("types", type);
			param.put("cityid", cityId);
			getJosnData(root);
			root.put("Param", param);
			sb.append(URLEncoder.encode(root.toString(), "UTF-8"));
		} catch (Exception e) {

		}
		if (test == 1) {
			root.toString();
			return "";
		}
		return sb.toString();
	}

	public void getPushInfo(final String timeStamp, final String cityId,
			final String type, NotifyListener<List<PushItemInfo>> listener) {
		ThreadHelper.executeWithCallback(
				new Executable<List<PushItemInfo>>() {

					@Override
					public List<PushItemInfo> execute() throws Exception {
						// The list is created before the request, so the listener always gets a
						// list, empty when the request, the parse or the message list yields
						// nothing.
						List<PushItemInfo> pushInfoLists = new ArrayList<>();
						try {
							JSONObject root = null; // 请求参数json对象
							JSONObject param = null; // 具体参数参数json对象
							param = new JSONObject();
							param.put("maxId", timeStamp);
							param.put("types", type);
							param.put("cityid", cityId);
							root = new JSONObject();
							getJosnData(root);
							root.put("Param", param);

							String ret = NetRequestUtil.requestNew(root, true,
									true, Configer.pushAndroid_Url);
							if (!TextUtils.isEmpty(ret)) {
								try {
									JSONObject result = new JSONObject(ret);
									// The reply's maxId is saved as the next timestamp before
									// messages are read; optLong gives 0 when the key is missing.
									SharedPreferenceUtils
											.saveLong(
													"KEY_PUSH_TIME_STAMP",
													result.optLong("maxId"));
									int newMessageCount = result
											.optInt("newMessageCount");
									// messageList is read only when newMessageCount is positive;
									// each message contributes its "con" text, and a malformed
									// entry is skipped without stopping the loop.
									if (newMessageCount > 0) {
										JSONArray msgArray = result
												.getJSONArray("messageList");
										int len = msgArray.length();
										for (int i = 0; i < len; i++) {
											try {
												JSONObject msg = msgArray
														.getJSONObject(i);
												PushItemInfo pushInfo = new PushItemInfo(
														msg.optString("con"));
												pushInfoLists.add(pushInfo);
											} catch (Exception e) {
											}
										}
									}

								} catch (JSONException e) {

								}
							}
						} catch (Exception e) {
						}
						return pushInfoLists;
					}
				}, listener);

	}

	/**
	 * spe:(获取地铁站点天气)
	 * 
	 * @param context
	 * @param lon
	 * @param lat
	 */
	public void getSubwayStationWeatherByLatLon(Context context, double lon,
			double lat, NotifyListener<SubwayStationWeather> listener) {
		// listener is optional in both callbacks; onResult calls onPostExecute and then onSucceed
		// with a parsed result, or onError with null.
		new CsqAsycTask<SubwayStationWeather>(context) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (listener != null) {
					listener.onPreExecute();
				}
			}

			@Override
			protected SubwayStationWeather run() throws Exception {
				JSONObject root = new JSONObject();
				getJosnData(root);
				// These numeric coordinates replace the located lat and lon that getJosnData just
				// wrote, so the request asks about the given point.
				root.put("lat", lat);
				root.put("lon", lon);

				JSONObject param = new JSONObject();
				param.put("isauto", 0);
				root.put("Param", param);

				String ret = NetRequestUtil.requestNew(root, true, true,
						Configer.metroWeather_Url);
				if (ret != null && !"".equals(ret)) {
					return SubwayStationWeather.parse(ret);
				}
				return null;
			}

			protected void onResult(SubwayStationWeather result) {
				if (listener != null) {
					listener.onPostExecute();
					if (result != null) {
						listener.onSucceed(result);
					} else {
						listener.onError(result);
					}
				}
			};

		}.execute();
	}

	public void getSubwayMetroInfo(Context context, final String metroid,
			NotifyListener<SubwayStationWeather> listener) {
		new CsqAsycTask<SubwayStationWeather>(context) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (listener != null) {
					listener.onPreExecute();
				}
			}

			@Override
			protected SubwayStationWeather run() throws Exception {
				JSONObject root = new JSONObject();
				getJosnData(root);
				JSONObject param = new JSONObject();
				// obtid is a fixed value here; the line is chosen by metroid.
				param.put("obtid", "G0000");
				param.put("metroid", metroid);
				root.put("Param", param);
				String ret = NetRequestUtil.requestNew(root, true, true,
						Configer.metroMetroInfo_Url);
				if (ret != null && !"".equals(ret)) {
					return SubwayStationWeather.parse(ret);
				}
				return null;
			}

			protected void onResult(SubwayStationWeather result) {
				if (listener != null) {
					listener.onPostExecute();
					if (result != null) {
						listener.onSucceed(result);
					} else {
						listener.onError(result);
					}
				}
			};

		}.execute();
	}

	/**
	 * spe:(获取地铁站点天气)
	 * 
	 * @param context
	 * @param obtid
	 */
	public void getSubwayStationWeatherByStationId(Context context,
			final String obtid, NotifyListener<SubwayStationWeather> listener) {
		new CsqAsycTask<SubwayStationWeather>(context) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (listener != null) {
					listener.onPreExecute();
				}
			}

			@Override
			protected SubwayStationWeather run() throws Exception {
				JSONObject root = new JSONObject();
				getJosnData(root);
				// The header's coordinates are removed, so the request carries none and names the
				// station only through obtid.
				root.remove("lat");
				root.remove("lon");

				JSONObject param = new JSONObject();
				param.put("obtid", obtid);
				param.put("isauto", 0);
				root.put("Param", param);

				String ret = NetRequestUtil.requestNew(root, true, true,
						Configer.metroWeather_Url);
				if (ret != null && !"".equals(ret)) {
					return SubwayStationWeather.parse(ret);
				}
				return null;
			}

			protected void onResult(SubwayStationWeather result) {
				if (listener != null) {
					listener.onPostExecute();
					if (result != null) {
						listener.onSucceed(result);
					} else {
						listener.onError(result);
					}
				}
			};

		}.execute();
	}

	/**
	 * spe:(获取地铁站点列表)
	 * 
	 * @param context
	 * @param metroline
	 */
	public void getSubwayStationList(Context context, final String metroline,
			NotifyListener<SubwayWeatherList> listener) {
		// Same task pattern, asking for the stations of one metro line and parsing the reply with
		// SubwayWeatherList.perse.
		new CsqAsycTask<SubwayWeatherList>(context) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (listener != null) {
					listener.onPreExecute();
				}
			}

			@Override
			protected SubwayWeatherList run() throws Exception {
				JSONObject root = new JSONObject(); // 请求参数json对象
				getJosnData(root);

				JSONObject param = new JSONObject();
				param.put("metroline", metroline);
				root.put("Param", param);

				String ret = NetRequestUtil.requestNew(root, true, true,
						Configer.metroLineList_Url);
				if (ret != null && !"".equals(ret)) {
					return SubwayWeatherList.perse(ret);
				}
				return null;
			}

			protected void onResult(SubwayWeatherList result) {
				if (listener != null) {
					listener.onPostExecute();
					if (result != null) {

						listener.onSucceed(result);
					} else {
						listener.onError(result);
					}
				}
			};

		}.execute();
	}

}
