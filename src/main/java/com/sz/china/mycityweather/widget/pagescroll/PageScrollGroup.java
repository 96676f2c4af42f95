/*
 * A horizontal pager that lays its children side by side and scrolls its own content by whole
 * multiples of its width, so that one child shows at a time. While a finger is down, onTouchEvent
 * drags the content with scrollBy. On release, a fling velocity or a half-width rounding rule
 * picks the target page, and snapToScreen animates to it through a Scroller. computeScroll
 * advances that animation frame by frame and tells the listener when motion starts and stops,
 * while the snap methods report changes of the page index. onInterceptTouchEvent takes a gesture
 * away from the children only after horizontal movement passes the touch slop and the gesture
 * detector judges the motion mostly horizontal. mCurScreen is shared state: onMeasure turns it
 * back into the scroll offset, and the fling logic steps from it.
 */
package com.sz.china.mycityweather.widget.pagescroll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 共计两种：
 * 1 一屏一屏翻页
 * 2 可以任意滑动位移
 */
public class PageScrollGroup extends ViewGroup {

    /**
     * Read only once, in init, to seed mCurScreen, so changing it after construction does not move
     * the view.
     */
    public int mDefaultScreen = 0;                        // 默认页面索引
    private boolean minClipRect = false;                // 最小区域
    private Scroller mScroller;                            // 滚动控制器
    private int mCurScreen;                                // 当前页面索引
    private float mLastMotionX;                            // 上次触摸点的X坐标
    private VelocityTracker mVelocityTracker;    // 用于判断甩动手势
    /**
     * Compared with the velocity from computeCurrentVelocity(1000), so it is in pixels per second;
     * a fling must exceed it in absolute value.
     */
    private static final int SNAP_VELOCITY = 600;        // 表示多少像素每秒的滑动速度可以被当成甩动手势
    private static final int TOUCH_STATE_REST = 0;    // 触摸状态静止
    private static final int TOUCH_STATE_SCROLLING = 1;    // 触摸状态移动
    /**
     * Set only by onInterceptTouchEvent; anything other than REST means a horizontal drag or a
     * caught animation is in progress.
     */
    private int mTouchState = TOUCH_STATE_REST;
    private int mTouchSlop;                                // 识别滑动时的最小滑动距离
    private boolean bScrolling = false;                    // 是否开始滑动的标记
    private GestureDetector mGestureDetector;    // 用于识别水平方向的滑动
    private OnViewChangeListener mOnViewChangeListener; //该接口用于页面切换事件响应
    /**
     * Edge flag for computeScroll, so that scrollStatusChanged fires once per start and once per
     * stop instead of on every frame.
     */
    private boolean isScrollFinished = true;            //判断当前滚动状态是否结束
    private boolean isScroolAble = true;            //判断是否可滚动

    public PageScrollGroup(Context context) {
        super(context);
        init(context);
    }

    public PageScrollGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageScrollGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The gesture detector built here is consulted only by onInterceptTouchEvent, to tell
     * horizontal swipes from vertical ones.
     */
    private void init(Context context) {
        mCurScreen = mDefaultScreen;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(new YScrollDetector());
        setFadingEdgeLength(0);
    }


    /**
     * Places visible children left to right at their measured widths, all with top 0; GONE
     * children take no slot. For example, three 720-px children sit at x = 0, 720 and 1440, which
     * matches the page-index-times-width offsets used by the snap methods.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childLeft = 0;
        int childCount = getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                //设置子控件的参数
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());

                childLeft += childWidth;
            }
        }

    }

    /**
     * Each child is measured with the group's own specs, so with an exact width spec every page is
     * as wide as the group.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        //获得子控件的个数
        final int count = getChildCount();
        for (int i = 0; i <count; i++) {
            //通知子控件进行测量
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Re-applies the current page as the offset after any size change; for example, page 2 at
        // width 720 gives scrollX 1440.
        scrollTo(mCurScreen * width, 0);
    }

    /**
     * 根据当前滑动的距离判断可以滚到哪一个目标屏
     */
    public void snapToDestination() {
        final int screenWidth = getWidth();
        // Rounds to the nearest page by adding half a width before integer division: at width 720,
        // scrollX 1000 gives (1000+360)/720 = 1 and scrollX 1100 gives 2. This needs a laid-out
        // view, because a width of 0 would divide by zero.
        final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
        snapToScreen(destScreen);
    }

    /**
     * 滚动到目标屏
     *
     * @param whichScreen 目标屏索引
     */
    public void snapToScreen(int whichScreen) {
        // Clamps into 0..childCount-1; with no children the upper bound is -1 and max then yields
        // 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // If the view is already at the target there is no animation; only the index and the
        // listener are updated.
        if (getScrollX() != (whichScreen * getWidth())) {
            final int delta = whichScreen * getWidth() - getScrollX();//滚动到目标屏
            // The duration in milliseconds is twice the distance, so a full 720-px page takes 1440
            // ms. The invalidate below triggers computeScroll to run the animation.
            mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            // The listener hears only real index changes, not a re-snap to the same page after a
            // short drag.
            int tmp = mCurScreen;
            mCurScreen = whichScreen;
            invalidate();    //重新渲染页面
            if (tmp != mCurScreen && mOnViewChangeListener != null) {
                mOnViewChangeListener.OnViewChange(mCurScreen);
            }
        } else if (mCurScreen != whichScreen) {
            mCurScreen = whichScreen;
            if (mOnViewChangeListener != null) {
                mOnViewChangeListener.OnViewChange(mCurScreen);
            }
        }
    }

    /**
     * 滚动到目标屏
     *
     * @param whichScreen 目标屏索引
     */
    public void snapToScreenAnyWay(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

        // Unlike snapToScreen, this does not check whether the view is already in place, so it
        // always restarts the Scroller, even with a delta of 0.
        final int delta = whichScreen * getWidth() - getScrollX();//滚动到目标屏
        //参数说明：起始X坐标，起始Y坐标，X方向滚动距离，Y方向滚动距离，滑动时长

        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        int tmp = mCurScreen;
        mCurScreen = whichScreen;
        invalidate();    //重新渲染页面
        if (tmp != mCurScreen && mOnViewChangeListener != null) {
            mOnViewChangeListener.OnViewChange(mCurScreen);
        }
    }

    //用于一步完成多屏翻动
    public void snapToScreenEx(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        final int delta = whichScreen * getWidth() - getScrollX();
        if (Math.abs(delta) > 0) {
            // A 5 ms duration makes a multi-page jump look nearly instant, and a zero delta starts
            // no animation at all.
            mScroller.startScroll(getScrollX(), 0, delta, 0, 5);
        }
        int tmp = mCurScreen;
        mCurScreen = whichScreen;
        invalidate();
        if (tmp != mCurScreen && mOnViewChangeListener != null) {
            mOnViewChangeListener.OnViewChange(mCurScreen);
        }
    }

    /**
     * Called during drawing. While computeScrollOffset reports motion, the view moves to the
     * Scroller position and requests another frame. Finger drags through scrollBy do not use the
     * Scroller, so they produce no status callbacks.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();

            if (isScrollFinished && mOnViewChangeListener != null) {
                mOnViewChangeListener.scrollStatusChanged(true);
            }
            isScrollFinished = false;
        } else {
            if (!isScrollFinished && mOnViewChangeListener != null) {
                mOnViewChangeListener.scrollStatusChanged(false);
            }
            isScrollFinished = true;
        }
    }

    /**
     * With false, both touch handlers return false at once, so this group neither intercepts nor
     * consumes touches.
     */
    public void setScroolAble(boolean scrollAble) {
        isScroolAble = scrollAble;
    }

    /**
     * Returns true for every event once scrolling is enabled, so this view receives the rest of
     * the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)    //handle press the slip event
    {
        if (!isScroolAble) { //禁止滚动
            return false;
        }

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:    //手指按下--->判断当前屏
                Log.i("", "onTouchEvent  ACTION_DOWN");
                // The tracker may already exist from onInterceptTouchEvent; in that case this DOWN
                // is not added a second time.
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(event);
                }
                // Catching a running animation freezes it, so the drag continues from the current
                // offset instead of competing with computeScroll.
                if (!mScroller.isFinished()) {
                    // 强制结束正在进行的滚动
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;

            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves left: last 300, now 280 gives 20, scrolling the
                // content toward the next page.
                int xDiff = (int) (mLastMotionX - x);    //处理拖拽逻辑
                //用于控制是否允许向某个方向滑动

                if (IsCanMove(xDiff)) {

                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(event);
                    }

                    mLastMotionX = x;
                    if (!bScrolling) {
                        bScrolling = true;
                    }
                    // There are no bounds here, so a drag can go past the first or last page; the
                    // snap on release clamps the result back.
                    scrollBy(xDiff, 0);
                }

            }
            break;
            case MotionEvent.ACTION_UP: {

                int velocityX = 0;

                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                    // Units of 1000 ms give pixels per second, on the same scale as SNAP_VELOCITY.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    velocityX = (int) mVelocityTracker.getXVelocity();
                }

                if (bScrolling) {
                    bScrolling = false;

                }

                //快速向右滑则滚动到上一屏
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0)        //判断滑动速度和距离--->得到滑动的目标屏
                {
                    // A positive velocity means the finger moved right. For example, 900 px/s on
                    // page 2 goes to page 1 however short the drag was.
                    snapToScreen(mCurScreen - 1);

                }
                //快速向左滑则滚动到下一屏
                else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1);

                } else {
                    // A release slower than the fling threshold, or a fling at either end, lands
                    // on whichever page is more than half visible.
                    snapToDestination();
                }
                if (mVelocityTracker != null) {
                    // Returned to the system pool; the next DOWN obtains a fresh tracker.
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
                bScrolling = false;
                // A cancelled gesture never flings; it simply settles on the nearest page.
                snapToDestination();
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }

        return true;
    }

    /**
     * Returns true, taking the gesture from the children, only when the gesture detector reports a
     * mostly horizontal scroll and the touch state is not REST.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isScroolAble) { //禁止滚动
            return false;
        }
        final int action = ev.getAction();
        if (minClipRect) {
            if (!minClipRect && action == MotionEvent.ACTION_DOWN) {
                minClipRect = true;
            }

            if (action == MotionEvent.ACTION_UP) {
                minClipRect = false;
            }
            return false;
        }
        //没有完全滚动到指定位置
        if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
            // Once a drag has been recognised, later MOVE events skip the slop check and go
            // straight to the gesture detector.
            Log.i("", "onInterceptTouchEvent  return true");
            return mGestureDetector.onTouchEvent(ev);
        }

        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:    //down--->判断是否触屏静止
                mLastMotionX = x;
                // A DOWN during a running animation counts as scrolling at once, so the catch can
                // be intercepted.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                }

                break;

            case MotionEvent.ACTION_MOVE:    //如果屏幕移动到足够距离--->触屏移动;在移动之前判断事件是否被子view处理
            {
                // mLastMotionX is updated only on DOWN here, so this is the total horizontal
                // travel since the finger went down. For example, with a slop of 16, a travel of
                // 20 px switches to SCROLLING.
                final int xDiff = (int) (Math
                        .abs(mLastMotionX - x));    //水平方向移动的距离
                if (xDiff > mTouchSlop) {
                    //超过最小滑动距离--->移动
                    mTouchState = TOUCH_STATE_SCROLLING;
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                break;

            case MotionEvent.ACTION_UP: {
                mTouchState = TOUCH_STATE_REST;
            }
            break;
        }
        if (mTouchState != TOUCH_STATE_REST) {
            Log.i("", "mTouchState != TOUCH_STATE_REST  return true");
        }
        // The detector is the left operand, so it sees every event, including DOWN, and keeps its
        // gesture stream complete. Because its onDown returns false, a DOWN is never intercepted.
        return mGestureDetector.onTouchEvent(ev) && (mTouchState != TOUCH_STATE_REST);
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and null silences all callbacks.
     */
    public void SetOnViewChangeListener(OnViewChangeListener listener) {
        mOnViewChangeListener = listener;
    }

    public int getCurScreen() {
        return mCurScreen;
    }

    /**
     * Always true, so every MOVE in onTouchEvent scrolls.
     */
    private boolean IsCanMove(int deltaX) {
        //判断是否允许滑动，目前总是允许
        return true;
    }

    /**
     * onScroll accepts motion only when both distances exceed 0.01 and |dy/dx| is below 0.57, an
     * angle under about 30° from horizontal. For example, dx 10 and dy 5 give 0.5, which is
     * accepted, while dy 6 is rejected. A move with no vertical part at all is also rejected.
     */
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if ((Math.abs(distanceY) > 0.01f) && (Math.abs(distanceX) > 0.01f)) {
                return Math.abs(distanceY / distanceX) < 0.57f;    //垂直距离和水平距离的比例足够小才算水平滑动
            }
            return false;
        }
    }
}
