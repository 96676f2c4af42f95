/*
 * A ViewPager whose swiping can be turned off for one instance with setScrollble, or for all
 * instances while WeatherApplication.touchState is true.
 */
package com.sz.china.mycityweather.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sz.china.mycityweather.luncher.application.WeatherApplication;

public class ScrollerViewPager extends ViewPager {

    /**
     * 滚动动画持续时间默认：1000
     */
    private int duration = 1000;

    private static final String TAG = "ScrollerViewPager";

    /**
     * Starts true in both constructors.
     */
    private boolean scrollble;

    public ScrollerViewPager(Context context) {
        super(context);
        scrollble = true;
    }

    public ScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollble = true;
    }

    /**
     * 设置滚动时间
     */
    public void fixScrollSpeed() {
        fixScrollSpeed(duration);

    }

    /**
     * 设置滚动时间
     *
     * @param duration
     */
    public void fixScrollSpeed(int duration) {
        // The duration is kept so the no-argument overload reuses it on later calls.
        this.duration = duration;
        setScrollSpeedUsingRefection(duration);
    }

    private void setScrollSpeedUsingRefection(int duration) {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The global flag is checked first. While it is set, the pager neither intercepts nor
        // handles touches, so events stay with child or parent views.
        if(WeatherApplication.touchState){
            return false;
        }

        // When scrolling is off, not intercepting lets child views receive the gesture.
        if (!scrollble) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(WeatherApplication.touchState){
            return false;
        }
        float xEnd = 0.0f;
        float yEnd = 0.0f;
        float yStart = 0.0f;
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                xEnd = ev.getX();
                yEnd = ev.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                xEnd = ev.getX();
                yEnd = ev.getY();
                yStart = ev.getY();
            }
            break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }

        // When scrolling is off, the event is consumed without reaching super, so it is not passed
        // up and no page change happens.
        if (!scrollble) {
            return true;
        }

        return super.onTouchEvent(ev);
    }

    public boolean isScrollble() {
        return scrollble;
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

}
