/*
 * Holds one hourly forecast entry, built only through its single constructor, which normalises the
 * temperature and derives an icon key.
 */
package com.sz.china.mycityweather.model.cityallmessage;

import java.io.Serializable;

public class HourForeData implements Serializable{

	public HourForeData(String rainyProbability, String time,String time_en, String wtype, String temperature,
			String maxT, String minT,String wd,String wd_en,String wf,String wf_en,String enDesc) {
		rain = rainyProbability;
		hour = time;
		hour_en=time_en;
		this.wtype = wtype;
		this.maxT = maxT;
		this.minT = minT;
		this.wd = wd;
		this.wd_en=wd_en;
		this.wf=wf;
		this.wf_en=wf_en;
		desc_en=enDesc;
		// Appends a degree sign when absent, so "25" becomes "25°" and "25°" is kept; temperature
		// must not be null.
		if(!temperature.contains("°")){
			temperature=temperature+"°";
		}
		t = temperature;
		// Same key rule as DayForeData: "d/07.gif" gives "type_07".
		icon = "type_"+wtype.substring(wtype.indexOf("/") + 1, wtype.indexOf("."));
	}

	public String rain = "";// rainyProbability
	public String hour = "";// 时间
	public String wtype = "";// img
	public String t = "";// temperature
	public String icon = "";

	public String maxT = "";// maxT
	public String minT = "";// minT
	
	public String wd="";//风向
	public String wd_en="";
	public String wf="";//风力
	public String wf_en="";
	public String desc_en="";
	public String hour_en;
}
