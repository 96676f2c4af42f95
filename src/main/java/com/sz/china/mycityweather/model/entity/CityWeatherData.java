/*
 * Holds one city's forecast as strings: description, city name, weather type and minimum and
 * maximum temperature. Nothing is parsed, so the temperatures stay text.
 */
package com.sz.china.mycityweather.model.entity;

public class CityWeatherData {
	public String desc = "";
	public String cityName = "";
	public String minT = "";
	public String wtype = "";
	public String maxT = "";
	public CityWeatherData(String desc ,String cityName ,String minT ,String wtype ,String maxT){
		this.desc = desc;
		this.cityName = cityName;
		this.minT = minT;
		this.wtype = wtype;
		this.maxT = maxT;
	}
}
