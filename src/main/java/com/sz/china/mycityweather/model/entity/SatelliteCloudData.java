/*
 * Holds one satellite cloud image frame, with its time, picture path and update time. The
 * constructor loads the bitmap right away, from a fixed host prefix plus pic. The bitmap can then
 * be zoomed to the screen, read, and released with recycle.
 */
package com.sz.china.mycityweather.model.entity;

import android.graphics.Bitmap;

import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.BitmapUtils;
import com.sz.china.mycityweather.util.StringUtils;

public class SatelliteCloudData {
	public String time = "";
	public String pic = "";
	public String updateTime = "";
	private Bitmap drawable;

	public SatelliteCloudData(String time, String pic ,String updateTime) {
		this.time = time;
		this.pic = pic;
		// updateTime must be set before the load, because getTimeSuffix builds the loader's suffix
		// from it.
		this.updateTime = updateTime;
		// 从网络加载图片
		drawable = AsyncImageLoader.loadImageFromUrl(
				"http://app.weather-service.example/" + pic, 
						AsyncImageLoader.ImageType.WXYT,
						getTimeSuffix(), 800, 800*800);
	}

	public SatelliteCloudData(String time, String pic ,String updateTime, int screenH, int screenW) {
		this(time, pic ,updateTime);
		// The screen sizes arrive height first but are passed to zoom width first. Nothing is
		// zoomed if the load gave no bitmap.
		if (drawable != null) {
			drawable = BitmapUtils.zoom(drawable, screenW, screenH);
		}
	}
	
	public Bitmap getDrawable() {
		return drawable;
	}
	
	public String getTimeSuffix() {
		// A null update time is overwritten with an empty string in the field itself.
		if (updateTime == null)
			updateTime = "";
		return StringUtils.replaceBadCharOfFileName(updateTime);
	}
	
	public void recycle(){
		if (drawable != null) {
			// After release, getDrawable returns null, and calling recycle again does nothing.
			drawable.recycle();
			drawable = null;
		}
	}
}
