/*
 * Builds request URLs for the weather and picture-sharing endpoints by wrapping request fields in
 * JSON and passing that JSON as the URL-encoded "data" query parameter. Most builders start an
 * outer fastjson object with shared device and location fields from getJosnData, nest their own
 * fields under "Param", and hand the object to generateUrl2 (fixed host plus method path) or
 * generateUrl3 (caller-given endpoint). Location is read from the application's current
 * LocateCityAddress when set, otherwise from the LocationInfo saved in shared preferences.
 * generateSendSceneryParam2 returns an org.json object instead of a URL.
 */
package com.sz.china.mycityweather.netdata.requests;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.LocationInfo;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.LocateCityAddress;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class UrlGenerator {

	/**
	 * Appends the serialized JSON to Configer.Data_Url; if UTF-8 encoding throws, it falls back to
	 * the raw unencoded JSON text.
	 */
	public static String generateUrl(JSONObject param) {
		String requestUrl = null;
		LogUtil.d(UrlGenerator.class, "generateUrl = " + Configer.Data_Url + "?data="
				+ param.toString());
		if (param != null) {
			LogUtil.d(UrlGenerator.class, "请求参数--首页：" + param.toString());
		}
		try {
			// Encoding escapes JSON punctuation and Chinese text for the query string, so {"a":1}
			// becomes %7B%22a%22%3A1%7D.
			requestUrl = Configer.Data_Url + "?data="
					+ URLEncoder.encode(param.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			requestUrl = Configer.Data_Url + "?data=" + param.toString();
		}
		return requestUrl;
	}

	public static String generateUrl2(JSONObject param, String emethod) {
		String requestUrl = null;
		try {
			requestUrl = "http://api.example/" + emethod + "?data="
					+ URLEncoder.encode(param.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			requestUrl = "http://api.example/" + emethod + "?data=" + param.toString();
		}
		return requestUrl;
	}

	/**
	 * Unlike the other two URL builders, this one has no raw fallback and returns null if encoding
	 * throws.
	 */
	public static String generateUrl3(JSONObject param, String methodUrl) {
		String requestUrl = null;
		try {
			requestUrl = methodUrl + "?data="+ URLEncoder.encode(param.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return requestUrl;
	}
	//获取该坐标的晒图列表
	public static String generatePicListUrl(double lat, double lon, int count,int page) {
		JSONObject param = new JSONObject();
		JSONObject param2 = new JSONObject();
		// Numbers are turned into strings by concatenation, so 22.5 is sent as "22.5".
		param2.put("lat", lat + "");
		param2.put("lon", lon + "");
		param2.put("count", count + "");
		param2.put("page",page+"");
		// Shared device and location fields go on the outer object; the page query itself is
		// nested under "Param" on the next line.
		getJosnData(param);
		param.put("Param", param2);
		return generateUrl2(param, RequestMothods.getPicsList);
	}
	
	//获取该城市的晒图列表
	public static String generatePicListUrl(
			String fcityId,int count,int page,
			double lon,double lat) {
		JSONObject param = new JSONObject();
		JSONObject param2 = new JSONObject();
		param2.put("cityId",""+fcityId);
		param2.put("count", ""+count);
		param2.put("page",""+page);
		// A zero in either coordinate counts as no position, so (113.9, 0.0) sends neither lon nor
		// lat and only cityId, count and page go out.
		if(lon!=0.0&&lat!=0.0){
			param2.put("lon",""+lon);
			param2.put("lat",""+lat);
		}
		getJosnData(param);
		param.put("Param", param2);
		return generateUrl2(param, RequestMothods.getPicsList);
	}

	/**
	 * Builds its header fields inline instead of calling getJosnData, adding the stored user luid
	 * and name and the device token, and targets the weather report endpoint through generateUrl3.
	 */
	public static String generatePicMapUrl(double lat, double lon,int radius) {
		JSONObject param = new JSONObject();
		param.put("luid", SharedPreferenceUtils.getUserLuid());
		param.put("uname", SharedPreferenceUtils.getUserName());
		param.put("token", DeviceInfo.token);
		param.put("mtype", DeviceInfo.param_type);
		param.put("uid", DeviceInfo.deviceId);
		param.put("type", DeviceInfo.type);
		param.put("os", "android"+ DeviceInfo.osversion);
		param.put("ver", DeviceInfo.ver);
		param.put("source", DeviceInfo.type);
		LocateCityAddress address = WeatherApplication.instance.locateCityAddress;
		// Prefers the in-memory located address, then saved preferences, and finally blank strings
		// so the location keys are present.
		if (address != null) {
			param.put("lon", address.lon+"");
			param.put("lat",address.lat+"");
			param.put("pcity", address.pcity);
			param.put("parea", address.parea);
		}else{
			LocationInfo info = SharedPreferenceUtils.getLocationInfo();
			if(info!=null){
				param.put("lon", info.getLon());
				param.put("lat", info.getLat());
				param.put("pcity", info.getPcity());
				param.put("pcity", info.getPcity());
				param.put("parea", info.getParea());
			}else{
				param.put("pcity", "");
				param.put("pcity", "");
				param.put("parea", "");
				param.put("lon", "");
				param.put("lat", "");
				param.put("fcityid", "");
			}
		}
		// "Param" holds the map query center and radius, which is separate from the user's own
		// position in the outer object.
		JSONObject param2 = new JSONObject();
		param2.put("lat", lat + "");
		param2.put("lon", lon + "");
		param2.put("radius", radius + "");
		param.put("Param", param2);
		// Runs after the location branches, so the main city id always replaces the empty fcityid
		// put above.
		param.put("fcityid", CityDB.getInstance().getMainCityId());
		LogUtil.d(
				UrlGenerator.class,"请求参数" + param.toString());
		return generateUrl3(param, Configer.URL_GET_WEATHER_REPORT);
	}

	public static String generateWeiboDetailUrl(long wid) {
		JSONObject param = new JSONObject();
		JSONObject param2 = new JSONObject();
		param2.put("wid", wid + "");
		getJosnData(param);
		param.put("Param", param2);
		return generateUrl2(param, RequestMothods.getWeiboDetail);
	}
	/**
	 * 经纬度+天气
	 */
	public static String generateSceneryWeatherUrl(double lat, double lon,String cityId) {
		JSONObject param = new JSONObject();
		JSONObject param2 = new JSONObject();
		param2.put("lat", lat + "");
		param2.put("lon", lon + "");
		param2.put("cityId", cityId);
		getJosnData(param);
		param.put("Param", param2);
		return generateUrl2(param, RequestMothods.getSceneryWeather);
	}
	/**
	 * 上传晒图
	 */
	public static String sendUploadWeather(double lat, double lon,
			String cityId,String figureurl,String type) {
		JSONObject param = new JSONObject();
		JSONObject param2 = new JSONObject();
		// Only cityName from this lookup reaches the request, because lat and lon are overwritten
		// below by the method arguments.
		LocateCityAddress address = WeatherApplication.instance.locateCityAddress;
		if(address!=null){
			param2.put("cityName", address.pcity);
			param2.put("lon",address.lon+"");
			param2.put("lat",address.lat+"");
		}else{
			LocationInfo info = SharedPreferenceUtils.getLocationInfo();
			if(info!=null){
				param2.put("cityName", info.getPcity());
				param2.put("lon",info.getLon());
				param2.put("lat",info.getLat());
			}
		}
		param2.put("lat", lat + "");
		param2.put("lon", lon + "");
		param2.put("cityId", cityId);
		param2.put("userId", "");
		param2.put("figureurl", figureurl);
		// The content, detail place and address fields are fixed literals here rather than taken
		// from the arguments.
		param2.put("wcontent", "[我报天气]我当前位置的天气为：阴天。@深圳天气");
		param2.put("nikeName", "");
		param2.put("height", "");
		param2.put("detailPlace", "深圳市气象局(气象路)");
		param2.put("wtype",type);
		param2.put("width", "");
		param2.put("geoAdress", "深圳市气象局(气象路)");
		getJosnData(param);
		param.put("Param", param2);
		return generateUrl2(param, RequestMothods.getUploadWeather);
	}

	/**
	 * 发送评论接口
	 */
	public static String generateSendCommentUrl(long wid,String text,String publisherName,String publisherHead,String publisherID) {
		// Comment text and publisher details travel inside "Param", keyed to the post id wid.
		JSONObject param = new JSONObject();
		JSONObject param2 = new JSONObject();
		param2.put("wid", wid + "");
		param2.put("text", text);
		param2.put("publisherName",publisherName);
		param2.put("publisherHead",publisherHead);
		param2.put("publisherID",publisherID);
		getJosnData(param);
		param.put("Param", param2);
		return generateUrl2(param, RequestMothods.getSendComment);
	}

	public static String generateZanUrl(long wid,int zan) {
		JSONObject param = new JSONObject();
		JSONObject param2 = new JSONObject();
		// The zan value is sent as a string next to the post id, like the other numeric fields.
		param2.put("wid", wid + "");
		param2.put("zan", zan + "");
		getJosnData(param);
		param.put("Param", param2);
		return generateUrl2(param, RequestMothods.getSendZan);
	}

	/**
	 * 发送晒图
	 */
	public static String generateSendSceneryUrl(){
		JSONObject param = new JSONObject();
		JSONObject param2 = new JSONObject();
		// The device id is used for all three of uid, uname and token.
		param2.put("uid",DeviceInfo.deviceId);
		param2.put("uname",DeviceInfo.deviceId);
		param2.put("token",DeviceInfo.deviceId);
		param2.put("sx", WeatherApplication.instance.screenWidth+"");
		param2.put("sy",WeatherApplication.instance.screenHeight+"");
		getJosnData(param);
		param.put("Param", param2);
		return generateUrl2(param, RequestMothods.getSendScenery);
	}

	/**
	 * 发送晒图
	 */
	public static org.json.JSONObject generateSendSceneryParam2(int height,int width,
							String wcontent,String cityName,
							String userId,double lon,
							double lat,String geoAdress,
							String figureurl,String nikeName,
							String cityId,String detailPlace,
							String imageFile) {
		// org.json's put declares JSONException, so any failure here makes the method return null
		// instead of an object.
		try{
			org.json.JSONObject param = new org.json.JSONObject();
			org.json.JSONObject param2 = new org.json.JSONObject();
			param.put("type", DeviceInfo.type);
			param.put("ver", DeviceInfo.ver);
			param.put("rever", DeviceInfo.rever);
			param.put("net", DeviceInfo.NetworkType);

			// Live coordinates are attached only when GPS is on, the preference allows sharing
			// location (default true), and the map manager has a recent LatLng.
			boolean isAllowUploadLocation = SharedPreferenceUtils.getBoolean("KEY_SHOW_USER_LOCATION", true);
			if (LocationUtil.isGpsSetOn() && isAllowUploadLocation) {
				LatLng latLng = BaiduMapManager.getInstance().getRecentLatLng();
				if (latLng != null) {
					param.put("lon", latLng.longitude);
					param.put("lat", latLng.latitude);
				}
			}
			param.put("pcity", DeviceInfo.pcity);
			param.put("parea", DeviceInfo.parea);
			param.put("uid", DeviceInfo.deviceId);
			param.put("uname", "");
			param.put("token", "");

			// Unlike the fastjson builders, this object keeps numbers as JSON numbers rather than
			// strings.
			param2.put("height", height);
			param2.put("width", width);
			// A non-empty description gets the report prefix, so "晴" becomes "【我报天气】我当前位置的天气为：晴";
			// null or empty is stored unchanged.
			if(!TextUtils.isEmpty(wcontent)){
				param2.put("wcontent", "【我报天气】我当前位置的天气为："+ wcontent);
			}else{
				param2.put("wcontent", wcontent);
			}
			param2.put("cityName",cityName);
			param2.put("userId",userId);
			param2.put("lon",lon);
			param2.put("lat",lat);
			param2.put("geoAdress",geoAdress);
			param2.put("figureurl",figureurl);
			param2.put("nikeName",nikeName);
			param2.put("cityId",cityId);
			param2.put("detailPlace",detailPlace);
			param2.put("imageFile",imageFile);

			param.put("Param", param2);
			return param;
		}catch (JSONException e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Fills the shared header every builder sends: app type and version, network type, location,
	 * device uid, empty uname and token, and OS.
	 */
	private static void getJosnData(JSONObject param) {
		 param.put("type",DeviceInfo.type);
		 param.put("ver",DeviceInfo.ver);
		 param.put("rever",DeviceInfo.rever);
		 param.put("net", DeviceInfo.NetworkType);
		 getLocateCityAddress(param);
		 param.put("uid",DeviceInfo.deviceId);
		 param.put("uname","");
		 param.put("token","");
		 param.put("os",DeviceInfo.os);
	}
	/**
	 * If neither the located address nor saved LocationInfo exists, no location keys are added at
	 * all.
	 */
	private static void getLocateCityAddress(JSONObject param){
		LocateCityAddress address = WeatherApplication.instance.locateCityAddress;
		if(address!=null){
			param.put("pcity",address.pcity);
			param.put("parea",address.parea);
			param.put("lon", address.lon+"");
			param.put("lat", address.lat+"");
		}else{
			LocationInfo info = SharedPreferenceUtils.getLocationInfo();
			if(info!=null){
				param.put("pcity",info.getPcity());
				param.put("parea",info.getParea());
				// Here lon and lat are put as whatever LocationInfo's getters return, unlike the
				// string-concatenated values in the branch above.
				param.put("lon", info.getLon());
				param.put("lat", info.getLat());
			}
		}
	}
}
