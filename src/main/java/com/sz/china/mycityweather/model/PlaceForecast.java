/*
 * Parses a forecast JSON into a title block, a geographic box with timed radar image frames, and a
 * list of icon and time pairs. Each frame loads its bitmap while parsing, so parserData returns
 * only after every image has been loaded. recycle frees those bitmaps. getTimes and
 * getMapPictureFrames both work on the same frame list.
 */
package com.sz.china.mycityweather.model;

import android.text.TextUtils;

import com.sz.china.mycityweather.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceForecast {

	public byte isarea = 0;// 是否市级预报
	public String title = "";
	public String title1 = "";
	public String updateTime = "";
	
	//预报图范围及图片
	public double radarLonFrom = 0.0f;
	public double radarLonTo = 0.0f;
	public double radarLatFrom = 0.0f;
	public double radarLatTo = 0.0f;
	public List<MapPicture> radarList = null;
	
	public List<PlaceForecastWeather> weatherList = null;
	
	/**
	 * Returns null for empty input, for malformed JSON, or when "list" or "datalist" is missing.
	 * Missing coordinates become NaN, because optDouble is used with no fallback.
	 */
	public static PlaceForecast parserData(String jsonData) {
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		}
		PlaceForecast obj = null;
		try {
			obj = new PlaceForecast();
			JSONObject jsonObj = new JSONObject(jsonData);

			// A missing or non-numeric isarea is ignored and leaves the default 0; Byte.valueOf
			// rejects values outside -128 to 127 in the same way.
			try {
				obj.isarea = Byte.valueOf(jsonObj.optString("isarea"));
			} catch (Exception e) {
			}

			obj.title = jsonObj.optString("title");
			obj.title1 = jsonObj.optString("title1");
			obj.updateTime = jsonObj.optString("updateTime");
			obj.radarLonFrom = jsonObj.optDouble("lonfrom");
			obj.radarLonTo = jsonObj.optDouble("lonto");
			obj.radarLatFrom = jsonObj.optDouble("latfrom");
			obj.radarLatTo = jsonObj.optDouble("latto");
			
			obj.radarList = new ArrayList<MapPicture>();
			// getJSONArray throws when "list" is absent, and that makes the whole result null.
			JSONArray listArray = jsonObj.getJSONArray("list");
			if (listArray != null && listArray.length() > 0) {
				int len = listArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject itemObj = listArray.getJSONObject(i);

					// 图片
					MapPicture picture = new MapPicture(itemObj.optString("pic"), itemObj.optString("time"), AsyncImageLoader.ImageType.DDJY);

					obj.radarList.add(picture);
				}
			}
			
			obj.weatherList = new ArrayList<PlaceForecastWeather>();
			// Like "list", "datalist" is required: if it is absent the result is null, even though
			// the radar frames were already built.
			JSONArray dataListArray = jsonObj.getJSONArray("datalist");
			if (dataListArray != null && dataListArray.length() > 0) {
				int len = dataListArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject itemObj = dataListArray.getJSONObject(i);

					PlaceForecastWeather weather = new PlaceForecastWeather(itemObj.optString("icon"), itemObj.optString("time"));
					obj.weatherList.add(weather);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			obj = null;
		}
		
		return obj;
	}
	
	public void recycle() {
		if (radarList != null) {
			for(MapPicture picture : radarList) {
				picture.recycle();
			}
		}
	}
	
	//时间队列
	public List<String> getTimes() {
		// Returns a new list of frame times in frame order, or an empty list when there are no
		// frames, so index i matches frame i of getMapPictureFrames.
		List<String> timeList = new ArrayList<String>();
		if (radarList != null && radarList.size() > 0) {
			for(MapPicture picture : radarList) {
				timeList.add(picture.time);
			}
		}
		return timeList;
	}
	
	/**
	 * The returned frames share radarList with this object, so recycling either one frees the same
	 * bitmaps.
	 */
	public MapPictureFrames getMapPictureFrames() {
		return new MapPictureFrames(updateTime, radarLonFrom, radarLonTo, radarLatFrom, radarLatTo, radarList);
	}
	
	/**
	 * One forecast step: the "icon" value of a datalist entry, stored in info, and its time.
	 */
	public static class PlaceForecastWeather {
		public String info = "";
		public String time = "";
		
		public PlaceForecastWeather(String info, String time) {
			this.info = info;
			this.time = time;
		}
		
	}
}
