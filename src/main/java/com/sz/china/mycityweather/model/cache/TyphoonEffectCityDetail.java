/*
 * Holds the current weather, the multi-day forecast and the alarm signals of one typhoon-affected
 * city in a volatile singleton. The raw JSON is kept for each caller-supplied key in a static map.
 * setData parses a JSON string into the scalar fields, rebuilds the forecast and alarm lists, and
 * stores a fresh string under the key. useCache replays a stored string through setData and
 * returns whether one was found. toString and getShareContent format the parsed fields as text.
 */
package com.sz.china.mycityweather.model.cache;

import android.text.TextUtils;

import com.sz.china.mycityweather.model.cityallmessage.AlarmSignalData;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TyphoonEffectCityDetail {
	public static HashMap<String, CacheString> cacheDatas = new HashMap<String, CacheString>();

	private static void cache(String cacheKey, String json) {
		if (json != null) {
			cacheDatas.put(cacheKey, new CacheString(json));
		}
	}

	public static CacheString getCacheString(final String cacheKey) {
		return cacheDatas.get(cacheKey);
	}

	public static void clearCache() {
		cacheDatas.clear();
	}

	/**
	 * Returns false for a missing or empty entry, so the caller knows it must fetch the data
	 * instead.
	 */
	public static boolean useCache(final String cacheKey) {
		CacheString entity = cacheDatas.get(cacheKey);
		if (entity == null || TextUtils.isEmpty(entity.getData())) {
			return false;
		}
		instance.setData(cacheKey, entity.getData(), true);
		return true;
	}

	public static volatile TyphoonEffectCityDetail instance = new TyphoonEffectCityDetail();

	public String cityid = "";
	public String cityName = "";
	public String wnowType = "";
	public String wnowIcon = "";
	public String wwCN = "";			//天气现象的中文描叙
	public String wg = "";
	public String wf = "";
	public String t = "";
	public String rh = "";
	public String v = "";
	public String pa = "";
	public String r24h = "";
	public String currTime = "";
	public CopyOnWriteArrayList<TyphoonEffectCityForeInfo> forelist = new CopyOnWriteArrayList<TyphoonEffectCityForeInfo>();
	public CopyOnWriteArrayList<AlarmSignalData> alarmList = new CopyOnWriteArrayList<AlarmSignalData>();

	/**
	 * Synchronized on the instance so that a replay and a fresh parse cannot interleave their list
	 * rebuilds.
	 */
	public synchronized void setData(String KEY, String s, boolean cache) {
		if (TextUtils.isEmpty(s)) {
			return;
		}
		JSONObject json = null;
		try {
			json = new JSONObject(s);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A string that is not valid JSON leaves every field and both lists untouched, and it is
		// not cached.
		if (json == null) {
			return;
		}

		cityid = json.optString("cityid");
		cityName = json.optString("cityName");
		wnowType = json.optString("wnowType");
		// The icon is read from the "wnowIconNew" key.
		wnowIcon = json.optString("wnowIconNew");
		wwCN = json.optString("wwCN");
		wg = json.optString("wg");
		wf = json.optString("wf");
		t = json.optString("t");
		rh = json.optString("rh");
		v = json.optString("v");
		pa = json.optString("pa");
		r24h = json.optString("r24h");
		currTime = json.optString("currTime");

		// Cleared before parsing, so a response without a "forelist" array leaves the forecast
		// empty rather than stale. The exception from getJSONArray is caught.
		forelist.clear();
		try {
			JSONArray arr = json.getJSONArray("forelist");
			if (arr != null && arr.length() > 0) {
				int count = arr.length();
				for (int i = 0; i < count; i++) {
					JSONObject jo = arr.getJSONObject(i);
					String date = jo.optString("date");// 09.01
					String week = jo.optString("week");// 周五
					String wtype = jo.optString("wtype");// D1
					String desc = jo.optString("desc");// 小雨
					String maxT = jo.optString("maxT");// 25
					String minT = jo.optString("minT");// 24
					TyphoonEffectCityForeInfo foreinfo = new TyphoonEffectCityForeInfo(
							date, week, wtype, desc, maxT, minT);
					forelist.add(foreinfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		alarmList.clear();
		try {
			JSONArray arr = json.getJSONArray("alarmList");
			if (arr != null && arr.length() > 0) {
				int count = arr.length();
				for (int i = 0; i < count; i++) {
					JSONObject jo = arr.getJSONObject(i);
					String name = jo.optString("name");
					String icon = jo.optString("icon");
					// Each alarm gets its position in the array as a string ("0", "1" and so on),
					// with an empty third argument.
					AlarmSignalData asd = new AlarmSignalData(name, icon, "", i
							+ "");
					alarmList.add(asd);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs even when either array was missing, because those failures are caught separately.
		if (!cache) {
			cache(KEY, s);
		}
	}

	@Override
	public String toString() {
		return "[" + cityName + " : " + wnowType + ", " + wwCN + ", 风级=" + wg
				+ ", 风速=" + wf + ", 气温=" + t + ", 湿度=" + rh + ", 能见度=" + v
				+ ", 气压=" + pa + ", 24小时降雨量=" + r24h + ", 当前时间=" + currTime
				+ ", 未来几天天气=" + forelist.toString() + "]";
	}

	public String getShareContent() {
		return "(" + cityName + " : " + wnowType + ", " + wwCN + ", 气温:" + t
				+ ", 24小时降雨量:" + r24h + ")";
	}

	// forecast
	public static class TyphoonEffectCityForeInfo {
		public TyphoonEffectCityForeInfo(String d, String w, String wt,
				String de, String ma, String mi) {
			date = d;// 08.31
			week = w;// 周一
			wtype = wt;// D0
			desc = de;// 小雨
			maxT = ma;// 28.0
			minT = mi;// 24.5
		}

		public String date = "";
		public String week = "";
		public String wtype = "";
		public String desc = "";
		public String maxT = "";
		public String minT = "";

		/**
		 * A day with a minT of "24" and a maxT of "25" prints its range as "24~25℃".
		 */
		@Override
		public String toString() {
			return "[" + date + " " + week + " " + desc + " " + minT + "~"
					+ maxT + "℃]";
		}
	}
}
