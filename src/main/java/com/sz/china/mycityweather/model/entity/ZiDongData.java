/*
 * Pairs a city name with JSON text, which is kept unparsed as a string.
 */
package com.sz.china.mycityweather.model.entity;

/**
 * 自动气象站
 */
public class ZiDongData {
	public String cityName = "";
	public String cityJson = "";
	public ZiDongData(String cityName ,String cityJson){
		this.cityName = cityName;
		this.cityJson = cityJson;
	}
}
