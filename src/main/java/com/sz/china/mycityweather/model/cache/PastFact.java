/*
 * Holds past observed temperature and rainfall series for one area, hourly and daily, as lists of
 * TimeValue in a shared singleton. setData rebuilds all four lists from a RequestResult while
 * holding the class lock. When the result is fresh, it stores the whole RequestResult in a static
 * map keyed by area id, stamped with the current time. useCache replays a stored result through
 * setData with cacheHit true, so the stored timestamp is left as it was.
 */
package com.sz.china.mycityweather.model.cache;

import com.sz.china.mycityweather.model.entity.TimeValue;
import com.sz.china.mycityweather.util.RequestResult;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PastFact {

    public static PastFact instance = new PastFact();

    public String updateTime = "";
    public CopyOnWriteArrayList<TimeValue> tempHour = new CopyOnWriteArrayList<TimeValue>();
    public CopyOnWriteArrayList<TimeValue> tempDay = new CopyOnWriteArrayList<TimeValue>();
    public CopyOnWriteArrayList<TimeValue> rainHour = new CopyOnWriteArrayList<TimeValue>();
    public CopyOnWriteArrayList<TimeValue> rainDay = new CopyOnWriteArrayList<TimeValue>();
    /**
     * Keyed by area id; a newer fresh result for the same area replaces the older entry and its
     * timestamp.
     */
    public static HashMap<String, CacheRequestResult> cacheDatas = new HashMap<String, CacheRequestResult>();

    public PastFact() {
    }

    private static void cache(String areaId, RequestResult rr) {
        if (null != rr) {
            cacheDatas.put(areaId, new CacheRequestResult(rr));
        }
    }

    public static CacheRequestResult getData(String areaId) {
        return cacheDatas.get(areaId);
    }

    public static void clearCache() {
        cacheDatas.clear();
    }

    /**
     * Returns false when the area has no entry or the entry holds no result, so the caller knows
     * to request again.
     */
    public static boolean useCache(String areaId) {
        CacheRequestResult rr = cacheDatas.get(areaId);
        if (rr != null) {
            if (rr.getData() != null) {
                instance.setData(areaId, rr.getData(), true);
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only that the fields are non-null, not that any list has entries, so a parse that
     * filled nothing still reports true.
     */
    public boolean haveDate() {
        if (updateTime != null && tempHour != null && tempDay != null && rainHour != null && rainDay != null) {
            return true;
        }
        return false;
    }

    public void setData(String areaId, RequestResult rr, boolean cacheHit) {
        if (null != rr) {
            // Locking on the class rather than the instance serialises every setData call, so one
            // area's series cannot mix with another's while the lists are cleared and refilled.
            synchronized (PastFact.class) {
                tempHour.clear();
                tempDay.clear();
                rainHour.clear();
                rainDay.clear();
                updateTime = rr.data.optString("updateTime");
                try {
                    // Each series is parsed in its own try block, so a missing or malformed array
                    // leaves only that series empty and the others still load.
                    JSONArray listArray = rr.data.getJSONArray("tempHour");
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject object = listArray.getJSONObject(i);
                        TimeValue timeValue = new TimeValue();
                        timeValue.time = object.optString("time");
                        timeValue.timeb = object.optString("timeb");
                        // value is required and value1 defaults to 0. An entry without a numeric
                        // value throws, which keeps the entries read before it and drops the rest
                        // of this series.
                        timeValue.value = object.getInt("value");
                        timeValue.value1 = object.optInt("value1");
                        tempHour.add(timeValue);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    JSONArray listArray = rr.data.getJSONArray("tempDay");
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject object = listArray.getJSONObject(i);
                        TimeValue timeValue = new TimeValue();
                        timeValue.time = object.optString("time");
                        timeValue.timeb = object.optString("timeb");
                        timeValue.value = object.getInt("value");
                        timeValue.value1 = object.optInt("value1");
                        tempDay.add(timeValue);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    JSONArray listArray = rr.data.getJSONArray("rainHour");
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject object = listArray.getJSONObject(i);
                        TimeValue timeValue = new TimeValue();
                        timeValue.time = object.optString("time");
                        timeValue.timeb = object.optString("timeb");
                        timeValue.value = object.getInt("value");
                        timeValue.value1 = object.optInt("value1");
                        rainHour.add(timeValue);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    JSONArray listArray = rr.data.getJSONArray("rainDay");
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject object = listArray.getJSONObject(i);
                        TimeValue timeValue = new TimeValue();
                        timeValue.time = object.optString("time");
                        timeValue.timeb = object.optString("timeb");
                        timeValue.value = object.getInt("value");
                        timeValue.value1 = object.optInt("value1");
                        rainDay.add(timeValue);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Caching happens even if some series failed, because each failure is caught
                // above; only a null result skips caching entirely.
                if (!cacheHit) {
                    cache(areaId, rr);
                }
            }
        }

    }
}
