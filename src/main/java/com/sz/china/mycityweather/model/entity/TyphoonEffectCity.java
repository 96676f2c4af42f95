/*
 * Holds a city affected by a typhoon, with its position, icon and flash flag. It also keeps a
 * separate on/off display state for blinking.
 */
package com.sz.china.mycityweather.model.entity;

public class TyphoonEffectCity {
	public String cityid;
	public String cityName;
	public double lon;
	public double lat;
	public byte isFlash;
	public String icon;
	/**
	 * This starts true and changes only through changeFlash. It does not depend on the isFlash
	 * byte.
	 */
	private boolean isFlashShow = true;
	
	public TyphoonEffectCity(String cityid ,String cityName ,double lon ,double lat,byte isFlash ,String icon){
		this.cityid = cityid;
		this.cityName = cityName;
		this.lon = lon;
		this.lat = lat;
		this.isFlash = isFlash;
		this.icon = icon;
	}
	
	public boolean isFlashShow(){
		return isFlashShow;
	}
	
	public void changeFlash(){
		isFlashShow = !isFlashShow;
	}
}
