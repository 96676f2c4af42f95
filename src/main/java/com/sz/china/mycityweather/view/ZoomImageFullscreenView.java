package com.sz.china.mycityweather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * Full-screen preview of a photo, fitted to the screen and zoomable like ZoomImageView.
 */
public class ZoomImageFullscreenView extends ZoomImageView {

    public ZoomImageFullscreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
