/*
 * Parses a JSON "list" array into ZiDongData name and content pairs on one shared static instance.
 */
package com.sz.china.mycityweather.model;

import com.sz.china.mycityweather.model.entity.ZiDongData;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZiDongMessage {

    public static ZiDongMessage instance = new ZiDongMessage();

    public CopyOnWriteArrayList<ZiDongData> list = new
            CopyOnWriteArrayList<ZiDongData>();

    public void setData(String json) {

        // A null argument returns before clearing, so the previous list stays; any other input
        // clears the list first.
        if (json == null)
            return;

        list.clear();
        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray array = jsonObject.getJSONArray("list");

            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                // Each entry's "list" value is read with optString, so a nested value is passed on
                // as its JSON text and a missing one as an empty string.
                ZiDongData data = new ZiDongData(obj.optString("name"),
                        obj.optString("list"));

                list.add(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
