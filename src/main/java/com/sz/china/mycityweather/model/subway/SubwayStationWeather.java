/*
 * Parses a station weather JSON string into text fields plus an hourly rain list, stamping the
 * time of the parse. Empty input returns null, and so does a body without a rainHour array,
 * because that is read with getJSONArray. Every other text field falls back to an empty string
 * when its key is missing. alarms is left unset by parse.
 */
package com.sz.china.mycityweather.model.subway;

import android.text.TextUtils;

import com.sz.china.mycityweather.model.cityallmessage.AlarmSignalData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubwayStationWeather {
	public String wg;
	public String stationName;
	public String metroName;
	public String wwCN;
	public String t;
	public String r24h;
	/**
	 * 更新时间
	 */
	public String currTime;
	public String pointOut;
	public List<SubwayRainHour> rainHours;
	public List<AlarmSignalData> alarms;
	/** 拿到数据的时间 */
	public long time = 0;

	public static SubwayStationWeather parse(String weather) {
		if (TextUtils.isEmpty(weather)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(weather);

			SubwayStationWeather w = new SubwayStationWeather();
			w.stationName = json.optString("stationName");
			// Strips one trailing 站, as is done for metro item names.
			if (w.stationName != null && w.stationName.endsWith("站")) {
				w.stationName = w.stationName.substring(0,
						w.stationName.length() - 1);
			}
			w.wg =json.optString("wg");
			w.metroName =json.optString("metroName");
			w.wwCN = json.optString("wwCN");
			w.t =json.optString("t");
			w.r24h = json.optString("r24h");
			w.currTime = json.optString("currTime");
			w.pointOut = json.optString("pointOut");

			w.rainHours = new ArrayList<>();
			JSONArray array = json.getJSONArray("rainHour");
			int length = array.length();
			// Entries whose parse fails are dropped, so rainHours can be shorter than the array.
			for (int j = 0; j < length; j++) {
				SubwayRainHour rainHour = SubwayRainHour.parse(array
						.getJSONObject(j));
				if(rainHour!=null){
					w.rainHours.add(rainHour);
				}
			}
			// Records the parse time in milliseconds; objects built without parse keep 0.
			w.time = System.currentTimeMillis();
			return w;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
