/*
 * Holds one area's air quality report: index, grade, picture, health advice, area name, measures
 * and pollutant, all kept as strings exactly as the constructor receives them.
 */
package com.sz.china.mycityweather.model.entity;

public class AirQualityData {
	public String api = "";
	public String grade = "";
	public String areapic = "";
	public String health = "";
	public String areaname = "";
	public String measure = "";
	public String pollutant = "";
	
	public AirQualityData(String api ,String grade ,String areapic,
			String health ,String areaname ,String measure ,String pollutant){
		this.api = api;
		this.grade = grade;
		this.areapic = areapic;
		this.health = health;
		this.areaname = areaname;
		this.measure = measure;
		this.pollutant = pollutant;
	}
}
