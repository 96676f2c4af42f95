/*
 * Holds one index entry made of a title, a level and a level description, tagged by a type given
 * at construction.
 */
package com.sz.china.mycityweather.model.cityallmessage;

import com.sz.china.mycityweather.util.Dumper;

public class Jkzs extends Dumper {
	
	/**
	 * Public and unguarded, unlike the other fields, so it can be changed after construction.
	 */
	public String type="";
	//标题
	private String jkzs_title="";
	//级别描述
	private String jkzs_level="";
	//详细描述
	private String jkzs_level_desc="";
	/**
	 * Defaults to 0 until setLiveNum is called; no range is enforced.
	 */
	private int liveNum;
	
	public Jkzs(String type){
		this.type = type;
	}
	
	public String getJkzs_title() {
		return jkzs_title;
	}
	public void setJkzs_title(String jkzs_title) {
		this.jkzs_title = jkzs_title;
	}
	public String getJkzs_level() {
		return jkzs_level;
	}
	public void setJkzs_level(String jkzs_level) {
		this.jkzs_level = jkzs_level;
	}
	public String getJkzs_level_desc() {
		return jkzs_level_desc;
	}
	public void setJkzs_level_desc(String jkzs_level_desc) {
		this.jkzs_level_desc = jkzs_level_desc;
	}
	public int getLiveNum() {
		return liveNum;
	}
	public void setLiveNum(int liveNum) {
		this.liveNum = liveNum;
	}
}
