/*
 * Holds a located point as longitude and latitude, with its province, city and district names, all
 * set by the constructor.
 */
package com.sz.china.mycityweather.model;

public class LocateCityAddress {
	public LocateCityAddress(double lon, double lat, String ppro, String pcity, String parea) {
		this.ppro = ppro;
		this.lon = lon;
		this.lat = lat;
		this.pcity = pcity;
		this.parea = parea;
	}
	//省
	public String ppro;
	public double lon;
	public double lat;
	//市
	public String pcity;
	//区
	public String parea;
	
	
	
}
