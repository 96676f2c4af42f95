package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose bitmap may be recycled by its owner while it is still shown: a recycled bitmap
 * is skipped instead of drawn (drawing it would throw).
 */
public class MaybeRecyleImageView extends ImageView {

    public MaybeRecyleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaybeRecyleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isRecycled(getDrawable())) {
            return;
        }
        super.onDraw(canvas);
    }

    private static boolean isRecycled(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap != null && bitmap.isRecycled();
        }
        return false;
    }
}
