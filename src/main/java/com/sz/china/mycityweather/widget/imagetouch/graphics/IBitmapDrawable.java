/*
 * Declares one method that returns the Bitmap an implementing drawable holds.
 */
package com.sz.china.mycityweather.widget.imagetouch.graphics;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
    Bitmap getBitmap();
}
