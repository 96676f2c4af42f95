package com.sz.china.mycityweather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sz.china.mycityweather.util.disklrucache.BlurBitmap;

/**
 * Root of the main screen with the weather picture behind its children. setBlurredImg sets the
 * picture and computes a blurred copy; setBlurredLevel (0..100, how far the city page is scrolled)
 * fades the blurred copy in over the sharp one and darkens it a little, so the text on top stays
 * readable. The image fields are public because the owner recycles and clears them itself.
 */
public class BlurredView extends FrameLayout {

    public Bitmap mOriginBitmap;
    public Bitmap mBlurredBitmap;
    public ImageView mOriginImg;
    public ImageView mBlurredImg;
    /** Dark veil over the pictures, strongest at level 100. */
    public ImageView blurredview_transparent_img;

    private int level;

    public BlurredView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOriginImg = addLayer(context, 0);
        mBlurredImg = addLayer(context, 1);
        blurredview_transparent_img = addLayer(context, 2);
        blurredview_transparent_img.setBackgroundColor(0xFF000000);
        setBlurredLevel(0);
    }

    private ImageView addLayer(Context context, int index) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return image;
    }

    public void setBlurredImg(Bitmap bitmap) {
        if (bitmap == null || mOriginImg == null || mBlurredImg == null) {
            return;
        }
        mOriginBitmap = bitmap;
        mBlurredBitmap = BlurBitmap.blur(getContext(), bitmap);
        mOriginImg.setImageBitmap(mOriginBitmap);
        mBlurredImg.setImageBitmap(mBlurredBitmap);
        setBlurredLevel(level);
    }

    /** level is clamped to 0..100. */
    public void setBlurredLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        if (mBlurredImg != null) {
            mBlurredImg.setAlpha(this.level / 100f);
        }
        if (blurredview_transparent_img != null) {
            blurredview_transparent_img.setAlpha(this.level / 100f * 0.3f);
        }
    }
}
