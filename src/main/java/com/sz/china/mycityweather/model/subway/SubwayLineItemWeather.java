/*
 * Parses one metro weather item from JSON, returning null when a required key is missing.
 */
package com.sz.china.mycityweather.model.subway;

import org.json.JSONException;
import org.json.JSONObject;

public class SubwayLineItemWeather {
	public String t;
	public String metroId;
	public String icon;
	public String metroName;

	public static SubwayLineItemWeather parse(JSONObject item) {
		try {
			SubwayLineItemWeather w = new SubwayLineItemWeather();
			w.metroName = item.getString("metroName");
			// Strips one trailing 站 character from the name.
			if (w.metroName.endsWith("站")) {
				w.metroName = w.metroName.substring(0, w.metroName.length() - 1);
			}
			w.metroId = item.getString("metroid");
			// Prefixes the icon code, so "3" becomes "type_3".
			w.icon = "type_"+item.getString("icon");
			// Optional; becomes an empty string when absent.
			w.t = item.optString("t");
			return w;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
