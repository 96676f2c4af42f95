/*
 * Parses one hourly rain entry; time, value and maxvalue are required, and a missing or
 * non-numeric one yields null.
 */
package com.sz.china.mycityweather.model.subway;

import org.json.JSONException;
import org.json.JSONObject;

public class SubwayRainHour {
	public String time;
	public double value;
	public double maxValue;
	public String tbvalue;

	public SubwayRainHour() {

	}

	public static SubwayRainHour parse(JSONObject json) {
		try {
			SubwayRainHour r = new SubwayRainHour();
			r.time = json.getString("time");
			r.value = json.getDouble("value");
			r.maxValue = json.getDouble("maxvalue");
			// Optional; an empty string when absent.
			r.tbvalue = json.optString("tbvalue");
			return r;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
