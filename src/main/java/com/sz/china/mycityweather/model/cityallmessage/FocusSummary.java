/*
 * Builds a focus item from one JSON object and fetches its icon bitmap straight away through
 * AsyncImageLoader.
 */
package com.sz.china.mycityweather.model.cityallmessage;

import android.graphics.Bitmap;

import com.sz.china.mycityweather.util.AsyncImageLoader;

import java.io.Serializable;

import org.json.JSONObject;

public class FocusSummary implements Serializable{

	private static final long serialVersionUID=14575687L;
	
	public String name;
	public String icon;
	public String desc;
	public int typeid;
	public Bitmap bitmap;
	
	public static FocusSummary parse(JSONObject json){
		FocusSummary focusSummary = new FocusSummary();
		try {
			// typeid is required: getInt throws when it is missing or not a number, and any
			// exception here, including from the image load, makes parse return null.
			focusSummary.typeid = json.getInt("typeid");
			focusSummary.name = json.optString("name");
			focusSummary.desc = json.optString("desc");
			focusSummary.icon = json.optString("icon");
			focusSummary.bitmap = AsyncImageLoader.loadImageFromUrl(
					focusSummary.icon, AsyncImageLoader.ImageType.NORMAL,
					"", 200,40000);

		} catch (Exception e) {
			e.printStackTrace();
			focusSummary = null;
		}
		return focusSummary;
	}
}
