/*
 * Collects display text for several weather conditions in one object: typhoon, rain or snow,
 * sunshine, wind and thunderstorm, each group with its own title and usually an icon. It has no
 * logic beyond getters and setters on private fields, so whatever fills it decides the values.
 * Every string starts as "", and the only number, wind_grade, starts at 0.
 */
package com.sz.china.mycityweather.model.cityallmessage;

import com.sz.china.mycityweather.util.Dumper;

public class WeatherConditionAll extends Dumper {
	
	//台风标题
	private String typhoon_title="";
	//台风描述icon
	private String typhoon_icon="";
	
	//雨雪
	private String title="";
	//雨雪描述icon
	private String icon="";
	//内容
	private String conn="";
	
	//日照标题
	private String sunny_title="";
	//日照描述icon
	private String sunny_icon="";
	
	//日照numb 预留字段
	private String sunny_value="";
	//time b预留字段
	private String sunny_timeb="";
	//日照时间
	private String sunny_time="";
	
	//风的小时时间
	private String wind_shour="";
	//风级
	private int wind_grade;
	//风标题 东风
	private String wind_title="";
	//风标题级别
	private String wind_title_grade="";
	
	//雷雨 雷雨-标题
	private String rain_title="";
	//雷雨icon
	private String rain_icon="";
	//雷雨内容
	private String rain_content="";
	
	/**
	 * sunny_value and sunny_timeb are stored and returned as given, with no link to sunny_time.
	 */
	public String getSunny_value() {
		return sunny_value;
	}
	public void setSunny_value(String sunny_value) {
		this.sunny_value = sunny_value;
	}
	public String getSunny_timeb() {
		return sunny_timeb;
	}
	public void setSunny_timeb(String sunny_timeb) {
		this.sunny_timeb = sunny_timeb;
	}
	public String getSunny_time() {
		return sunny_time;
	}
	public void setSunny_time(String sunny_time) {
		this.sunny_time = sunny_time;
	}
	public String getWind_shour() {
		return wind_shour;
	}
	public void setWind_shour(String wind_shour) {
		this.wind_shour = wind_shour;
	}
	/**
	 * wind_grade is an int while wind_title_grade is a string, so a caller that shows a level must
	 * pick which of the two to read; nothing here keeps them consistent.
	 */
	public int getWind_grade() {
		return wind_grade;
	}
	public void setWind_grade(int wind_grade) {
		this.wind_grade = wind_grade;
	}
	public String getWind_title() {
		return wind_title;
	}
	public void setWind_title(String wind_title) {
		this.wind_title = wind_title;
	}
	public String getWind_title_grade() {
		return wind_title_grade;
	}
	public void setWind_title_grade(String wind_title_grade) {
		this.wind_title_grade = wind_title_grade;
	}
	/**
	 * The thunderstorm group is the only one besides rain or snow that carries a body text, in
	 * rain_content.
	 */
	public String getRain_title() {
		return rain_title;
	}
	public void setRain_title(String rain_title) {
		this.rain_title = rain_title;
	}
	public String getRain_icon() {
		return rain_icon;
	}
	public void setRain_icon(String rain_icon) {
		this.rain_icon = rain_icon;
	}
	public String getRain_content() {
		return rain_content;
	}
	public void setRain_content(String rain_content) {
		this.rain_content = rain_content;
	}
	
	public String getSunny_title() {
		return sunny_title;
	}
	public void setSunny_title(String sunny_title) {
		this.sunny_title = sunny_title;
	}
	public String getSunny_icon() {
		return sunny_icon;
	}
	public void setSunny_icon(String sunny_icon) {
		this.sunny_icon = sunny_icon;
	}
	
	/**
	 * These three have no group prefix; by their field comments they belong to the rain or snow
	 * group, with conn as its content.
	 */
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getConn() {
		return conn;
	}
	public void setConn(String conn) {
		this.conn = conn;
	}
	public String getTyphoon_title() {
		return typhoon_title;
	}
	public void setTyphoon_title(String typhoon_title) {
		this.typhoon_title = typhoon_title;
	}
	public String getTyphoon_icon() {
		return typhoon_icon;
	}
	public void setTyphoon_icon(String typhoon_icon) {
		this.typhoon_icon = typhoon_icon;
	}
	
}
