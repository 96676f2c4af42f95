/*
 * Delivers a loaded bitmap with the url it came from, so receivers can match them.
 */
package com.sz.china.mycityweather.model.events;

import android.graphics.Bitmap;

public class EventMapPicImageLoaded {
	public String url;
	public Bitmap biamap;

	public EventMapPicImageLoaded(String url, Bitmap bitmap) {
		this.url = url;
		this.biamap = bitmap;
	}
}
