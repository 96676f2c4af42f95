/*
 * Pages child views horizontally. Each child is laid out next to the previous one at its measured
 * width, and screen n is shown by scrolling to n times the layout width. onInterceptTouchEvent
 * takes a gesture once the horizontal move exceeds the touch slop or a snap animation is still
 * running. onTouchEvent then drags the content with scrollBy and, on release, either flings to the
 * neighbouring screen or snaps to the nearest one. snapToScreen starts a Scroller animation that
 * computeScroll applies frame by frame, and it reports index changes to OnScreenChangeListener.
 * mCurScreen is shared by measuring, snapping and touch handling.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup {
    private float mLastMotionX;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mCurScreen;
    private int mDefaultScreen = 0;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    private int mTouchState = TOUCH_STATE_REST;
    private int mTouchSlop;
    /**
     * Threshold in pixels per second, since the velocity is computed over 1000 ms.
     */
    private static final int SNAP_VELOCITY = 600;
    private boolean isEnabled = true;

    /**
     * When disabled, onTouchEvent still consumes every event but does not scroll.
     */
    public void enable(boolean isEnabled){
        this.isEnabled = isEnabled;
        Log.e("-------",isEnabled+"");
    }

    private OnScreenChangeListener onScreenChangeListener;

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mCurScreen = mDefaultScreen;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Children are placed left to right from x = 0 and top 0, and GONE children take no space.
     * With three visible children 1080 px wide, they start at 0, 1080 and 2160.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        int childLeft = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = childView.getMeasuredWidth();
                childView.layout(childLeft, 0, childLeft + childWidth,
                        childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    public static final int MEASURE_MODE_MAX_HEIGHT = 0;
    public static final int MEASURE_MODE_CURRENT_HEIGHT = 1;

    private int measureMode = MEASURE_MODE_MAX_HEIGHT;

    public void setMeasureMode(int measureMode) {
        this.measureMode = measureMode;
    }

    /**
     * Every child is measured with the parent's own specs. The height is either the tallest
     * child's height or only the current screen's height, depending on measureMode. The scrollTo
     * call keeps the current screen aligned after the width changes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int maxHeight = 0;
        if (measureMode == MEASURE_MODE_MAX_HEIGHT) {
            for (int i = 0; i < childCount; i++) {
                getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
                int height = getChildAt(i).getMeasuredHeight();
                if (height > maxHeight) {
                    maxHeight = height;
                }
            }
        } else if (measureMode == MEASURE_MODE_CURRENT_HEIGHT) {
            for (int i = 0; i < childCount; i++) {
                getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            }
            getChildAt(mCurScreen).measure(widthMeasureSpec, heightMeasureSpec);
            maxHeight = getChildAt(mCurScreen).getMeasuredHeight();
        }
        scrollTo(mCurScreen * width, 0);
        setMeasuredDimension(width, maxHeight);
    }

    /**
     * Picks the screen whose center is closest to the scroll position. With width 1080, scrollX
     * 1700 gives (1700 + 540) / 1080 = 2, and scrollX 1500 gives 1.
     */
    public void snapToDestination() {
        final int screenWidth = getWidth();
        final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
        snapToScreen(destScreen);
    }

    /**
     * The index is clamped to the children's range. The animation lasts twice the distance in
     * milliseconds, so a full 1080 px page takes 2160 ms. In current-height mode, requestLayout
     * re-measures to the new screen's height.
     */
    public void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        if (getScrollX() != (whichScreen * getWidth())) {
            if (onScreenChangeListener != null) {
                // The listener gets the old index before mCurScreen is updated. When the view is
                // already at the target offset, only the index and the listener are updated.
                onScreenChangeListener.onScreenChange(mCurScreen, whichScreen);
            }
            final int delta = whichScreen * getWidth() - getScrollX();
            mScroller.startScroll(getScrollX(), 0, delta, 0,
                    Math.abs(delta) * 2);

            mCurScreen = whichScreen;
            if (measureMode == MEASURE_MODE_CURRENT_HEIGHT) {
                requestLayout();
            }
            invalidate();
        } else if (mCurScreen != whichScreen) {
            if (onScreenChangeListener != null) {
                onScreenChangeListener.onScreenChange(mCurScreen, whichScreen);
            }
            mCurScreen = whichScreen;
        }
    }

    /**
     * Jumps to the screen without animation and without notifying the listener.
     */
    public void setToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        mCurScreen = whichScreen;
        scrollTo(whichScreen * getWidth(), 0);
    }

    public int getCurScreen() {
        return mCurScreen;
    }

    /**
     * Called while the view draws. postInvalidate schedules the next frame until the Scroller
     * reports that the animation has finished.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (!isEnabled) {
            return true;
        }

        // Gestures with more than one pointer are consumed and ignored, so no velocity tracking or
        // scrolling happens.
        if (ev.getPointerCount() > 1) {
            return true;
        }

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        final int action = ev.getAction();
        final float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touching down during a snap stops the animation where it is, so the drag
                // continues from the current offset.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left gives a positive delta, which scrolls toward the next
                // screen.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(1000);
                // A positive velocity means the finger moved right, which goes back one screen. A
                // fast fling moves only one screen from mCurScreen, whatever the drag distance,
                // and slower releases snap to the nearest screen.
                int velocityX = (int) velocityTracker.getXVelocity();
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    System.out.println("mCurScreen=" + (mCurScreen-1));
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY
                        && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1);
                } else {
                    snapToDestination();
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
            return true;
        }
        final float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                final int xDiff = (int) Math.abs(mLastMotionX - x);
                if (xDiff > mTouchSlop) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        return mTouchState != TOUCH_STATE_REST;
    }

    /**
     * Receives the old and new screen index before mCurScreen is changed.
     */
    public static interface OnScreenChangeListener {
        public void onScreenChange(int currentIndex, int newIndex);
    }

    public void setOnScreenChangeListener(OnScreenChangeListener onScreenChangeListener) {
        this.onScreenChangeListener = onScreenChangeListener;
    }

}
