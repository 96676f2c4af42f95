/*
 * Holds one day of forecast, with paired plain and _en text fields, filled either field by field
 * after the empty constructor or all at once by the full one.
 */
package com.sz.china.mycityweather.model.cityallmessage;

import com.sz.china.mycityweather.util.Dumper;

public class DayForeData extends Dumper {

	public DayForeData() {
	}

	public DayForeData(String wdDesc, String enDesc, String min, String icon, String date,String max, String week, String enWeek,String wd,String wd_en,String wf,String wf_en) {
		desc=wdDesc;
		desc_en=enDesc;
		minT=min;
		wtype=icon;
		this.date=date;
		
		maxT=max;
		this.week=week;
		week_en=enWeek;
		this.wd=wd;
		this.wd_en=wd_en;
		this.wf=wf;
		this.wf_en=wf_en;
		// The icon key is the text between the first '/' and the first '.' of wtype, so "d/07.gif"
		// gives "type_07"; wtype must hold a '.'.
		this.icon = "type_"+wtype.substring(wtype.indexOf("/") + 1,wtype.indexOf("."));
	}

	public String desc = "";
	public String desc_en = "";
	public String minT = "";
	public String maxT = "";
	public String wtype = "";
	public String date = "";
	public String week = "";
	public String week_en="";
	public String icon = "";
	public String wd = "";
	public String wd_en = "";
	public String wf = "";
	public String wf_en = "";
}
