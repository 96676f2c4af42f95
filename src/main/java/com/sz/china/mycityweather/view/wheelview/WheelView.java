/*
 * Shows adapter items as a vertical wheel drawn by hand. onDraw asks the adapter for item views
 * around currentItem, reuses them by slot, and draws them shifted by scrollingOffset. Drags feed
 * doScroll, which moves currentItem each time the offset passes half an item. A fling runs the
 * Scroller through flingStep into doScroll, and justify then animates the offset back to 0.
 * currentItem and scrollingOffset are written by touch, fling and the settling animator, so
 * ACTION_DOWN and setCurrentItem call stopMotion first, so that nothing still running writes over
 * them.
 */
package com.sz.china.mycityweather.view.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.sz.china.mycityweather.view.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows visibleItems items of its adapter with the current one in the
 * middle between two lines. Dragging or flinging turns it; when it comes to rest the item in the
 * middle is the current item. The OnWheelScrollListener hears when a turn by the user starts and
 * ends, the OnWheelChangedListener every change of the current item (by the user or by
 * setCurrentItem).
 */
public class WheelView extends View {

    /**
     * The height used when there is no item to measure or the item measures 0.
     */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final long JUSTIFY_MS = 200;

    private AbstractWheelTextAdapter adapter;
    private int visibleItems = 5;
    /**
     * An index into the adapter. clampCurrentItem keeps it at or below the last item.
     */
    private int currentItem;
    /** How far the items are moved up from the rest position of currentItem, in pixels. */
    private float scrollingOffset;
    /**
     * The cached height of adapter item 0. It is 0 until measured, and setAdapter resets it so a
     * new adapter is measured again.
     */
    private int itemHeight;
    /**
     * Set by onMeasure when the height is exact, and then it wins over itemHeight.
     */
    private int fixedItemHeight;

    private OnWheelScrollListener scrollListener;
    private OnWheelChangedListener changedListener;

    /**
     * Passed as the parent to adapter.getItem; the wheel measures, lays out and draws the returned
     * views itself.
     */
    private final FrameLayout itemParent;
    /**
     * Item views by draw slot, handed back to the adapter as convert views on the next draw.
     */
    private final List<View> recycledViews = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float lastY, downY;
    /**
     * True from startUserScrolling until finishUserScrolling, so each onScrollingStarted is
     * followed by one onScrollingFinished.
     */
    private boolean userScrolling;
    private ValueAnimator justifyAnimator;
    /**
     * The Scroller reports absolute positions from 0, but doScroll wants deltas, so the last
     * position is kept here.
     */
    private int lastFlingY;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // When the items shrink, the current item moves to the new last one: with 10 items at
            // index 8 and then 5 items, it becomes 4.
            clampCurrentItem();
            invalidate();
        }
    };

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            // false means the Scroller was already finished, for instance forced by stopMotion, so
            // the wheel only settles.
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                // A step from y -300 to -340 gives doScroll(-40), one 40px item back.
                doScroll(y - lastFlingY);
                lastFlingY = y;
                if (scroller.isFinished()) {
                    justify();
                } else {
                    postOnAnimation(this);
                }
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemParent = new FrameLayout(context);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(0xFFCCCCCC);
        // At least one pixel, even on low-density screens.
        linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
    }

    public void setVisibleItems(int count) {
        // At least 1, as onMeasure divides by it.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setAdapter(AbstractWheelTextAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Views and height from the old adapter do not apply to the new one.
        recycledViews.clear();
        itemHeight = 0;
        clampCurrentItem();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index (clamped to the items) the current item and reports the change; animated, the
     * wheel is seen turning to it.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        // A running fling or settle would otherwise keep writing scrollingOffset and currentItem.
        stopMotion();
        currentItem = index;
        // Animated, the offset starts where the old item was in the middle. With old 2, index 5
        // and height 40 it is -120, which puts item 2 at the centre; it then runs to 0.
        scrollingOffset = animated ? (old - index) * (float) getItemHeight() : 0;
        notifyChanged(old, index);
        if (animated) {
            // false, so this call alone does not end a turn. onAnimationEnd still ends one if
            // userScrolling is set, as the tap path does.
            animateOffsetToRest(false);
        } else {
            invalidate();
        }
    }

    public void setOnScrollListener(OnWheelScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnWheelChangingListener(OnWheelChangedListener listener) {
        this.changedListener = listener;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void clampCurrentItem() {
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
    }

    /**
     * With a fixed height the wheel shares it among visibleItems items; otherwise an item is as
     * tall as the adapter's item view.
     */
    private int getItemHeight() {
        if (fixedItemHeight > 0) {
            return fixedItemHeight;
        }
        if (itemHeight > 0) {
            return itemHeight;
        }
        // Item 0 measured with no limits gives its natural height.
        View item = getItemsCount() > 0 ? adapter.getItem(0, null, itemParent) : null;
        if (item != null) {
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = item.getMeasuredHeight();
        }
        if (itemHeight <= 0) {
            itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean fixed = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        // With an exact height of 200, no padding and 5 visible items, each item is 40.
        fixedItemHeight = fixed
                ? Math.max(1, (MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom()) / visibleItems) : 0;
        int height = fixed
                ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0 || getWidth() <= 0) {
            return;
        }
        int itemH = getItemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // One extra item on each side so that items partly scrolled in are drawn. With 5 visible
        // items, half is 3 and indices current-3 to current+3 are drawn, where they exist.
        int half = visibleItems / 2 + 1;
        int slot = 0;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            // slot counts only items actually drawn, so a slot keeps getting a view for about the
            // same place in the wheel.
            View convert = slot < recycledViews.size() ? recycledViews.get(slot) : null;
            View view = adapter.getItem(i, convert, itemParent);
            if (view == null) {
                continue;
            }
            if (convert == null) {
                recycledViews.add(view);
            } else if (convert != view) {
                recycledViews.set(slot, view);
            }
            slot++;
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemH, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), itemH);
            // With offset 0 the current item's top is centerY - itemH/2, which centres it between
            // the two lines. A positive offset moves every item up.
            float top = centerY + (i - currentItem) * itemH - scrollingOffset - itemH / 2f;
            int save = canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restoreToCount(save);
        }
        canvas.drawLine(0, centerY - itemH / 2f, getWidth(), centerY - itemH / 2f, linePaint);
        canvas.drawLine(0, centerY + itemH / 2f, getWidth(), centerY + itemH / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go elsewhere when the wheel is disabled or empty.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press during a fling or a settle stops it where it is, so the wheel can be
                // caught mid-turn.
                stopMotion();
                lastY = downY = event.getY();
                if (getParent() != null) {
                    // Keeps an enclosing scroller from taking the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!userScrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    startUserScrolling();
                    // The wheel follows the finger from the slop's edge on.
                    lastY = event.getY() > downY ? downY + touchSlop : downY - touchSlop;
                }
                if (userScrolling) {
                    // A finger moving up gives a positive delta, which moves the items up and
                    // brings later items to the middle.
                    doScroll(lastY - event.getY());
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (userScrolling) {
                    // Velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                        lastFlingY = 0;
                        // The fling starts at 0 with bounds far apart, so the Scroller does not
                        // stop it. doScroll keeps the wheel within its items.
                        scroller.fling(0, 0, 0, (int) -velocity, 0, 0, -1000000, 1000000);
                        postOnAnimation(flingStep);
                    } else {
                        // A slow release only settles on the nearest item.
                        justify();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap above or below the middle turns the wheel to the item tapped.
                    float centerY = getHeight() / 2f;
                    // With height 200 and items 40 tall, a tap at y 150 gives round(50 / 40) = 1,
                    // the next item.
                    int items = Math.round((event.getY() - centerY) / getItemHeight());
                    // A tap on the middle item, or one that would clamp back to the current item,
                    // does nothing.
                    if (items != 0 && Math.max(0, Math.min(getItemsCount() - 1, currentItem + items)) != currentItem) {
                        // The animated turn is reported as the user's, and onAnimationEnd ends it.
                        startUserScrolling();
                        setCurrentItem(currentItem + items, true);
                    }
                }
                // The tracker is released at the end of each gesture, and a new one is obtained on
                // the next event.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    private void startUserScrolling() {
        if (!userScrolling) {
            userScrolling = true;
            if (scrollListener != null) {
                scrollListener.onScrollingStarted(this);
            }
        }
    }

    /** Moves the items up by delta pixels, changing the current item each half item passed. */
    private void doScroll(float delta) {
        int count = getItemsCount();
        int itemH = getItemHeight();
        scrollingOffset += delta;
        int old = currentItem;
        // With height 40 and offset 25, the first loop passes 20, so currentItem grows by one and
        // the offset becomes -15.
        while (scrollingOffset > itemH / 2f && currentItem < count - 1) {
            currentItem++;
            scrollingOffset -= itemH;
        }
        while (scrollingOffset < -itemH / 2f && currentItem > 0) {
            currentItem--;
            scrollingOffset += itemH;
        }
        // At either end the wheel gives at most half an item.
        if (currentItem == count - 1) {
            // With height 40 the offset at the last item is at most 20.
            scrollingOffset = Math.min(scrollingOffset, itemH / 2f);
        }
        if (currentItem == 0) {
            scrollingOffset = Math.max(scrollingOffset, -itemH / 2f);
        }
        if (old != currentItem) {
            notifyChanged(old, currentItem);
        }
        invalidate();
    }

    /** Settles the current item in the middle; ends the user's turn. */
    private void justify() {
        // A queued fling step would otherwise scroll again after settling begins.
        removeCallbacks(flingStep);
        animateOffsetToRest(true);
    }

    private void animateOffsetToRest(final boolean endsUserScroll) {
        if (justifyAnimator != null) {
            // Listeners are removed before cancel, because cancel fires onAnimationEnd, which
            // would zero the offset and end the turn.
            justifyAnimator.removeAllListeners();
            justifyAnimator.cancel();
        }
        justifyAnimator = ValueAnimator.ofFloat(scrollingOffset, 0f);
        justifyAnimator.setDuration(JUSTIFY_MS);
        justifyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollingOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        justifyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                justifyAnimator = null;
                scrollingOffset = 0;
                invalidate();
                // justify passes true. setCurrentItem passes false, but a turn started by a tap
                // still ends here through userScrolling.
                if (endsUserScroll || userScrolling) {
                    finishUserScrolling();
                }
            }
        });
        justifyAnimator.start();
    }

    private void finishUserScrolling() {
        // The guard keeps onScrollingFinished to one call per started turn.
        if (userScrolling) {
            userScrolling = false;
            if (scrollListener != null) {
                scrollListener.onScrollingFinished(this);
            }
        }
    }

    /** Stops a fling or a settling animation where it is. */
    private void stopMotion() {
        // forceFinished makes the next computeScrollOffset return false, and removing flingStep
        // stops any step already queued.
        scroller.forceFinished(true);
        removeCallbacks(flingStep);
        if (justifyAnimator != null) {
            // Without its listeners the cancelled animator leaves scrollingOffset where it is,
            // instead of zeroing it.
            justifyAnimator.removeAllListeners();
            justifyAnimator.cancel();
            justifyAnimator = null;
        }
    }

    private void notifyChanged(int oldValue, int newValue) {
        if (changedListener != null) {
            changedListener.onChanged(this, oldValue, newValue);
        }
    }
}
