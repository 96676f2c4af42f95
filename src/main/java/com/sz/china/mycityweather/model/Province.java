/*
 * Parses a JSON object's "list" array into ProvinceData name and id pairs, held in one shared
 * static instance whose list is replaced on every setData call.
 */
package com.sz.china.mycityweather.model;

import com.sz.china.mycityweather.model.entity.ProvinceData;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Province {

    public static Province instance = new Province();

    public CopyOnWriteArrayList<ProvinceData> list = new
            CopyOnWriteArrayList<ProvinceData>();

    public void setData(String json) {

        // Cleared before parsing, so malformed JSON leaves the list empty or holding only the
        // entries added before the failure.
        list.clear();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("list");

            int size = array.length();

            // Starts at index 1, so the first array entry is never added; an array of 35 objects
            // yields 34 entries.
            for (int i = 1; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);

                String proName = obj.optString("provName");
                ProvinceData dta = new ProvinceData(proName, obj.optString
                        ("provId"));
                list.add(dta);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
