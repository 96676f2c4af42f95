/*
 * Holds one lightning-location frame, with its time, picture path and update time. The constructor
 * loads the frame's bitmap at once, from a fixed host prefix followed by the picture path. The
 * bitmap can then be scaled to the screen, read, and released with recycle.
 */
package com.sz.china.mycityweather.model.entity;

import android.graphics.Bitmap;

import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.BitmapUtils;
import com.sz.china.mycityweather.util.StringUtils;

/**
 * 闪电定位
 */
public class LightningData {
	public String time = "";
	public String pic = "";
	private String updateTime = "";
	private Bitmap drawable;

	public LightningData(String time, String pic ,String updateTime) {
		this.time = time;
		this.pic = pic;
		// updateTime is assigned before the load because getTimeSuffix reads it to build the
		// suffix that is passed to the loader.
		this.updateTime = updateTime;
		// 从网络加载图片
		drawable = AsyncImageLoader.loadImageFromUrl("http://app.weather-service.example/"
				+ pic, AsyncImageLoader.ImageType.SDDW,
				getTimeSuffix(), 800 ,800*800);
	}

	public LightningData(String time, String pic ,String updateTime, int screenH, int screenW) {
		this(time, pic ,updateTime);
		// The parameters arrive height first, but zoom takes width first. The zoom is skipped when
		// no bitmap was loaded.
		if (drawable != null) {
			drawable = BitmapUtils.zoom(drawable, screenW, screenH);
		}
	}
	
	public Bitmap getDrawable() {
		return drawable;
	}
	
	public String getTimeSuffix() {
		// A null update time is replaced in the field itself, so later calls see the empty string
		// as well.
		if (updateTime == null)
			updateTime = "";
		return  StringUtils.replaceBadCharOfFileName(updateTime);
	}
	
	public void recycle(){
		// Nulling the field makes getDrawable return null after release, and makes a second
		// recycle do nothing.
		if (drawable != null) {
			drawable.recycle();
			drawable = null;
		}
	}
	
}
