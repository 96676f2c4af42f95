/*
 * Pairs a typhoon type id with its display name.
 */
package com.sz.china.mycityweather.model.entity;

public class TyphoonTypeData {
	public String tyid = "";
	public String name = "";
	public TyphoonTypeData(String tyid ,String name){
		this.tyid = tyid;
		this.name = name;
	}
}
