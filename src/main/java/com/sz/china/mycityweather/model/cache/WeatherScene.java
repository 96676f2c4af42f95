/*
 * Holds current observations for six elements (temperature, rainfall, wind, humidity, pressure and
 * visibility) in a static singleton, each as a map from area name to WeatherSceneData. setData
 * parses a JSON list and picks the map for each entry by its Chinese name. It then replaces that
 * map's contents with a city-wide entry plus one entry per sub-area. For fresh data, it also sets
 * dataRefreshed and saves the JSON in shared preferences. loadAreaBitmaps then calls getBitmap on
 * each map's entry for one area.
 */
package com.sz.china.mycityweather.model.cache;

import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.entity.WeatherSceneData;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 天气实况
 */
public class WeatherScene {
	public static WeatherScene instance = new WeatherScene();

	public String dataTime = "";
	public int y = 0;
	public int x = 0;
	public ConcurrentHashMap<String, WeatherSceneData> qw = new ConcurrentHashMap<String, WeatherSceneData>();
	public ConcurrentHashMap<String, WeatherSceneData> yl = new ConcurrentHashMap<String, WeatherSceneData>(
			12);
	public ConcurrentHashMap<String, WeatherSceneData> f = new ConcurrentHashMap<String, WeatherSceneData>(
			12);
	public ConcurrentHashMap<String, WeatherSceneData> sd = new ConcurrentHashMap<String, WeatherSceneData>(
			12);
	public ConcurrentHashMap<String, WeatherSceneData> qy = new ConcurrentHashMap<String, WeatherSceneData>(
			12);
	public ConcurrentHashMap<String, WeatherSceneData> njd = new ConcurrentHashMap<String, WeatherSceneData>(
			12);
	public boolean dataRefreshed = false;

	public void setData(String json, boolean isCache) {
		try {
			// dataTime, x and y are overwritten before the list is checked. A response without a
			// list therefore changes them but leaves the maps and the saved copy as they were.
			JSONObject jobj = new JSONObject(json);
			dataTime = jobj.optString("dataTime");
			y = jobj.optInt("y");
			x = jobj.optInt("x");

			JSONArray jarr = null;
			try {
				jarr = jobj.getJSONArray("list");
			} catch (Exception e) {
			}

			if (jarr == null || jarr.length() < 1) {
				return;
			}

			int count = jarr.length();
			for (int i = 0; i < count; i++) {
				JSONObject jo = null;
				try {
					jo = jarr.getJSONObject(i);
				} catch (Exception e) {
				}

				if (jo == null) {
					continue;
				}
				// Spaces are removed so that a name such as "气 温" still matches its element.
				String key = jo.optString("name").replace(" ", "");

				// The top-level entry uses the response's x and y with the area name "全市". Its
				// line3 is copied into every sub-area entry below.
				WeatherSceneData dt = new WeatherSceneData(x, y, "全市",
						jo.optString("pic"), jo.optString("line1"),
						jo.optString("line2"), jo.optString("line3"), dataTime);
				ConcurrentHashMap<String, WeatherSceneData> target = null;
				if ("气温".equals(key)) {
					target = qw;
				} else if ("雨量".equals(key)) {
					target = yl;
				} else if ("风".equals(key)) {
					target = f;
				} else if ("湿度".equals(key)) {
					target = sd;
				} else if ("气压".equals(key)) {
					target = qy;
				} else if ("能见度".equals(key)) {
					target = njd;
				}
				
				// Entries whose names match none of the six elements are skipped.
				if (target == null) {
					continue;
				}
				// The map is cleared only for elements that appear in the response, so an element
				// absent from this response keeps its previous entries.
				target.clear();
				target.put(dt.name, dt);
				
				JSONArray cityArr = null;
				try {
					cityArr = jo.getJSONArray("sublist");
				} catch (Exception e) {
				}
				if (cityArr != null) {
					int cityCount = cityArr.length();
					for (int k = 0; k < cityCount; k++) {
						// This getJSONObject call is not guarded. A bad sub-item throws to the
						// outer catch, which ends the parse before anything is saved.
						jo = cityArr.getJSONObject(k);
						String name = jo.optString("name").replace(" ", "");
						WeatherSceneData dtData = new WeatherSceneData(
								jo.optInt("x"), jo.optInt("y"), name, jo
										.optString("pic"),
								jo.optString("line1"), jo.optString("line2"),
								dt.line3, dataTime);
						target.put(name, dtData);
					}
				}
			}
			if (!isCache) {
				dataRefreshed = true;
				SharedPreferenceUtils.saveString(
						"KEY_TQSK", json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载某一区域的图片信息
	 * 
	 * @param areaName 区县名
	 */
	public void loadAreaBitmaps(String areaName) {
		// Each getBitmap result is discarded, and any map without an entry for the area is
		// skipped.
		WeatherSceneData bmd = qw.get(areaName);
		if (bmd != null) {
			bmd.getBitmap();
		}

		bmd = yl.get(areaName);
		if (bmd != null) {
			bmd.getBitmap();
		}

		bmd = f.get(areaName);
		if (bmd != null) {
			bmd.getBitmap();
		}

		bmd = sd.get(areaName);
		if (bmd != null) {
			bmd.getBitmap();
		}

		bmd = qy.get(areaName);
		if (bmd != null) {
			bmd.getBitmap();
		}

		bmd = njd.get(areaName);
		if (bmd != null) {
			bmd.getBitmap();
		}
	}
}
