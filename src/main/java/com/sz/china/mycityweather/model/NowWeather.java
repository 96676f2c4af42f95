/*
 * Holds the current weather of one station in a single shared instance. setData fills it from a
 * JSON string, and clear resets the text fields to empty strings. Missing keys become empty
 * strings, and the wind direction code ww also selects a compass bitmap resource.
 */
package com.sz.china.mycityweather.model;

import android.graphics.Bitmap;

import com.sz.china.mycityweather.util.PicUtil;

import org.json.JSONObject;

public class NowWeather {

    /**
     * Shared mutable instance: setData and clear change it in place, with no synchronisation.
     */
    public static NowWeather instance = new NowWeather();
    public String stationName = "";
    public String date = "";
    public String week = "";
    public String t = "";
    public String rh = "";
    public String wf = "";
    public String wg = "";
    public String ww = "";
    public String wwCN = "";
    public String r24h = "";
    public String pa = "";
    public String v = "";
    public String currTime = "";
    public Bitmap bitmap;

    public void setData(String getweather) {
        try {
            JSONObject obj = new JSONObject(getweather);
            wg = obj.optString("wg");
            rh = obj.optString("rh");
            date = obj.optString("date");
            wwCN = obj.optString("wwCN");
            r24h = obj.optString("r24h");
            v = obj.optString("v");
            // Lower-cased to fit Android resource naming; for example "NE" leads to "compass_ne".
            ww = obj.optString("ww").toLowerCase();
            bitmap = PicUtil.getRes("compass_" + ww);
            t = obj.optString("t");
            pa = obj.optString("pa");
            currTime = obj.optString("currTime");
            stationName = obj.optString("stationName");
            wf = obj.optString("wf");
            week = obj.optString("week");
        } catch (Exception e) {
            // On malformed or null input the text fields are reset, but bitmap keeps the value
            // from the previous successful call.
            clear();
            e.printStackTrace();
        }
    }

    public void clear() {
        wg = "";
        rh = "";
        date = "";
        wwCN = "";
        r24h = "";
        v = "";
        ww = "";
        t = "";
        pa = "";
        currTime = "";
        stationName = "";
        wf = "";
        week = "";
    }

}
