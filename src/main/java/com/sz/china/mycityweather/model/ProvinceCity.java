/*
 * Parses a JSON "list" array into ProvinceCityData entries on one shared static instance, keeping
 * only cities whose "issele" field is present and non-empty.
 */
package com.sz.china.mycityweather.model;

import android.text.TextUtils;

import com.sz.china.mycityweather.model.entity.ProvinceCityData;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvinceCity {


    public static ProvinceCity instance = new ProvinceCity();
    public CopyOnWriteArrayList<ProvinceCityData> list = new
            CopyOnWriteArrayList<ProvinceCityData>();

    public void setData(String json) {
        // Cleared first, so a parse failure leaves only the cities added before it.
        list.clear();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("list");
            int size = array.length();

            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);

                ProvinceCityData data = new ProvinceCityData(
                        obj.optString("cityid"), obj.optString("cityName"),
                        obj.optString("issele")
                );
                // optString yields an empty string for a missing key, so entries without "issele"
                // are built but dropped; three objects of which one lacks it give two entries.
                if (!TextUtils.isEmpty(obj.optString("issele"))) {
                    list.add(data);
                }

            }
        } catch (Exception e) {

            e.printStackTrace();
        }


    }
}
