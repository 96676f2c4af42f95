/*
 * Applies a weather summary JSON to cities already stored in the local database, then returns
 * every stored city. Each JSON entry is matched to a stored city by cityid. Ids with no stored
 * city are skipped, not inserted.
 */
package com.sz.china.mycityweather.model;

import android.text.TextUtils;

import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCityWeather {

    /**
     * Returns all stored cities, not only those named in the JSON. A null input, a missing "list"
     * array, or any exception during parsing or database access returns an immutable empty list.
     * Cities updated before the failure keep their updates.
     */
    public static List<City> setData(String getweather) {
        try {
            if (getweather != null) {
                JSONObject objectjson = new JSONObject(getweather);
                JSONArray weather = objectjson.getJSONArray("list");
                int len = weather.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = weather.getJSONObject(i);
                    String cityId = obj.optString("cityid");
                    String cityName = obj.optString("cityName");
                    String desc = obj.optString("desc");
                    String minT = obj.optString("minT");
                    String maxT = obj.optString("maxT");
                    String wtype = obj.optString("wtype");
                    String wnownew = obj.optString("wnownew");
                    // Only the exact string "1" marks the located city; any other value, or a
                    // missing key, gives false.
                    String strauto = obj.optString("isauto");
                    boolean isAuto = false;// 是否是定位城市
                    if (!TextUtils.isEmpty(strauto) && strauto.equals("1")) {
                        isAuto = true;
                    }
                    // A missing or non-numeric cityType becomes 2.
                    int cityType = obj.optInt("cityType", 2);
                    City city = CityDB.getInstance().getCity(cityId);
                    if(city != null){
                        // An empty name keeps the stored name. The other fields are overwritten
                        // even when the JSON gives them empty strings.
                        if (!TextUtils.isEmpty(cityName)) {
                            city.cityName = cityName;
                        }
                        city.desc = desc;
                        city.minT = minT;
                        city.maxT = maxT;
                        city.wtype = wtype;
                        city.cityType = cityType;
                        city.wnownew = wnownew;
                        city.isAuto = isAuto;
                        CityDB.getInstance().updateCity(city);
                    }
                }
                List<City> mcityList = CityDB.getInstance().getAllCities();
                return mcityList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  Collections.emptyList();
    }
}
