/*
 * Holds one area's weather summary and hourly forecast for display, plus a static in-memory cache
 * of raw responses keyed by area id. setData parses a JSON response into a flat map of summary
 * strings and a list of row maps. It stores the raw text in cacheDatas only when the data came
 * from the network. useCache replays a stored string through setData with cacheHit true, so the
 * entry keeps its original timestamp.
 */
package com.sz.china.mycityweather.model.cache;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaWeather {

    public static AreaWeather instance = new AreaWeather();

    public Map<String, Object> map = new ConcurrentHashMap<String, Object>();
    public CopyOnWriteArrayList<Map<String, Object>> list = new CopyOnWriteArrayList<Map<String, Object>>();
    public int curId = 0;
    /**
     * Each CacheString records when it was stored, so age checks measure from the first fresh
     * response, not from later replays.
     */
    public static HashMap<String, CacheString> cacheDatas = new HashMap<String, CacheString>();

    public AreaWeather() {
    }

    private static void cache(String areaId, String data) {
        // Null or empty text is not cached, so useCache cannot later replay an empty response.
        if (!TextUtils.isEmpty(data)) {
            cacheDatas.put(areaId, new CacheString(data));
        }
    }

    public static CacheString getCacheString(String areaId) {
        return cacheDatas.get(areaId);
    }

    public static void clearCache() {
        cacheDatas.clear();
    }

    /**
     * Returns false when the area has no entry or its text is empty, telling the caller a fresh
     * request is needed.
     */
    public static boolean useCache(String areaId) {
        CacheString cache = cacheDatas.get(areaId);
        if (cache != null) {
            String data = cache.getData();
            if (!TextUtils.isEmpty(data)) {
                instance.setData(areaId, data, true);
                return true;
            }
        }
        return false;
    }

    public void setData(String areaId, String data, boolean cacheHit) {
        if (null != data) {
            // The summary map and the hourly list are both cleared first, so a response
            // without hourForeList leaves the list empty.
            map.clear();
            list.clear();
            try {
                JSONObject rt24Object = new JSONObject(data);
                map.put("title", rt24Object.optString("title"));
                map.put("desc", rt24Object.optString("desc"));
                map.put("stime", rt24Object.optString("stime"));
                map.put("minRh", rt24Object.optString("minRh"));
                map.put("areaid", rt24Object.optString("areaid"));
                map.put("minT", rt24Object.optString("minT"));
                map.put("wtype", rt24Object.optString("wtype"));
                map.put("maxRh", rt24Object.optString("maxRh"));
                map.put("maxT", rt24Object.optString("maxT"));
                map.put("ww", rt24Object.optString("ww"));
                map.put("wf", rt24Object.optString("wf"));
                map.put("areaName", rt24Object.optString("areaName"));
                // r24h defaults to "0" when absent, while every other summary key becomes an empty
                // string.
                map.put("r24h", rt24Object.optString("r24h", "0"));
                JSONArray fineArray = rt24Object.getJSONArray("hourForeList");
                int fineLen = fineArray.length();
                list.clear();
                if (fineLen > 0) {
                    // group hourly entries into rows of seven
                    Map<String, Object> map = null;
                    for (int i = 0; i < fineLen; i++) {
                        // Row keys use suffixes 1 to 7. With 10 hourly entries, indexes 0 to 6
                        // fill t1 to t7 of the first row, which is added at index 6. Indexes 7 to
                        // 9 fill t1 to t3 of a second row, which is added at index 9 as the last
                        // entry, giving two rows.
                        if (i % 7 == 0) {
                            map = new HashMap<String, Object>();
                        }
                        map.put("t" + (i % 7 + 1), fineArray.getJSONObject(i).optString("t"));
                        map.put("hour" + (i % 7 + 1), fineArray.getJSONObject(i).optString("hour"));
                        map.put("wtype" + (i % 7 + 1), fineArray.getJSONObject(i).optString("wtype"));
                        map.put("rain" + (i % 7 + 1), fineArray.getJSONObject(i).optString("rain"));
                        if ((i % 7 == 6) || (i == fineLen - 1)) {
                            list.add(map);
                        }
                    }
                }
                // Only fresh data is cached, and only when parsing got this far. A missing
                // hourForeList throws earlier, which leaves the summary map filled but nothing
                // stored.
                if (!cacheHit) {
                    cache(areaId, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
