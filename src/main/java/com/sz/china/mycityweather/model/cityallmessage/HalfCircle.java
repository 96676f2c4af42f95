/*
 * Plain holder for one entry in a sequence of time slots, with weather type, rain hint, sunrise
 * and sunset times and icons for the upper and lower halves. Every field is public and also has a
 * getter and setter, so both ways reach the same value. String fields start as "", while num and
 * size start at 0.
 */
package com.sz.china.mycityweather.model.cityallmessage;

import com.sz.china.mycityweather.util.Dumper;

public class HalfCircle extends Dumper {

	public String t="";// 事件 "今天",
	public String hour="";// 时刻点 （24小时时间如0 ， 13）,
	public String wtype="";// 天气类型 （数字对应T21 ） "9",
	public String rain="";// 是否可能下雨（有些氛围） "true",
	public String sunup="";//日出时间
	public String sundown="";//日落时间
	public String downicon="";//下半圆icon
	public String upicon="";//上半圆icon
	/**
	 * num and size are only stored; nothing here checks that num stays below size.
	 */
	public int num;//第几个条目数
	public int size;//总共的条目数

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getWtype() {
		return wtype;
	}

	public void setWtype(String wtype) {
		this.wtype = wtype;
	}

	public String getRain() {
		return rain;
	}

	public void setRain(String rain) {
		this.rain = rain;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getSunup() {
		return sunup;
	}

	public void setSunup(String sunup) {
		this.sunup = sunup;
	}

	public String getSundown() {
		return sundown;
	}

	public void setSundown(String sundown) {
		this.sundown = sundown;
	}

	public String getDownicon() {
		return downicon;
	}

	public void setDownicon(String downicon) {
		this.downicon = downicon;
	}

	public String getUpicon() {
		return upicon;
	}

	public void setUpicon(String upicon) {
		this.upicon = upicon;
	}
}
