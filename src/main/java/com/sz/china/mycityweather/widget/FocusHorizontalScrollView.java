/*
 * Passes every horizontal scroll offset to an optional listener. Once the content is scrolled
 * fully to its right end, it lets the parent intercept touch events again.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

public class FocusHorizontalScrollView extends HorizontalScrollView {

    private HorizontalScrollview horizontalScrollview;

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Parent Request
     */
    private void parentRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent == null)
            return;
        parent.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public FocusHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalScrollview(HorizontalScrollview horizontalScrollview) {
        this.horizontalScrollview = horizontalScrollview;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (horizontalScrollview != null) {
            horizontalScrollview.onScrollChanged(l);
        }

        // With a 1500-pixel child in a 720-pixel view the limit is 780; the code assumes a child
        // at index 0 exists.
        int maxScrollX = this.getChildAt(0).getMeasuredWidth() - this.getMeasuredWidth();
        if (this.getScrollX() >= maxScrollX) {
            parentRequestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Callback set through setHorizontalScrollview that receives only the new horizontal offset.
     */
    public static interface HorizontalScrollview {
        public void onScrollChanged(int l);
    }

}
