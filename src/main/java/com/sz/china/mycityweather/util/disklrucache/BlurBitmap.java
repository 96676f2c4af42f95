/*
 * Produces blurred copies of bitmaps with RenderScript's intrinsic blur. Each method first scales
 * the source, then copies it to get an output bitmap of the same size and config. It runs the blur
 * from an input allocation into an output allocation and copies the pixels back. Any exception is
 * printed, and the method returns whatever blurredBitmap held then: null if the failure came
 * before the copy was made.
 */
package com.sz.china.mycityweather.util.disklrucache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.util.DeviceInfo;

public class BlurBitmap {
    /**
     * Both sides are scaled by this before blurring; for example, a 1000×600 image becomes
     * 400×240, and that smaller size is what is returned.
     */
    private final static float BITMAP_SCALE = 0.4f;
    /**
     * 25 is the largest radius the intrinsic blur accepts.
     */
    private final static float BLUR_RADIUS = 25f;

    @SuppressWarnings("deprecation")
    public static Bitmap blur(Context context, Bitmap image) {
        Bitmap blurredBitmap = null;
        try {
            int width = Math.round(image.getWidth() * BITMAP_SCALE);
            int height = Math.round(image.getHeight() * BITMAP_SCALE);

            // Passing false turns off filtering, so the scaled image is not smoothed during the
            // resize.
            image = Bitmap.createScaledBitmap(image, width, height, false);

            // Copying the scaled image gives an output bitmap with matching size and config for
            // the output allocation.
            blurredBitmap = Bitmap.createBitmap(image);

            RenderScript rs = RenderScript.create(context);

            // U8_4 matches four bytes per pixel, as in ARGB_8888 bitmaps.
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            Allocation blurInput = Allocation.createFromBitmap(rs, image);
            Allocation blurOutput = Allocation.createFromBitmap(rs, blurredBitmap);

            blurScript.setRadius(BLUR_RADIUS);
            blurScript.setInput(blurInput);
            blurScript.forEach(blurOutput);
            // The blurred pixels exist only in the allocation until this copy writes them back
            // into the returned bitmap.
            blurOutput.copyTo(blurredBitmap);

            rs.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blurredBitmap;
    }

    @SuppressWarnings("deprecation")
    public static Bitmap blur(Context context, Bitmap image, float radius) {
        // A radius above 25 is capped, so 40 becomes 25; a radius of 0 or less makes setRadius
        // throw, and the scaled copy is then returned unblurred.
        radius = radius > 25 ? 25 : radius;
        Bitmap blurredBitmap = null;
        RenderScript rs = null;
        try {
            int width = Math.round(image.getWidth() * BITMAP_SCALE);
            int height = Math.round(image.getHeight() * BITMAP_SCALE);

            image = Bitmap.createScaledBitmap(image, width, height, false);
            blurredBitmap = Bitmap.createBitmap(image);

            rs = RenderScript.create(context);

            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            Allocation blurInput = Allocation.createFromBitmap(rs, image);
            Allocation blurOutput = Allocation.createFromBitmap(rs, blurredBitmap);
            blurScript.setRadius(radius);
            blurScript.setInput(blurInput);
            blurScript.forEach(blurOutput);
            blurOutput.copyTo(blurredBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the RenderScript context on both the success and failure paths.
            if (rs != null) {
                rs.destroy();
            }
        }
        return blurredBitmap;
    }

    @SuppressWarnings("deprecation")
    public static Bitmap blur2(Context context, Bitmap image) {
        Bitmap blurredBitmap = null;
        RenderScript rs = null;
        try {
            // Output size comes from the device width and a dimension resource rather than the
            // source, so a source with a different aspect ratio is stretched to fit.
            int height = context.getResources().getDimensionPixelOffset(R.dimen.screen_h_0_3);
            int width = DeviceInfo.width;

            image = Bitmap.createScaledBitmap(image, width, height, false);
            blurredBitmap = Bitmap.createBitmap(image);
            rs = RenderScript.create(context);
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            Allocation blurInput = Allocation.createFromBitmap(rs, image);
            Allocation blurOutput = Allocation.createFromBitmap(rs, blurredBitmap);

            blurScript.setRadius(BLUR_RADIUS);
            blurScript.setInput(blurInput);
            blurScript.forEach(blurOutput);
            blurOutput.copyTo(blurredBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
        return blurredBitmap;
    }
}
