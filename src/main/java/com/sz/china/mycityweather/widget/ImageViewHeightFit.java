/*
 * Sets the height from the measured width and the aspect ratio of the background, or of the image
 * drawable if there is no background.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class ImageViewHeightFit extends MaybeRecyleImageView {
    private float scale = 1.0f;

    public ImageViewHeightFit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getBackground();
        if (drawable == null) {
            drawable = getDrawable();
        }
        if (drawable != null) {
            // A 200 by 100 drawable gives scale 0.5, so width 600 measures 300 high; without a
            // drawable the last scale stays, starting at 1 (square).
            scale = (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width * scale));
    }
}
