/*
 * Parses a wind map JSON into a geographic box, timed wind image frames, lightning positions and
 * wind value labels. The four box coordinates are required; the three arrays are optional. A bad
 * entry in the lightning or label array is skipped on its own. Each frame loads its bitmap during
 * parsing, and getTimes, getMapPictureFrames and recycle all work on that one frame list.
 */
package com.sz.china.mycityweather.model;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceWind {
	public String updateTime = "";
	public double lonfrom = 0.0;
	public double lonto = 0.0;
	public double latfrom = 0.0;
	public double latto = 0.0;
	
	
	public List<MapPicture> picList = null;
	
	public List<LatLng> flashlist = null;
	
	public List<PlaceWindData> datalist = null;
	
	/**
	 * Returns null for empty or malformed input, or when latfrom, latto, lonfrom or lonto is
	 * missing, since getDouble throws for those keys, unlike the opt reads further down.
	 */
	public static PlaceWind parserData(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		
		PlaceWind windData = null;
		try {
			JSONObject jsonObj = new JSONObject(data);
			windData = new PlaceWind();
			windData.latfrom = jsonObj.getDouble("latfrom");
			windData.latto = jsonObj.getDouble("latto");
			windData.lonfrom = jsonObj.getDouble("lonfrom");
			windData.lonto = jsonObj.getDouble("lonto");
			windData.updateTime = jsonObj.optString("updateTime");
			
			windData.picList = new ArrayList<MapPicture>();
			JSONArray picArray = jsonObj.optJSONArray("list");
			if (picArray != null && picArray.length() > 0) {
				int len = picArray.length();
				for(int i = 0; i < len; i++) {
					// Each item is read as a string and parsed again, which works whether the item
					// is a nested object or a string holding one. An item that cannot be parsed
					// throws and fails the whole parse, unlike items in the two arrays below.
					JSONObject picObj = new JSONObject(picArray.getString(i));
					String pic = picObj.optString("pic");
					// Entries without a pic are dropped, so the frame list can be shorter than the
					// array.
					if (!TextUtils.isEmpty(pic)) {
						windData.picList.add(new MapPicture(pic,picObj.optString("time"), AsyncImageLoader.ImageType.ZF));
					}
				}
			}
			
			//闪电位置信息
			windData.flashlist = new ArrayList<LatLng>();
			JSONArray flashArray = jsonObj.optJSONArray("flashlist");
			if (flashArray != null && flashArray.length() > 0) {
				int len = flashArray.length();
				for(int i = 0; i < len; i++) {
					// A malformed point, or one missing lat or lon, is skipped so that it cannot
					// discard the remaining points.
					try {
						JSONObject picObj = new JSONObject(flashArray.getString(i));
						LatLng latLng = new LatLng(picObj.getDouble("lat"), picObj.getDouble("lon"));
						windData.flashlist.add(latLng);
					} catch (Exception e) {
					
					}
				}
			}
			
			//风向风速文字
			windData.datalist = new ArrayList<PlaceWindData>();
			JSONArray pointArray = jsonObj.optJSONArray("datalist");
			if (pointArray != null && pointArray.length() > 0) {
				int len = pointArray.length();
				for(int i = 0; i < len; i++) {
					
					try {
						// PlaceWindData throws for a missing or non-numeric value, and that entry
						// alone is skipped.
						windData.datalist.add(new PlaceWindData(pointArray.getString(i)));
					} catch (Exception e) {
					
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			windData = null;
		}
		return windData;
	}
	
	public MapPictureFrames getMapPictureFrames() {
		return new MapPictureFrames(updateTime, lonfrom, lonto, latfrom, latto, picList);
	}
	/**
	 * Frame times in frame order, or an empty list when there are no frames.
	 */
	public List<String> getTimes() {
		List<String> timeList = new ArrayList<String>();
		if (picList != null && picList.size() > 0) {
			for(MapPicture picture : picList) {
				timeList.add(picture.time);
			}
		}
		return timeList;
	}
	
	public void recycle() {
		if (picList != null) {
			for(MapPicture picture : picList) {
				picture.recycle();
			}
		}
	}
	
	/**
	 * One wind label: a numeric value with its time and gb text, which default to empty strings
	 * when missing.
	 */
	public static class PlaceWindData {
		public float value = 0.0f;
		public String time = "";
		public String gb = "";
		
		public PlaceWindData(String jsonStr) throws JSONException {
			JSONObject jsonObj = new JSONObject(jsonStr);
			
			// getString also accepts a JSON number by converting it to text, so both 3.5 and "3.5"
			// give 3.5f; a missing key or non-numeric text throws.
			value = Float.valueOf(jsonObj.getString("value"));
			time = jsonObj.optString("time");
			gb = jsonObj.optString("gb");
		}
	}
}
