/*
 * Holds the latest weather-trend text and its issue time in a static singleton. A fresh response
 * sets dataRefreshed and is saved under "KEY_TQQS" in shared preferences.
 */
package com.sz.china.mycityweather.model.cache;

import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;

import org.json.JSONObject;

/**
 * 天气趋势
 */
public class WeatherTrend {
	public static WeatherTrend instance = new WeatherTrend();

	public String con = "";
	public String issueTime = "";
	public boolean dataRefreshed = false;

	public void setData(String json, boolean isCache) {
		try {
			JSONObject jobj = new JSONObject(json);
			con = jobj.optString("con");
			issueTime = jobj.optString("issueTime");

			// A replayed copy passes true, so it is neither flagged nor saved again. Invalid JSON
			// stops before either step.
			if (!isCache) {
				dataRefreshed = true;
				SharedPreferenceUtils.saveString(
						"KEY_TQQS", json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
