/*
 * Parses the subway weather response into an operation time and a list of per-station items,
 * stamping the time of the parse. A malformed body, a missing list array or a non-object element
 * returns null, while items that lack required keys are just skipped.
 */
package com.sz.china.mycityweather.model.subway;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubwayWeatherList {
	public String operationTime;
	public List<SubwayLineItemWeather> weathers;
	public long time = 0;

	public static SubwayWeatherList perse(String response) {
		try {
			SubwayWeatherList ws = new SubwayWeatherList();
			JSONObject json = new JSONObject(response);
			// Read from the mtime key; an empty string when absent.
			ws.operationTime = json.optString("mtime");
			ws.weathers = new ArrayList<>();

			JSONArray array = json.getJSONArray("list");
			int length = array.length();
			for (int j = 0; j < length; j++) {
				SubwayLineItemWeather sw = SubwayLineItemWeather.parse(array
						.getJSONObject(j));
				if (sw != null) {
					ws.weathers.add(sw);
				}
			}
			// Stamped only after every item is read, in milliseconds.
			ws.time = System.currentTimeMillis();
			return ws;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
