package com.sz.china.mycityweather.netdata;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.util.disklrucache.VolleyTool;

/**
 * Volley front end: queues requests on VolleyTool's queue and loads images through one
 * ImageLoader with an in-memory bitmap cache.
 */
public class RequestManager {
    private static RequestManager instance;

    private final RequestQueue mRequestQueue;
    private final CachedImageLoader mImageLoader;

    private RequestManager() {
        mRequestQueue = VolleyTool.getInstance(WeatherApplication.instance).getmRequestQueue();
        mImageLoader = new CachedImageLoader(mRequestQueue, new BitmapLruCache());
    }

    public static synchronized RequestManager getInstace() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    public CachedImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * An ImageLoader that can also be asked for a bitmap it has already loaded.
     */
    public static class CachedImageLoader extends ImageLoader {
        private final ImageCache cache;

        public CachedImageLoader(RequestQueue queue, ImageCache cache) {
            super(queue, cache);
            this.cache = cache;
        }

        /**
         * The bitmap that get(url, listener, maxWidth, maxHeight) loaded for the same url and
         * sizes, or null. The key is the one ImageLoader files it under (its default scale type,
         * CENTER_INSIDE).
         */
        public Bitmap getCachedBitmap(String url, int maxWidth, int maxHeight) {
            return cache.getBitmap("#W" + maxWidth + "#H" + maxHeight + "#S"
                    + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url);
        }
    }

    /**
     * Keeps loaded bitmaps up to an eighth of the heap.
     */
    private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        BitmapLruCache() {
            super((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
