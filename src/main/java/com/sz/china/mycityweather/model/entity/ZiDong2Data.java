/*
 * Holds one weather station entry: its name, its obtid and the issele flag string.
 */
package com.sz.china.mycityweather.model.entity;

/**
 * 气象台站
 */
public class ZiDong2Data {
	public String obtid = "";
	public String obtname = "";
	public String issele = "";

	/**
	 * The name comes first in the constructor, unlike the field order.
	 */
	public ZiDong2Data(String obtname, String obtid, String issele) {
		this.obtname = obtname;
		this.obtid = obtid;
		this.issele = issele;
	}
}
