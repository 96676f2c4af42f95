/*
 * Holds two separate lists of MapReport entries, imageList and foreList. Both start as empty
 * lists, so the getters return an empty list, not null, until a setter replaces them.
 */
package com.sz.china.mycityweather.model;

import java.util.ArrayList;
import java.util.List;

public class MapReports {
	
	private List<MapReport> imageList = new ArrayList<MapReport>();
	private List<MapReport> foreList = new ArrayList<MapReport>();
	@Override
	public String toString() {
		return "MapReports{" +
				"imageList=" + imageList +
				"foreList=" + foreList + 
				'}';
	}
	public List<MapReport> getImageList() {
		return imageList;
	}
	public void setImageList(List<MapReport> imageList) {
		this.imageList = imageList;
	}
	public List<MapReport> getForeList() {
		return foreList;
	}
	public void setForeList(List<MapReport> foreList) {
		this.foreList = foreList;
	}
}
