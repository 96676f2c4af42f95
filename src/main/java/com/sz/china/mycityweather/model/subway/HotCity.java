/*
 * Shared singleton that parses a hot-city JSON response into a list that is safe to read while it
 * is being replaced, keeping only entries with a non-empty issele value from the first 14 in the
 * array.
 */
package com.sz.china.mycityweather.model.subway;

import android.text.TextUtils;

import com.sz.china.mycityweather.model.entity.ProvinceCityData;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotCity {
	public static HotCity instance = new HotCity();
	public CopyOnWriteArrayList<ProvinceCityData> list = new CopyOnWriteArrayList<>();

	public void setData(String response) {
		// Clearing first means a failed parse leaves the list empty rather than stale.
		list.clear();

		try {
			JSONObject obj = new JSONObject(response);

			JSONArray array = obj.getJSONArray("list");

			int length = array.length();

			// The cap applies before filtering: with 20 entries of which 3 among the first 14 lack
			// issele, only 11 are kept.
			if(length>14){
				length = 14;
			}

			for (int i = 0; i < length; i++) {
				JSONObject json = array.getJSONObject(i);
				ProvinceCityData data = new ProvinceCityData(json.optString("cityid"),
						json.optString("cityName"), json.optString("issele"));
				if(!TextUtils.isEmpty(json.optString("issele"))){
					list.add(data);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
