/*
 * Wraps Gson and org.json conversions between JSON text, maps, beans and lists, turning parse and
 * serialize failures into a logged error and a null or empty result instead of a thrown exception.
 */
package com.sz.china.mycityweather.netdata;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sz.china.mycityweather.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtil {

	public static String parseMapToJson(Map<?, ?> map) {
		try{
			Gson gson = new Gson();
			return gson.toJson(map);
		}catch(Exception e){
            LogUtil.e(GsonUtil.class,e.getMessage());
			e.printStackTrace();
		}
		return null;
	}
	
	public static <T> T parseJsonToBean(String json, Class<T> cls) {
		Gson gson = new Gson();
		T t = null;
		try {
			t = gson.fromJson(json, cls);
		} catch(Exception e) {
            LogUtil.e(GsonUtil.class,e.getMessage());
			e.printStackTrace();
		}
		return t;
	}
	
	public static String parseBeanToJson(Object obj) {
		Gson gson = new Gson();
		String jsonStr = null;
		try {
			jsonStr = gson.toJson(obj);
		} catch(Exception e){
            LogUtil.e(GsonUtil.class,e.getMessage());
			e.printStackTrace();
		}
		return jsonStr;
	}
	
	/**
	 * Parses the text as one JSON array and converts each element to cls; if any element fails,
	 * the whole result is null rather than a partial list, while "[]" gives an empty list.
	 */
	public static <T> List<T> fromJsonArray(String jsonArrayStr, Class<T> cls) {
		List<T> list = null;
		try {
			list = new ArrayList<T>();
			JsonArray array = new JsonParser().parse(jsonArrayStr).getAsJsonArray();
			for(final JsonElement elem : array) {
				list.add(new Gson().fromJson(elem, cls));
			}
		} catch(Exception e) {
			e.printStackTrace();
            LogUtil.e(GsonUtil.class,e.getMessage());
			return null;
		}
		return list;
	}
	
	public static HashMap<String, Object> parseJsonToMap(String jsonString) {
		Gson gson = new Gson();
		HashMap<String, Object> retMap = null;
		// The anonymous TypeToken keeps the generic map type at runtime; with Object values Gson
		// reads JSON numbers as Double, so {"n":1} yields 1.0.
		Type type = new TypeToken<HashMap<String, Object>>(){}.getType(); 
		try{
			retMap = gson.fromJson(jsonString, type);
		} catch(Exception e) {
            LogUtil.e(GsonUtil.class,e.getMessage());
			e.printStackTrace();
		}
		return retMap;
	}
	
	/**
	 * Returns null for null or empty input and "" when the name is not found; the contains check
	 * is a plain substring test, so for {"a":"x"} and name "x" it passes, parsing runs, getString
	 * throws, and "" is still returned.
	 */
	public static String getFieldValue(String jsonString, String fieldName) {
		if(TextUtils.isEmpty(jsonString)){
			return null;
		}
		if(!jsonString.contains(fieldName)){
			return "";
		}
		String res = "";
		JSONObject object = null;
		try{
			object = new JSONObject(jsonString);
			res = object.getString(fieldName);
		}catch(JSONException e){
            LogUtil.e(GsonUtil.class,e.getMessage());
			e.printStackTrace();
		}
		return res;
	}
}
