/*
 * Builds one timed map image frame: it turns the picture path into a full address, loads the
 * bitmap during construction and frees it in recycle.
 */
package com.sz.china.mycityweather.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.StringUtils;

public class MapPicture {
	public String time = "";
	public String picUrl = "";
	
	private Bitmap drawable;

	public MapPicture(String pic, String time, AsyncImageLoader.ImageType imageType) {
		this.time = time;
		// An empty pic leaves picUrl as the empty string; a value without "http" is treated as a
		// relative path and gets a fixed base address in front.
		if (!TextUtils.isEmpty(pic)) {
			if (pic.contains("http")) {
				this.picUrl = pic;
			} else {
				this.picUrl = "http://weather-app.example/" + pic;
			}
		}
		
		// The image is loaded here, in the constructor, and the bitmap is in hand when
		// construction ends; the loader gets the time-derived suffix.
		drawable = AsyncImageLoader.loadImageFromUrl(picUrl, imageType, getTimeSuffix(), 800, 640000);
		
	}
	
	public Bitmap getDrawable() {
		return drawable;
	}

	/**
	 * Passes the time string through StringUtils to replace characters that are unsuitable in file
	 * names.
	 */
	public String getTimeSuffix() {
		String timeSuffix = StringUtils.replaceBadCharOfFileName(time);
		return timeSuffix;
	}
	
	/**
	 * After recycling, the field is nulled, so a second call does nothing and getDrawable returns
	 * null.
	 */
	public void recycle() {
		if (drawable != null) {
			drawable.recycle();
			drawable = null;
		}
	}

}
