/*
 * Loads an image from a URL or a drawable resource into an ImageView through Glide. Each overload
 * falls back to ContextHolder's context when the given context is null, keeps the memory cache on
 * and caches the source data on disk. The overload with failImg also shows that resource when
 * loading fails and turns off the fade-in animation.
 */
package com.sz.china.mycityweather.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideUtils {

    public static void glides(Context context, String url, ImageView view){
        Context glideContext = context == null? ContextHolder.getContext() :context;
        Glide.with(glideContext)
                .load(url)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(view);
    }

    /**
     * failImg is a drawable resource id shown in view if the URL cannot be loaded.
     */
    public static void glides(Context context, String url, ImageView view, int failImg){
        Context glideContext = context == null? ContextHolder.getContext() :context;
        Glide.with(glideContext)
                .load(url)
                .error(failImg)
                .dontAnimate()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(view);
    }

    public static void glides(Context context, int res, ImageView view){
        Context glideContext = context == null? ContextHolder.getContext() :context;
        Glide.with(glideContext)
                .load(res)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(view);
    }

}
