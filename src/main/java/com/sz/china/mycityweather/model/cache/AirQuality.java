/*
 * Keeps the latest air-quality report in a shared singleton. setData parses a JSON string into the
 * summary fields and a list of AirQualityData entries. Fresh data, passed with cacheHit false, is
 * also written to shared preferences under KEY_KQZL so it can be fed back later with cacheHit
 * true.
 */
package com.sz.china.mycityweather.model.cache;

import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.entity.AirQualityData;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AirQuality {

    public static AirQuality instance = new AirQuality();

    public String infoall = "";
    public String sdate = "";
    public CopyOnWriteArrayList<AirQualityData> dataList = new CopyOnWriteArrayList<AirQualityData>();
    public boolean dataRefreshed = false;// 数据是否刷新了

    public AirQuality() {
    }

    public void setData(String data, boolean cacheHit) {
        // The list is emptied before parsing, so a failed parse leaves it empty or holding only
        // the entries read before the error, while infoall and sdate keep whatever was assigned.
        dataList.clear();
        try {
            JSONObject all = new JSONObject(data);
            infoall = all.optString("infoall");
            sdate = all.optString("sdate");
            JSONArray listArray = all.getJSONArray("list");
            int listLen = listArray.length();
            for (int i = 0; i < listLen; i++) {
                JSONObject object = listArray.getJSONObject(i);
                AirQualityData info = new AirQualityData(object.optString("api"), object.optString("grade"), object.optString("areapic"), object.optString("health"), object.optString("areaname"), object.optString("measure"), object.optString("pollutant"));
                dataList.add(info);
            }
            // Reached only when the whole list parsed; any exception skips both the flag and the
            // save.
            if (!cacheHit) {
                dataRefreshed = true;
                SharedPreferenceUtils.saveString("KEY_KQZL", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
