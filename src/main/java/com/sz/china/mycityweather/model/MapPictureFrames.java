/*
 * Bundles a geographic box (from and to longitude and latitude) with an update time and the image
 * frames that cover it. The constructor keeps the caller's list rather than a copy, so recycle
 * frees bitmaps that the caller's list also holds.
 */
package com.sz.china.mycityweather.model;

import java.util.List;

public class MapPictureFrames {
	//天气图数据更新时间
	public String updateTime = "";
	public double lonfrom = 0.0;
	public double lonto = 0.0;
	public double latfrom = 0.0;
	public double latto = 0.0;
	
	public List<MapPicture> picList = null;
	
	public MapPictureFrames(String updateTime, double lonfrom, double lonto, double latfrom, double latto, List<MapPicture> picList) {
		this.updateTime = updateTime;
		this.lonfrom = lonfrom;
		this.lonto = lonto;
		this.latfrom = latfrom;
		this.latto = latto;
		this.picList = picList;
		
	}
	
	public void recycle() {
		if (picList != null && !picList.isEmpty()) {
			for(MapPicture picture : picList) {
				picture.recycle();
			}
		}
	}

}
