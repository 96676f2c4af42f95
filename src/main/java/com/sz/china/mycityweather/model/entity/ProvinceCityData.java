/*
 * Holds one city from a province's city list: its id, its name and the issele flag string.
 */
package com.sz.china.mycityweather.model.entity;

public class ProvinceCityData {
	public String cityId = "";
	public String cityName = "";
	public String issele = "";
	public ProvinceCityData(String cityId ,String cityName ,String issele){
		this.cityId = cityId;
		this.cityName = cityName;
		this.issele = issele;
	}
}
