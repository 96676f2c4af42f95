/*
 * Sets the width from the measured height and the aspect ratio of the background, or of the image
 * drawable if there is no background.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class ImageViewWidthFit extends MaybeRecyleImageView {
    private float scale = 1.0f;

    public ImageViewWidthFit(Context context, AttributeSet attrs) {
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
            scale = (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A 200 by 100 drawable gives scale 0.5, so height 300 measures 600 wide; without a
        // drawable the last scale stays, starting at 1.
        setMeasuredDimension((int) (height / scale), height);
    }
}
