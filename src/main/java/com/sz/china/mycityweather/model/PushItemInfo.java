/*
 * Wraps a single push message text string in a public field.
 */
package com.sz.china.mycityweather.model;

public class PushItemInfo {
	
	public String con = "";
	public PushItemInfo(String con){
		this.con = con;
	}
}
