/*
 * Static helpers that start Glide loads from a URL into an ImageView or a SimpleTarget callback,
 * as a plain image, bitmap, blurred drawable or GIF. Each builds its request on an
 * application-wide context, so the loads are not bound to an activity's lifecycle. Most helpers
 * skip the load and write a debug log when the URL or the destination is null.
 */
package com.sz.china.mycityweather.netdata;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.util.LogUtil;

import java.lang.ref.SoftReference;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class GlideUtils {
    /**
     * Loads the URL straight into the view with Glide's default decoding and caching; when either
     * argument is null, nothing happens beyond the log.
     */
    public static void loadToImageView(Context context, String url, ImageView imageView) {
        if(url!=null&&imageView!=null) {
            
            Glide.with(context.getApplicationContext()).load(url).into(imageView);
        }else{
            LogUtil.d(GlideUtils.class,"请检查url或者 imageview 是否为空");
        }
    }
    
    public static void loadToBitmap(Context context, String url, SimpleTarget<Bitmap> simpleTarget) {
        if(url!=null) {
            SoftReference<Context> sr = new SoftReference<>(context.getApplicationContext());
            // asBitmap makes Glide hand the decoded Bitmap to the target's callback instead of a
            // drawable; a null URL skips the call without any log.
            Glide.with(sr.get()).load(url).asBitmap().into(simpleTarget);
        }
    }
    
    public static void loadBlur(Context context, String url, int radius,SimpleTarget<GlideDrawable> simpleTarget) {
        // Takes the context from WeatherApplication.instance rather than the passed context;
        // crossFade(1000) fades the result in over 1000 ms, and BlurTransformation blurs with the
        // given radius at a sampling factor of 1, so the bitmap is not shrunk before blurring.
        SoftReference<Context> sr = new SoftReference<>(WeatherApplication.instance);
        Glide
                .with(sr.get())
                .load(url).crossFade(1000)
                .bitmapTransform(new BlurTransformation(sr.get(), radius,1))
                .into(simpleTarget);
    }
    
    public static void loadToViewError(Context context, String url, ImageView imageView,int errRes,int placeHld) {
        if(url!=null&&imageView!=null) {
            SoftReference<Context> sr = new SoftReference<>(context.getApplicationContext());
            // placeholder shows placeHld while the load runs and error swaps in errRes if it
            // fails; the error resource comes before the placeholder in the parameter list.
            Glide.with(sr.get()).load(url).error(errRes).placeholder(placeHld).into(imageView);
        }else{
            LogUtil.d(GlideUtils.class,"请检查url或者 imageview 是否为空");
        }
    }
    
    public static void loadGifToView(Context context, String url, SimpleTarget<GifDrawable> simpleTarget) {
        if(url!=null&&simpleTarget!=null) {
            SoftReference<Context> sr = new SoftReference<>(context.getApplicationContext());
            // asGif decodes the URL as an animated GIF and hands the GifDrawable to the target's
            // callback.
            Glide.with(sr.get()).load(url).asGif().into(simpleTarget);
        }else{
            LogUtil.d(GlideUtils.class,"请检查url或者 imageview 是否为空");
        }
    }
    /**
     * Same GIF decoding, but Glide sets the drawable on the view itself.
     */
    public static void loadGifToView(Context context, String url, ImageView imageView) {
        if(url!=null&&imageView!=null) {
            SoftReference<Context> sr = new SoftReference<>(context.getApplicationContext());
            Glide.with(sr.get()).load(url).asGif().into(imageView);
        }else{
            LogUtil.d(GlideUtils.class,"请检查url或者 imageview 是否为空");
        }
    }
}
