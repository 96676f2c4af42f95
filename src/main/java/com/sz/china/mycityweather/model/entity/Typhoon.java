/*
 * Pairs a typhoon id with its name.
 */
package com.sz.china.mycityweather.model.entity;

public class Typhoon {
	public String tyid;
	public String name;
	public Typhoon(String tyid , String name){
		this.tyid = tyid;
		this.name = name;
	}
}
