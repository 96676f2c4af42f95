package com.sz.china.mycityweather.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll container of the settings and account screens.
 */
public class UserDefineScrollView extends ScrollView {

    public UserDefineScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
