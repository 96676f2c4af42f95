/*
 * Pairs a province name with its id, both kept as strings.
 */
package com.sz.china.mycityweather.model.entity;

public class ProvinceData {
	public String name = "";
	public String id = "";
	public ProvinceData(String name ,String id){
		this.name = name;
		this.id = id;
	}
}
