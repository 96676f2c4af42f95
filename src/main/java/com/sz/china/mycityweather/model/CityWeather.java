/*
 * Keeps one parsed city-weather payload in a shared static instance. setData reads updateTime,
 * foreTime and one CityWeatherData per "list" element; the data comes from desc, cityName, minT,
 * wtype and maxT.
 */
package com.sz.china.mycityweather.model;

import com.sz.china.mycityweather.model.entity.CityWeatherData;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityWeather {
	
	public static CityWeather instance;
	public String updateTime;
	public CopyOnWriteArrayList<CityWeatherData> list;
	public String foreTime;
	
	static{
		instance = new CityWeather();
	}
	
	public CityWeather(){
		updateTime = "";
		foreTime = "";
		list = new CopyOnWriteArrayList<CityWeatherData>();
	}
	
	public void setData(String jsonString){
		// A null argument leaves the previous data in place; any other input clears the fields
		// before parsing.
		if(jsonString != null){
			list.clear();
			updateTime = "";
			foreTime = "";
			try {
				JSONObject jo = new JSONObject(jsonString);
				updateTime = jo.optString("updateTime");
				foreTime = jo.optString("foreTime");
				// A missing "list" throws here after both times are set, leaving the list empty;
				// an element that fails mid-loop keeps the entries added before it.
				JSONArray jaList = jo.getJSONArray("list");
				int size = jaList.length();
				for (int i = 0; i < size; i++) {
					JSONObject jo2 = jaList.getJSONObject(i);
					CityWeatherData data = new CityWeatherData(
							jo2.optString("desc"),
							jo2.optString("cityName"),
							jo2.optString("minT"),
							jo2.optString("wtype"),
							jo2.optString("maxT")
					);
					list.add(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
