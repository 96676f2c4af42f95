/*
 * Holds one radar frame with its time, picture reference and two timestamps. The constructor loads
 * the frame's bitmap at once. The load address and the suffix given to the loader both come from
 * these fields, and the bitmap can later be scaled, read or released.
 */
package com.sz.china.mycityweather.model.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.BitmapUtils;
import com.sz.china.mycityweather.util.StringUtils;

public class RaderData {
	public String time = "";
	public String pic = "";
	public String path = "";
	public String timestampMap = "";
	public String timestampPic = "";
	private Bitmap drawable;
	public RaderData(String time ,String pic ,String timestampPic,String timestampsGpMap){
		this.time = time;
		this.pic = pic;
		this.timestampPic = timestampPic;
		this.timestampMap = timestampsGpMap;
		// An empty or null pic leaves path as the empty string, and the load below still runs with
		// it. A pic containing http is used unchanged; otherwise it is appended to the host
		// prefix, so radar/a.png becomes the prefix plus radar/a.png.
		if (!TextUtils.isEmpty(pic)) {
			if (pic.contains("http")) {
				path = pic;
			}else {
				path = "http://app.weather-service.example/" + pic;
			}
		}
		// Both timestamps are assigned before this call because getTimeSuffix reads them.
		drawable = AsyncImageLoader.loadImageFromUrl(path,
				AsyncImageLoader.ImageType.LDTX, getTimeSuffix(),
				800, 800*800);
	}
	
	public RaderData(String time ,String pic ,String timestampPic,String timestampsGpMap, int screenH, int screenW){
		this(time,pic ,timestampPic,timestampsGpMap);
		// Height comes first in the parameters, but width comes first in the zoom call.
		if (drawable != null) {
			drawable = BitmapUtils.zoom(drawable, screenW, screenH);
		}
	}
	
	public Bitmap getDrawable() {
		return drawable;
	}
	
	public String getTimeSuffix() {
		if(timestampPic == null)
			timestampPic = "";
		if(timestampMap == null)
			timestampMap = "";
		// The map timestamp comes first, joined by an underscore. Timestamps m1 and p2 give m1_p2
		// before bad characters are replaced. Null timestamps were turned into empty strings
		// above.
		return StringUtils.replaceBadCharOfFileName(
				timestampMap + "_" + timestampPic);
	}
	
	public void recycle(){
		if (drawable != null) {
			drawable.recycle();
			// Nulling the field makes getDrawable return null afterwards, and makes a repeat call
			// do nothing.
			drawable = null;
		}
	}
}
