/*
 * Wraps the map pictures that arrive together; the list starts empty and setImageList replaces it
 * whole.
 */
package com.sz.china.mycityweather.model;

import java.util.ArrayList;
import java.util.List;

public class MapPics {
	private List<MapPic> imageList = new ArrayList<MapPic>();
	@Override
	public String toString() {
		return "MapPics{" +
				"imageList=" + imageList +
				'}';
	}

	public List<MapPic> getImageList() {
		return imageList;
	}

	public void setImageList(List<MapPic> imageList) {
		this.imageList = imageList;
	}
	
	
}
