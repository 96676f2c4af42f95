/*
 * Turns one JSON text into a snapshot of current weather, a day-by-day forecast list and up to
 * four alarm icons. parser ignores the object it is called on and returns a fresh DeskWeatherData,
 * so callers can use the shared static instance just to reach it. Missing keys become "". A null,
 * empty or unparsable input gives null.
 */
package com.sz.china.mycityweather.model.cityallmessage;

import android.text.TextUtils;

import com.sz.china.mycityweather.util.Dumper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeskWeatherData extends Dumper {

	 public DeskWeatherData(){
		 
	 }
	
	/**
	 * Shared object; parser neither reads nor updates it.
	 */
	public static DeskWeatherData instance = new DeskWeatherData();
	public List<DayForeData> dayList = new ArrayList<DayForeData>();
	public String dtime;
	
	public String cityname;

	public String wtype;

	public String icon;

	public String aname;

	public String ft;//最小

	public String t;

	public String w;
	
	public String r;
	
	public String desc;

	public String showtime;

	public String showtime1;

	public String showtime2;

	public String showtime3;

	public String showtime4;
	
	/**
	 * These stay null unless alarmList has enough entries to fill them.
	 */
	public String alarm_icon1;
	public String alarm_icon2;
	public String alarm_icon3;
	public String alarm_icon4;

	public DeskWeatherData parser(String json) {
		if (!TextUtils.isEmpty(json)) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObject == null) {
				return null;
			}
			DeskWeatherData deskData = new DeskWeatherData();
			deskData.dtime = jsonObject.optString("dtime", "");
			deskData.cityname = jsonObject.optString("cityname", "");
			String wtype = jsonObject.optString("wtype", "");
			// Keeps only the text between the first '/' and the first '.', so "w/12.png" becomes
			// "12"; a value lacking either character is kept whole. The icon field below follows
			// the same rule.
			if (!TextUtils.isEmpty(wtype) && wtype.contains("/")
					&& wtype.contains(".")) {
				deskData.wtype = wtype.substring(wtype.indexOf("/") + 1,
						wtype.indexOf("."));
			} else {
				deskData.wtype = wtype;
			}
			String icon = jsonObject.optString("icon", "");
			if (!TextUtils.isEmpty(icon) && icon.contains("/")
					&& icon.contains(".")) {
				deskData.icon = icon.substring(icon.indexOf("/") + 1,
						icon.indexOf("."));
			} else {
				deskData.icon = icon;
			}
			deskData.aname = jsonObject.optString("aname", "");
			deskData.ft = jsonObject.optString("ft", "");
			deskData.t = jsonObject.optString("t", "");
			// Strips degree signs, so "28°" is stored as "28".
			if(deskData.t!=null){
				deskData.t = deskData.t.replaceAll("°", "");
			}
			deskData.w = jsonObject.optString("w", "");
			deskData.r = jsonObject.optString("r", "");
			deskData.desc = jsonObject.optString("desc", "");
			deskData.showtime  = jsonObject.optString("showtime", "");
			deskData.showtime1 = jsonObject.optString("showtime1", "");
			deskData.showtime2 = jsonObject.optString("showtime2", "");
			deskData.showtime3 = jsonObject.optString("showtime3", "");
			deskData.showtime4 = jsonObject.optString("showtime4", "");
			// Any failure while reading the lists is swallowed, and the object is returned with
			// whatever entries were already added.
			try{
				if(jsonObject.has("dayList")){
					JSONArray day = jsonObject.getJSONArray("dayList");
					int dayCount = day.length();
					if(dayCount>0){
						deskData.dayList.clear();
						for(int i=0;i<dayCount;i++){
							// Only wtype, minT (from key "ft"), week, date, wd and wf are read;
							// the other DayForeData fields keep their "" defaults.
							DayForeData data = new DayForeData();
							data.wtype = day.getJSONObject(i).optString("wtype","");
							data.minT = day.getJSONObject(i).optString("ft","");
							data.week = day.getJSONObject(i).optString("week","");
							data.date = day.getJSONObject(i).optString("date","");
							data.wd = day.getJSONObject(i).optString("wd","");
							data.wf = day.getJSONObject(i).optString("wf","");
							deskData.dayList.add(data);
						}
					}
				}
				
				if(jsonObject.has("alarmList")){
					JSONArray alarm = jsonObject.getJSONArray("alarmList");
					int dayCount = alarm.length();
					// Only the first four alarms are used; further entries are ignored.
					if(dayCount>0){
						deskData.alarm_icon1 = alarm.getJSONObject(0).optString("icon","");
					}
					if(dayCount>1){
						deskData.alarm_icon2 = alarm.getJSONObject(1).optString("icon","");
					}
					if(dayCount>2){
						deskData.alarm_icon3 = alarm.getJSONObject(2).optString("icon","");
					}
					if(dayCount>3){
						deskData.alarm_icon4 = alarm.getJSONObject(3).optString("icon","");
					}
				}
			}catch(Exception e){
				
			}
			return deskData;
		}
		return null;
	}
}
