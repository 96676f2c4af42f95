package com.sz.china.mycityweather.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmaps from the app's assets.
 */
public class AssetsUtil {
    private static AssetsUtil instance;

    public static synchronized AssetsUtil getInstance() {
        if (instance == null) {
            instance = new AssetsUtil();
        }
        return instance;
    }

    /**
     * The asset at path decoded with a sample size for minSideLength and maxNumOfPixels (see
     * Util.computeSampleSize); null when there is no such asset.
     */
    public Bitmap loadBitmap(String path, int minSideLength, int maxNumOfPixels) {
        Context context = ContextHolder.getContext();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decodeBitmap(context, path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Util.computeSampleSize(bounds, minSideLength, maxNumOfPixels);
        return decodeBitmap(context, path, options);
    }

    /**
     * The asset at path as a width x height bitmap; null when there is no such asset.
     */
    public static Bitmap loadBitmap(Context context, String path, int width, int height) {
        Bitmap bitmap = decodeBitmap(context, path, new BitmapFactory.Options());
        if (bitmap == null || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static Bitmap decodeBitmap(Context context, String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            Util.closeQuietly(in);
        }
    }
}
