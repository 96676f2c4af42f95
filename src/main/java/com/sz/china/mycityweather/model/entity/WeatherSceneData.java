/*
 * Holds one weather scene station, with its screen position, three text lines and data time. The
 * picture is loaded lazily and held only weakly, so memory pressure or recycling triggers a reload
 * on the next request.
 */
package com.sz.china.mycityweather.model.entity;

import android.graphics.Bitmap;

import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.StringUtils;

import java.lang.ref.WeakReference;

/**
 * 天气实况
 */
public class WeatherSceneData {
	public String name = "";
	public String pic = "";
	public String line1 = "";
	public String line2 = "";
	public String line3 = "";
	public String dataTime = "";
	public int y = 0;
	public int x = 0;
	private WeakReference<Bitmap> bimtap;

	public WeatherSceneData(int x, int y, String name, String pic,
			String line1, String line2, String line3, String dataTime) {
		this.x = x;
		this.y = y;
		this.name = name;
		this.pic = pic;
		this.line1 = line1;
		this.line2 = line2;
		this.line3 = line3;
		this.dataTime = dataTime;
		// Starting with an empty reference makes the first getBitmap call load the picture.
		this.bimtap = new WeakReference<Bitmap>(null);
	}
	
	public Bitmap getBitmap(){
		Bitmap bitmap = bimtap.get();
		// The picture reloads if the collector cleared it or if someone recycled it. The object
		// keeps no strong reference, so callers must hold the returned bitmap while they draw it.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = AsyncImageLoader.loadImageFromUrl("http://app.weather-service.example/" + pic, 
					AsyncImageLoader.ImageType.TQSK, getTimeSuffix(), 800, 800*800);
			// A null load result is wrapped as well, so the next call retries the load.
			this.bimtap = new WeakReference<Bitmap>(bitmap);
		}
		return bitmap;
	}
	
	public String getTimeSuffix() {
		if (dataTime == null)
			dataTime = "";
		return StringUtils.replaceBadCharOfFileName(dataTime);
	}
}
