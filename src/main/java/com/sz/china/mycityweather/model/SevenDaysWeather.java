/*
 * Parses a seven-day forecast JSON object into DayForeData entries and a matching table of integer
 * minimum and maximum temperatures, all on one shared static instance. setData resets the list and
 * the two notice strings, then reads the day1 to day7 sub-objects in order and adds one entry per
 * day. Each day's temperatures are parsed before its entry is added, so the first failure stops
 * parsing and the list holds only the days before it.
 */
package com.sz.china.mycityweather.model;

import com.sz.china.mycityweather.model.cityallmessage.DayForeData;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class SevenDaysWeather {


	public static SevenDaysWeather instance = new SevenDaysWeather();

	/**
	 * Row i holds day i+1: column 0 is minT, column 1 is maxT; for minT "-3" and maxT "5", row 0
	 * becomes {-3, 5}. setData does not reset the rows, so rows from a failed day onward keep
	 * whatever an earlier call stored.
	 */
	public int[][] sevenWeather = new int[7][2];

	public String pointOutTime = "";
	public String pointOut = "";

	public CopyOnWriteArrayList<DayForeData> list = new
			CopyOnWriteArrayList<DayForeData>();

	public void setData(String json) {
		// Reset before parsing so values from an earlier response do not survive a failed parse.
		list.clear();
		pointOutTime = "";
		pointOut = "";

		try {
			JSONObject root = new JSONObject(json);
			pointOutTime = root.optString("pointOutTime");
			pointOut = root.optString("pointOut");

			// getJSONObject throws when a day key is missing, which jumps to the catch and skips
			// that day and all later ones.
			JSONObject obj = root.getJSONObject("day1");

			DayForeData info = new DayForeData(
					obj.optString("desc", ""),
					obj.optString("desc_en", ""),
					obj.optString("minT"),
					obj.optString("wtype", ""),
					obj.optString("date", ""),
					obj.optString("maxT"),
					obj.optString("week", ""),
					obj.optString("week_en", ""),
					obj.optString("wd", ""),
					obj.optString("wd_en", ""),
					obj.optString("wf", ""),
					obj.optString("wf_en", "")
			);

			// optString returns an empty string for a missing minT or maxT, and Integer.parseInt
			// then throws NumberFormatException, so this day's entry is never added. If minT
			// parses but maxT fails, column 0 of the row is already updated.
			sevenWeather[0][0] = Integer.parseInt(obj.optString("minT"));
			sevenWeather[0][1] = Integer.parseInt(obj.optString("maxT"));

			// Added only once both temperatures parsed, so list.get(i) matches sevenWeather[i] for
			// every i below list.size().
			list.add(info);

			JSONObject obj1 = root.getJSONObject("day2");

			DayForeData info1 = new DayForeData(
					obj1.optString("desc", ""),
					obj1.optString("desc_en", ""),
					obj1.optString("minT"),
					obj1.optString("wtype", ""),
					obj1.optString("date", ""),
					obj1.optString("maxT"),
					obj1.optString("week", ""),
					obj1.optString("week_en", ""),
					obj1.optString("wd", ""),
					obj1.optString("wd_en", ""),
					obj1.optString("wf", ""),
					obj1.optString("wf_en", "")
			);

			// Same steps as day1, filling row 1; the later days repeat this for rows 2 to 6.
			sevenWeather[1][0] = Integer.parseInt(obj1.optString("minT"));
			sevenWeather[1][1] = Integer.parseInt(obj1.optString("maxT"));

			list.add(info1);


			JSONObject obj2 = root.getJSONObject("day3");

			DayForeData info2 = new DayForeData(
					obj2.optString("desc", ""),
					obj2.optString("desc_en", ""),
					obj2.optString("minT"),
					obj2.optString("wtype", ""),
					obj2.optString("date", ""),
					obj2.optString("maxT"),
					obj2.optString("week", ""),
					obj2.optString("week_en", ""),
					obj2.optString("wd", ""),
					obj2.optString("wd_en", ""),
					obj2.optString("wf", ""),
					obj2.optString("wf_en", "")
			);

			sevenWeather[2][0] = Integer.parseInt(obj2.optString("minT"));
			sevenWeather[2][1] = Integer.parseInt(obj2.optString("maxT"));


			list.add(info2);


			JSONObject obj3 = root.getJSONObject("day4");

			DayForeData info3 = new DayForeData(
					obj3.optString("desc", ""),
					obj3.optString("desc_en", ""),
					obj3.optString("minT"),
					obj3.optString("wtype", ""),
					obj3.optString("date", ""),
					obj3.optString("maxT"),
					obj3.optString("week", ""),
					obj3.optString("week_en", ""),
					obj3.optString("wd", ""),
					obj3.optString("wd_en", ""),
					obj3.optString("wf", ""),
					obj3.optString("wf_en", "")
			);

			sevenWeather[3][0] = Integer.parseInt(obj3.optString("minT"));
			sevenWeather[3][1] = Integer.parseInt(obj3.optString("maxT"));

			list.add(info3);


			JSONObject obj4 = root.getJSONObject("day5");

			DayForeData info4 = new DayForeData(
					obj4.optString("desc", ""),
					obj4.optString("desc_en", ""),
					obj4.optString("minT"),
					obj4.optString("wtype", ""),
					obj4.optString("date", ""),
					obj4.optString("maxT"),
					obj4.optString("week", ""),
					obj4.optString("week_en", ""),
					obj4.optString("wd", ""),
					obj4.optString("wd_en", ""),
					obj4.optString("wf", ""),
					obj4.optString("wf_en", "")
			);

			sevenWeather[4][0] = Integer.parseInt(obj4.optString("minT"));
			sevenWeather[4][1] = Integer.parseInt(obj4.optString("maxT"));

			list.add(info4);


			JSONObject obj5 = root.getJSONObject("day6");

			DayForeData info5 = new DayForeData(
					obj5.optString("desc", ""),
					obj5.optString("desc_en", ""),
					obj5.optString("minT"),
					obj5.optString("wtype", ""),
					obj5.optString("date", ""),
					obj5.optString("maxT"),
					obj5.optString("week", ""),
					obj5.optString("week_en", ""),
					obj5.optString("wd", ""),
					obj5.optString("wd_en", ""),
					obj5.optString("wf", ""),
					obj5.optString("wf_en", "")
			);

			sevenWeather[5][0] = Integer.parseInt(obj5.optString("minT"));
			sevenWeather[5][1] = Integer.parseInt(obj5.optString("maxT"));

			list.add(info5);

			JSONObject obj6 = root.getJSONObject("day7");

			DayForeData info6 = new DayForeData(
					obj6.optString("desc", ""),
					obj6.optString("desc_en", ""),
					obj6.optString("minT"),
					obj6.optString("wtype", ""),
					obj6.optString("date", ""),
					obj6.optString("maxT"),
					obj6.optString("week", ""),
					obj6.optString("week_en", ""),
					obj6.optString("wd", ""),
					obj6.optString("wd_en", ""),
					obj6.optString("wf", ""),
					obj6.optString("wf_en", "")
			);

			sevenWeather[6][0] = Integer.parseInt(obj6.optString("minT"));
			sevenWeather[6][1] = Integer.parseInt(obj6.optString("maxT"));

			list.add(info6);


		} catch (Exception e) {
			// Failures are only printed; callers get no signal and see whatever was filled before
			// the exception.
			e.printStackTrace();
		}


	}
}
