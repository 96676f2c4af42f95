/*
 * Replacement for glide-transformations' BlurTransformation for Glide 3 (the registry serves only
 * the Glide 4 versions): shrinks the picture by the sampling factor, then blurs it with the given
 * radius (at most 25, as RenderScript takes it) through android.support.v8.renderscript.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
    private static final int MAX_RADIUS = 25;
    private final Context context;
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.context = context.getApplicationContext();
        this.radius = radius;
        // Sampling below 1 becomes 1 here; the library divides by it unchecked, so 0 throws.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (radius > 0) {
            // RenderScript errors propagate here; the library catches RSRuntimeException and falls
            // back to its Java FastBlur.
            RenderScript rs = RenderScript.create(context);
            Allocation pixels = Allocation.createFromBitmap(rs, bitmap);
            Allocation blurred = Allocation.createFromBitmap(rs, bitmap);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setRadius(Math.min(radius, MAX_RADIUS));
            blur.setInput(pixels);
            blur.forEach(blurred);
            blurred.copyTo(bitmap);
            rs.destroy();
        }
        return bitmap;
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
