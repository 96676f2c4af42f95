/*
 * Holds one station's current readings, parsed from a JSON object into public fields of one shared
 * static instance, and resets every field before each parse.
 */
package com.sz.china.mycityweather.model;

import org.json.JSONObject;

public class SportMeetingItem {

	public static SportMeetingItem instance = new SportMeetingItem();
	
	/**
	 * Default "e" is restored whenever setData starts or the JSON cannot be parsed.
	 */
	public String ww = "e";
	
	public String wwCN = "";// 天气现象。
	
	public String wg = "";// 风力等级。

	public String wf = "";// 风向

	public String stationName = "";// 站点名称。
	
	public String t = ""; // 温度
	
	public String rh = "";// 相对湿度。

	public String v = "";// 能见度。

	public String pa =""; // 气压。

	public String r24h = "";// 近24小时降水量。
	
	public String currTime = "";// 更新时间。
	
	public int x = 0;
	
	public int y = 0;
	
	public int cgx = 0;
	
	public int cgy = 0;

	public void setData(String json) {

		ww = "e";
		wwCN = "";
		wg = "";
		wf = "";
		stationName = "";
		t = "";
		rh = "";
		v = "";
		pa = "";
		r24h = "";
		currTime = "";
		x = 0;
		y = 0;
		cgx = 0;
		cgy = 0;

		try {
			JSONObject obj = new JSONObject(json);
			// Lowercased; a missing key gives an empty string.
			ww = obj.optString("ww").toLowerCase();
			wwCN = obj.optString("wwCN");
			wg = obj.optString("wg");
			wf = obj.optString("wf");
			stationName = obj.optString("stationName");
			t = obj.optString("t");
			rh = obj.optString("rh");
			v = obj.optString("v");
			pa = obj.optString("pa");
			r24h = obj.optString("r24h");
			currTime = obj.optString("currTime");
			
			// Coordinates are parsed in their own try: an empty string leaves the field at 0, and
			// any non-integer resets all four to 0 while the text fields keep their parsed values.
			// For x "120" and y "abc", x is first set to 120, then all four return to 0.
			try{
				String _x = obj.optString("x");
				if(!"".equals(_x))
					x = Integer.parseInt(_x);
				
				String _y = obj.optString("y");
				if(!"".equals(_y))
					y = Integer.parseInt(_y);
				
				String _cgx = obj.optString("cgx");
				if(!"".equals(_cgx))
					cgx = Integer.parseInt(_cgx);
				
				String _cgy = obj.optString("cgy");
				if(!"".equals(_cgy))
					cgy = Integer.parseInt(_cgy);
			}catch (Exception e) {
				
			   x = 0;
			   y = 0;
			   cgx = 0;
			   cgy = 0;
			   e.printStackTrace();
			}
		} catch (Exception e) {
			// Malformed JSON restores every field to its default.
			ww = "e";
			wwCN = "";
			wg = "";
			wf = "";
			stationName = "";
			t = "";
			rh = "";
			v = "";
			pa = "";
			r24h = "";
			currTime = "";
			x = 0;
			y = 0;
			cgx = 0;
			cgy = 0;
			e.printStackTrace();
		}
	}
}
