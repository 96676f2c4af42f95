package com.sz.china.mycityweather.model;

/**
 * One weather report shown on the report map: its position and its weather icon path.
 */
public class MapReport {
	private double lat;
	private double lon;
	private String wtype;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getWtype() {
		return wtype;
	}

	public void setWtype(String wtype) {
		this.wtype = wtype;
	}
}
