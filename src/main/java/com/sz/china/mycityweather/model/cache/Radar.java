/*
 * Holds the latest radar picture set in a static singleton, and keeps the raw radar JSON for each
 * city and selection type in a static in-memory map. setData parses a JSON string, releases the
 * previous bitmaps and frames, loads the foreground and background images, and builds one
 * RaderData per frame sized by the foreground image. A fresh response is then stored in the map.
 * useCache hands ThreadHelper a task that replays a stored string into the singleton through
 * setData and returns that string, and ThreadHelper delivers it to the listener.
 */
package com.sz.china.mycityweather.model.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.sz.china.mycityweather.model.entity.RaderData;
import com.sz.china.mycityweather.model.enums.RadarSelectType;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.StringUtils;
import com.sz.china.mycityweather.util.threading.Executable;
import com.sz.china.mycityweather.util.threading.NotifyListener;
import com.sz.china.mycityweather.util.threading.ThreadHelper;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 雷达图
 */
public class Radar {

	/**
	 * The key is the city id followed by the selection type's enum name, so a city "A" with a type
	 * named "B" is stored under "AB". Entries are added only for non-empty JSON.
	 */
	public static HashMap<String, CacheString> cacheDatas = new HashMap<String, CacheString>();

	private static void cache(final String cityId, final RadarSelectType selType, String json) {
		if (!TextUtils.isEmpty(json)) {
			cacheDatas.put(cityId + selType.name(), new CacheString(json));
		}
	}

	public static CacheString getCacheString(final String cityId, final RadarSelectType selType) {
		return cacheDatas.get(cityId + selType.name());
	}

	public static void clearCache() {
		cacheDatas.clear();
	}

	public static void useCache(final String cityId,
			final RadarSelectType selType, NotifyListener<String> listener) {
		ThreadHelper.executeWithCallback(new Executable<String>() {

			@Override
			public String execute() throws Exception {
				String cacheKey = cityId + selType.name();
				CacheString entity = cacheDatas.get(cacheKey);
				if (entity == null || TextUtils.isEmpty(entity.getData())) {
					return "";
				}

				// The true flag marks the data as already cached, so setData does not store it
				// again. An empty result tells the listener that nothing was cached.
				instance.setData(cityId, selType, entity.getData(), true);
				return entity.getData();
			}
		}, listener);
	}

	public static Radar instance = new Radar();

	public String title = "";
	public String updateTime = "";
	public CopyOnWriteArrayList<RaderData> list = new CopyOnWriteArrayList<RaderData>();
	private Bitmap forepic;
	private Bitmap backpic;
	public String forePicPath;
	public String backPicPath;
	public String timestampMap = "";

	public void setData(String cityId, RadarSelectType selType, String s,
			boolean cache) {
		if (s == null || s.length() < 1) {
			return;
		}
		// Locks the instance so that two parses cannot recycle and refill the bitmaps and the
		// frame list at the same time.
		synchronized (this) {
			// Frees both bitmaps and every frame before the new ones load. After this call,
			// getForepic and getBackpic return null until loading succeeds.
			recycle();
			title = "";
			updateTime = "";
			timestampMap = "";
			try {
				JSONObject json = new JSONObject(s);
				// updateTime and timestampMap must be parsed before the images load, because
				// getTimeSuffix builds the image cache suffix from them.
				title = json.optString("title");
				updateTime = json.optString("updateTime");
				timestampMap = json.optString("timestampMap");
				forePicPath = json.optString("forepic");
				forepic = AsyncImageLoader.loadImageFromUrl(forePicPath,
						AsyncImageLoader.ImageType.LDTX, getTimeSuffix(), 800, 640000);
				// Every frame gets this fallback size of 310 by 210 when the foreground image
				// fails to load.
				int foreWidth = 310;
				int foreHeight = 210;
				if (forepic != null) {
					foreWidth = forepic.getWidth();
					foreHeight = forepic.getHeight();
				}

				backPicPath = json.optString("backpic");
				backpic = AsyncImageLoader.loadImageFromUrl(backPicPath,
						AsyncImageLoader.ImageType.LDTX, getTimeSuffix(), 800, 640000);
				JSONArray a = json.getJSONArray("list");
				int count = a.length();
				for (int i = 0; i < count; i++) {
					JSONObject o = a.getJSONObject(i);
					String time = o.optString("time");
					String picPath = o.optString("pic");
					String timestampPic = o.optString("timestampPic");
					RaderData rd = new RaderData(time, picPath, timestampPic,
							timestampMap, foreWidth, foreHeight);
					list.add(rd);

				}
				Log.e("", "------> " + list.size());

				// Reached only when parsing got to the end without an exception, so a failing
				// response is not cached. Fields set before the failure keep their new values.
				if (!cache) {
					cache(cityId, selType, s);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Bitmap getForepic() {
		return forepic;
	}

	public Bitmap getBackpic() {
		return backpic;
	}

	public void recycleNotList() {
		
	}

	public void recycle() {
		if (forepic != null) {
			forepic.recycle();
			forepic = null;
		}
		if (backpic != null) {
			backpic.recycle();
			backpic = null;
		}
		if (list != null && !list.isEmpty()) {
			for (RaderData r : list) {
				r.recycle();
			}
			list.clear();
		}
	}

	/**
	 * Null parts become empty first, so an updateTime of "X" and a timestampMap of "Y" give "X_Y"
	 * before unsafe file-name characters are replaced.
	 */
	public String getTimeSuffix() {
		if (updateTime == null) {
			updateTime = "";
		}
		if (timestampMap == null) {
			timestampMap = "";
		}
		return StringUtils.replaceBadCharOfFileName(updateTime + "_"
				+ timestampMap);
	}
}
