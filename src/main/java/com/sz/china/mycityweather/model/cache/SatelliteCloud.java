/*
 * Holds the latest satellite cloud picture list in a static singleton, and keeps one copy of its
 * raw JSON in shared preferences. setData parses the title, the update time and a list of frames,
 * and creates one SatelliteCloudData per frame sized by a bundled map-line image. A fresh response
 * is saved together with the current time. getCacheString reads that saved value back, and
 * useCache replays it into the singleton through ThreadHelper, which passes the string to the
 * listener.
 */
package com.sz.china.mycityweather.model.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.entity.SatelliteCloudData;
import com.sz.china.mycityweather.util.threading.Executable;
import com.sz.china.mycityweather.util.threading.NotifyListener;
import com.sz.china.mycityweather.util.threading.ThreadHelper;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SatelliteCloud {

	private static void cacheData(String cacheKey) {
		// The value is stored as the JSON, then a "======" separator, then the save time in
		// milliseconds; getCacheString splits these apart again.
		SharedPreferenceUtils.saveString("KEY_WXYT", cacheKey + "======" + System.currentTimeMillis());
	}

	public static CacheString getCacheString() {
		String cache = SharedPreferenceUtils.getString("KEY_WXYT");
		if (!TextUtils.isEmpty(cache) && cache.contains("======")) {
			String[] splits = cache.split("======");
			if (!TextUtils.isEmpty(splits[0])) {
				try {
					// splits[1] is the saved time. If that part is missing or not numeric, the
					// call throws and null is returned instead of an entry.
					return new CacheString(Long.valueOf(splits[1]), splits[0]);
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	public static void clearCache() {
		SharedPreferenceUtils.saveString("KEY_WXYT", "");
	}

	public static void useCache(NotifyListener<String> listener) {
		ThreadHelper.executeWithCallback(new Executable<String>() {
			@Override
			public String execute() throws Exception {
				CacheString entity = getCacheString();
				if (entity == null || TextUtils.isEmpty(entity.getData())) {
					return "";
				}

				// Passing true stops setData from rewriting the preference and its timestamp.
				instance.setData(entity.getData(), true);
				return entity.getData();
			}
		}, listener);
	}

	public static SatelliteCloud instance = new SatelliteCloud();

	public String title = "";
	public String updateTime = "";
	public CopyOnWriteArrayList<SatelliteCloudData> list = new CopyOnWriteArrayList<SatelliteCloudData>();

	public void setData(String s, boolean cache) {
		if (s == null || s.length() < 1) {
			return;
		}
		synchronized (this) {
			recycle();
			title = "";
			updateTime = "";
			try {
				JSONObject json = new JSONObject(s);
				title = json.optString("title");
				updateTime = json.optString("updateTime");
				JSONArray a = json.getJSONArray("list");
				int count = a.length();
				// Decoded only to read its width and height, which every frame receives as its
				// size.
				Bitmap bm = BitmapFactory.decodeResource(WeatherApplication.instance.getResources(),
						R.mipmap.settle_map_line);
				for (int i = 0; i < count; i++) {
					JSONObject o = a.getJSONObject(i);
					String time = o.optString("time");
					String picPath = o.optString("pic");
					SatelliteCloudData scd = new SatelliteCloudData(time, picPath, updateTime, bm.getWidth(),
							bm.getHeight());

					list.add(scd);
				}
				// Reached only when the whole list has parsed, so a failing response is not saved.
				if (!cache) {
					cacheData(s);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void recycle() {
		if (list != null && !list.isEmpty()) {
			for (SatelliteCloudData r : list) {
				r.recycle();
			}
			list.clear();
		}
	}
}
