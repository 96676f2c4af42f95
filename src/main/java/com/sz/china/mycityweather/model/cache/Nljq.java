/*
 * Holds the lunar-calendar and solar-term text for display in a shared singleton. setData copies
 * each known key from the JSON response into its field. For fresh data it also saves the raw text
 * under KEY_NLJQ and sets dataRefreshed.
 */
package com.sz.china.mycityweather.model.cache;

import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农历二十四节气年月日类
 */
public class Nljq {
	public static Nljq instance = new Nljq();

	public String row1 = "";
	public String row2 = "";
	public String row3 = "";
	public String row4 = "";
	public String row5_b = "";
	public String row5_m = "";
	public String row5_e = "";
	public String emonth = "";
	public String sday = "";
	public String jq = ""; // 节气
	public boolean dataRefreshed = false;// 数据是否刷新了

	public Nljq() {
	}

	public void setData(String data, boolean cacheHit) {
		try {
			JSONObject object = new JSONObject(data);
			// optString turns a missing key into an empty string, so every field is overwritten on
			// each successful parse.
			row1 = object.optString("row1");
			row2 = object.optString("row2");
			row3 = object.optString("row3");
			row4 = object.optString("row4");
			row5_b = object.optString("row5_b");
			row5_m = object.optString("row5_m");
			row5_e = object.optString("row5_e");
			emonth = object.optString("emonth");
			sday = object.optString("sday");
			jq = object.optString("jq");
			if (!cacheHit) {
				// This method sets the flag but does not clear it.
				dataRefreshed = true;
				SharedPreferenceUtils.saveString("KEY_NLJQ", data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
