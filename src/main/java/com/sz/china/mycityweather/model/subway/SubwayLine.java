/*
 * Builds one subway line from JSON: name, id, a colour parsed from a hex string, and its stations
 * in array order. Any failure, such as a missing key or a bad colour, makes parse return null
 * instead of throwing.
 */
package com.sz.china.mycityweather.model.subway;

import android.graphics.Color;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubwayLine {
	public String lineName;
	public String lineId;
	public int lineColor;
	public final ArrayList<SubwayStation> stations = new ArrayList<>();

	@Override
	public String toString() {
		return "SubwayLine{" +
				"lineName='" + lineName + '\'' +
				", lineId='" + lineId + '\'' +
				", stations=" + stations +
				'}';
	}

	public static SubwayLine parse(JSONObject json){
		try {

			SubwayLine line = new SubwayLine();
			line.lineName = json.getString("lineName");
			line.lineId = json.getString("lineId");

			// The stored value must lack the leading hash: for example "FF0000" becomes "#FF0000",
			// which Color.parseColor accepts.
			line.lineColor = Color.parseColor("#"+json.getString("lineColor"));

			JSONArray array = json.getJSONArray("list");

			int length = array.length();
			for (int j = 0; j < length; j++) {

				JSONObject obj = array.getJSONObject(j);

				SubwayStation station = SubwayStation.parse(obj);
				// Stations whose parse returns null are skipped instead of aborting the whole
				// line.
				if (station != null) {
					line.stations.add(station);
				}
			}
			return line;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
