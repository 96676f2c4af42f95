package com.sz.china.mycityweather.model.subway;

import org.json.JSONObject;

/**
 * One station of a line in the metro data file. crossLine names the lines that stop here, as
 * shown beside the station name.
 */
public class SubwayStation {
	public String stationId;
	public String stationName;
	public String crossLine;

	/**
	 * Returns null when stationId or stationName is missing; crossLine defaults to "".
	 */
	public static SubwayStation parse(JSONObject json) {
		try {
			SubwayStation station = new SubwayStation();
			station.stationId = json.getString("stationId");
			station.stationName = json.getString("stationName");
			station.crossLine = json.optString("crossLine");
			return station;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
