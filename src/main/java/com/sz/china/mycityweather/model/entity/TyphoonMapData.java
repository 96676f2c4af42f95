/*
 * Pairs a typhoon map id with its display name.
 */
package com.sz.china.mycityweather.model.entity;

public class TyphoonMapData {
	public String mapid = "";
	public String name = "";
	public TyphoonMapData(String mapid ,String name){
		this.mapid = mapid;
		this.name = name;
	}
}
