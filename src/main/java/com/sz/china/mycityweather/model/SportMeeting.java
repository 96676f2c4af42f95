/*
 * Parses a JSON "list" array into SportMeetingData entries on one shared static instance,
 * replacing the previous list on every call.
 */
package com.sz.china.mycityweather.model;

import com.sz.china.mycityweather.model.entity.SportMeetingData;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportMeeting {


    public static SportMeeting instance = new SportMeeting();
    public CopyOnWriteArrayList<SportMeetingData> list = new
            CopyOnWriteArrayList<SportMeetingData>();

    public void setData(String json) {
        list.clear();
        // Prints the list size to standard output before and after parsing; the first print is
        // always 0 because of the clear.
        System.out.println("dycg size:" + list.size());
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("list");
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);

                // The icon name is lowercased; optString gives an empty string for a missing key,
                // so toLowerCase always has a string to work on.
                SportMeetingData data = new SportMeetingData(obj.optString
                        ("cname"), obj.optString("ename"), obj.optString
                        ("obtid"), obj.optString("iscurr"), obj.optString
                        ("cgx"), obj.optString("cgy"), obj.optString("icon")
                        .toLowerCase());

                list.add(data);

            }

            System.out.println("dycg size:" + list.size());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
