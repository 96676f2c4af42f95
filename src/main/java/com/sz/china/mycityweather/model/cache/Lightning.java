/*
 * Holds the current lightning report as a shared singleton and keeps the raw response in shared
 * preferences. setData parses the JSON into a title, an update time and a list of LightningData,
 * releasing the previous entries first. Fresh data is saved with its save time appended after a
 * "======" separator, and getCacheString splits that back into a CacheString. useCachedData loads
 * and applies the saved text inside an executed task and hands the result to a listener.
 */
package com.sz.china.mycityweather.model.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.entity.LightningData;
import com.sz.china.mycityweather.util.threading.Executable;
import com.sz.china.mycityweather.util.threading.NotifyListener;
import com.sz.china.mycityweather.util.threading.ThreadHelper;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Lightning {

    public static Lightning instance = new Lightning();

    public String title = "";
    public String updateTime = "";
    public CopyOnWriteArrayList<LightningData> list = new CopyOnWriteArrayList<LightningData>();

    public Lightning() {
    }

    private static void cacheData(String data) {
        // 缓存结果
        SharedPreferenceUtils.saveString("KEY_SDDW", data + "======" + System.currentTimeMillis());
    }

    /**
     * Returns null in four cases: nothing is stored, the separator is missing, the data part is
     * empty, or the time part does not parse as a long (that exception is swallowed). Otherwise
     * the rebuilt CacheString keeps the original save time.
     */
    public static CacheString getCacheString() {
        String cachedString = SharedPreferenceUtils.getString("KEY_SDDW");
        if (!TextUtils.isEmpty(cachedString)) {
            if (cachedString.contains("======")) {
                String[] result = cachedString.split("======");
                if (!TextUtils.isEmpty(result[0])) {
                    try {
                        CacheString cache = new CacheString(Long.valueOf(result[1]), result[0]);
                        return cache;
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Writing an empty string makes getCacheString return null afterwards.
     */
    public static void clearCache() {
        SharedPreferenceUtils.saveString("KEY_SDDW", "");
    }

    /**
     * The listener receives the cached text, or an empty string when no usable cache exists.
     * setData runs inside the executed task itself, so the instance is updated within that task.
     */
    public static void useCachedData(NotifyListener<String> listener) {
        ThreadHelper.executeWithCallback(new Executable<String>() {

            @Override
            public String execute() throws Exception {
                CacheString cache = getCacheString();
                if (cache != null) {
                    String data = cache.getData();
                    if (!TextUtils.isEmpty(data)) {
                        instance.setData(data, true);
                        return data;
                    }
                }
                return "";
            }
        }, listener);
    }

    public void setData(String data, boolean cacheHit) {
        // Null or empty input returns before taking the lock, leaving the previous report
        // untouched.
        if (data == null || data.length() < 1) {
            return;
        }
        // Holding the instance lock keeps recycle, reset and refill together, so two concurrent
        // calls cannot interleave their entries.
        synchronized (this) {
            recycle();
            title = "";
            updateTime = "";
            try {
                JSONObject object = new JSONObject(data);
                title = object.optString("title");
                updateTime = object.optString("updateTime");
                JSONArray listArray = object.getJSONArray("list");
                int listLen = listArray.length();
                // The background image is decoded only to pass its width and height to each
                // LightningData. With an empty list it is decoded and then not used.
                Bitmap bitmap = BitmapFactory.decodeResource(WeatherApplication.instance.getResources(), R.mipmap.linging_map_bg);
                for (int i = 0; i < listLen; i++) {
                    JSONObject listItem = listArray.getJSONObject(i);
                    LightningData info = new LightningData(listItem.optString("time"), listItem.optString("pic"), updateTime, bitmap.getWidth(), bitmap.getHeight());
                    list.add(info);
                }
                if (!cacheHit) {
                    cacheData(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls recycle on every entry before clearing, so entries a caller took from the list earlier
     * are recycled too when the next setData runs.
     */
    public void recycle() {
        if (list != null && !list.isEmpty()) {
            for (LightningData data : list) {
                data.recycle();
            }
            list.clear();
        }
    }
}
