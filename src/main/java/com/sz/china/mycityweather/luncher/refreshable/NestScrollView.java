/*
 * A ScrollView that passes only the new vertical offset of each scroll change to one optional
 * listener; the horizontal and previous offsets are dropped, and setting a second listener
 * replaces the first.
 */
package com.sz.china.mycityweather.luncher.refreshable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Vertical scroll container of a city page; reports every change of its scroll offset to the
 * ScrollViewListener.
 */
public class NestScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public NestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener the view still scrolls normally and nothing is reported.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(t);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(int scrollY);
    }
}
