/*
 * Keeps the sunrise and sunset display values in a static singleton, and the raw JSON for each
 * caller-supplied key in a concurrent map. setData copies each field from the JSON and stores a
 * fresh string. useCache reports whether a stored string exists and, if one does, replays it
 * through setData without storing it again.
 */
package com.sz.china.mycityweather.model.cache;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日出日落
 */
public class SunSet {
	public static ConcurrentHashMap<String, CacheRequestResultNew> cacheDatas = new ConcurrentHashMap<String, CacheRequestResultNew>();

	private static void cache(final String cacheKey, String json) {
		if (json != null) {
			cacheDatas.put(cacheKey, new CacheRequestResultNew(json));
		}
	}

	public static CacheRequestResultNew getData(final String cacheKey) {
		return cacheDatas.get(cacheKey);
	}

	public static void clearCache() {
		cacheDatas.clear();
	}

	public static boolean useCache(final String cacheKey) {
		CacheRequestResultNew entity = cacheDatas.get(cacheKey);
		if (entity == null || entity.getData() == null) {
			return false;
		}
		instance.setData(cacheKey, entity.getData(), true);
		return true;
	}

	public static SunSet instance = new SunSet();

	public String sday = "";
	public String show0 = "";
	public String show1 = "";
	public String show1_1 = "";
	public String show2 = "";
	public String show3 = "";
	public String sunup = "";
	public String sundown = "";
	public String monthup = "";
	public String monthdown = "";
	public String updateTime = "";
	public boolean islist = false;// 是否展开日出日落

	public void setData(String cacheKey, String strData, boolean cache) {
		if (strData != null) {
			// Locks the class rather than the instance, so only one setData call on any SunSet
			// runs at a time.
			synchronized (SunSet.class) {
				try {
					JSONObject json = new JSONObject(strData);
					sday = json.optString("sday");
					show0 = json.optString("show0");
					show1 = json.optString("show1");
					show1_1 = json.optString("show1_1");
					show2 = json.optString("show2");
					show3 = json.optString("show3");
					sunup = json.optString("sunup");
					sundown = json.optString("sundown");
					monthup = json.optString("monthup");
					monthdown = json.optString("monthdown");
					updateTime = json.optString("updateTime");
					// getInt throws when "islist" is absent or not numeric, which leaves islist
					// unchanged. The value 1 means true and any other number means false.
					islist = json.getInt("islist") == 1 ? true : false;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This sits outside the try, so a fresh string is stored even when it failed to
				// parse.
				if (!cache) {
					cache(cacheKey, strData);
				}
			}
		}
	}
}
