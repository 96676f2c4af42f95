/*
 * Holds one venue with Chinese and English names, an obtid, an iscurr flag, grid coordinates
 * parsed from text and an icon name.
 */
package com.sz.china.mycityweather.model.entity;

public class SportMeetingData {
	public String cname = "";
	public String ename = "";
	public String obtid = "";
	public String iscurr = "";//是否是举办地
	public int cgx = 0;
	public int cgy = 0;
	public String icon = "";
	public SportMeetingData(String cname ,String ename ,String obtid ,String iscurr ,String cgx ,String cgy ,String icon){
		this.cname = cname;
		this.ename = ename;
		this.obtid = obtid;
		this.iscurr = iscurr;
		// The icon must not be null. Every .png occurrence is removed, so flag.png becomes flag.
		this.icon = icon.replace(".png", "");
		try{
			this.cgx = Integer.parseInt(cgx);
			this.cgy = Integer.parseInt(cgy);
		}catch(Exception e){
			this.cgx = 0;
			this.cgy = 0;
		}
	}
}
