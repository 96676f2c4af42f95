/*
 * Stores one alarm-signal payload in the shared static instance. setData clears every field, then
 * reads desc, y and x and builds one AlarmSignalData per element of "list", tagging each with its
 * index as a string.
 */
package com.sz.china.mycityweather.model;

import com.sz.china.mycityweather.model.cityallmessage.AlarmSignalData;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmSignal {
	
	public static AlarmSignal instance;
	public String desc;
	public CopyOnWriteArrayList<AlarmSignalData> list;
	public String y;
	public String x;
	
	static{
		instance = new AlarmSignal();
	}
	
	public AlarmSignal(){
		desc = "";
		list = new CopyOnWriteArrayList<AlarmSignalData>();
		y = "";
		x = "";
	}
	
	public void setData(String jsonString){
		// Resets first, so a payload that fails to parse leaves empty values rather than stale
		// ones from the previous call.
		list.clear();
		desc = "";
		y = "";
		x = "";
		try {
			JSONObject jo = new JSONObject(jsonString);
			desc = jo.optString("desc");
			y = jo.optString("y");
			x = jo.optString("x");
			// getJSONArray throws when "list" is missing; the catch then leaves desc, y and x set
			// and the list empty.
			JSONArray jaList = jo.getJSONArray("list");
			int size = jaList.length();
			for (int i = 0; i < size; i++) {
				JSONObject jo2 = jaList.getJSONObject(i);
				AlarmSignalData data = new AlarmSignalData(
						jo2.optString("name"),
						jo2.optString("name1"),
						jo2.optString("icon"),
						jo2.optString("pic"),
						jo2.optString("updateTime"),
						jo2.optString("desc"),
						jo2.optString("issueTime"),
						jo2.optString("alarmMean"),
						jo2.optString("area"),
						jo2.optString("measure"),
						""+i
				);
				// If a later element fails, the entries already added stay in the list.
				list.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
