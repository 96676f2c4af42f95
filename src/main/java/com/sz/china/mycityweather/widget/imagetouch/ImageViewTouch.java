package com.sz.china.mycityweather.widget.imagetouch;

import android.content.Context;
import android.util.AttributeSet;

import com.sz.china.mycityweather.view.ZoomImageView;

/**
 * The pinch-zoom image of the picture viewer dialog: a ZoomImageView, which fits each new picture
 * and zooms it by pinch and double tap.
 */
public class ImageViewTouch extends ZoomImageView {

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
