package com.sz.china.mycityweather.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sz.china.mycityweather.constant.GlobalConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding and shrinking of the photos the user shares and of small thumbnails.
 */
public class ImageHelper {

    /**
     * The image file decoded with a sample size that keeps its shorter side near minSideLength
     * and its pixel count within maxNumOfPixels (see Util.computeSampleSize); null when it is no
     * image.
     */
    public static Bitmap decodeFile(String path, int minSideLength, int maxNumOfPixels) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = Util.computeSampleSize(options, minSideLength, maxNumOfPixels);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * As decodeFile, for a drawable resource of the app.
     */
    public static Bitmap decodeRes(int resId, int minSideLength, int maxNumOfPixels) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(ContextHolder.getContext().getResources(), resId, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                options.inSampleSize = Util.computeSampleSize(options, minSideLength, maxNumOfPixels);
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(ContextHolder.getContext().getResources(), resId, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The bitmap re-encoded as JPEG with falling quality, from 90 in steps of 10, until it takes at
     * most maxKb kilobytes or the quality would drop below minQuality; the result decoded again.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxKb, int minQuality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality - 10 >= minQuality) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
        return result != null ? result : bitmap;
    }

    /**
     * Saves the bitmap as a JPEG beside the compressed copies of GlobalConstant
     * (getPictureCompressSavePath of the source) and returns the new path; "" when the source
     * file is missing or the file cannot be written.
     */
    public static String saveBitmapForPicPath(String sourcePath, Bitmap bitmap) {
        String target = GlobalConstant.getPictureCompressSavePath(sourcePath);
        if (target.length() == 0 || bitmap == null) {
            return "";
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(target));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            Util.closeQuietly(out);
        }
    }
}
