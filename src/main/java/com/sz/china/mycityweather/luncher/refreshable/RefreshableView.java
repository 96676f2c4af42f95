/*
 * Touch handling drives the header height. onInterceptTouchEvent takes over a downward drag only
 * when no visible scrolling descendant can scroll up, and onTouchEvent then resizes the header
 * through its layout params and derives the state from that height. All animations share one
 * ValueAnimator field; starting a new one or taking over a drag cancels the running one without
 * firing its end listener, so an interrupted animation never applies its end state. While
 * refreshing, touches go straight to the content until onCompleteRefresh is called.
 */
package com.sz.china.mycityweather.luncher.refreshable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh container of a city page. The RefreshableHelper's header sits above the
 * content at its normal height (0 by default). Pulling the content down while it is scrolled to
 * its top opens the header: below the arrived height the state is STATE_REFRESH_NOT_ARRIVED (34),
 * from there on STATE_REFRESH_ARRIVED (35). Letting go when arrived starts the refresh
 * (STATE_REFRESHING, 36) with the header held at the refreshing height; letting go earlier closes
 * it. onCompleteRefresh closes the header after a refresh, passing through 34 back to
 * STATE_REFRESH_NORMAL (33). Every state change is reported to the helper.
 */
public class RefreshableView extends LinearLayout {

    public static final int STATE_REFRESH_NORMAL = 33;
    public static final int STATE_REFRESH_NOT_ARRIVED = 34;
    public static final int STATE_REFRESH_ARRIVED = 35;
    public static final int STATE_REFRESHING = 36;

    /** A pull moves the header by half the finger's distance. */
    private static final float PULL_RESISTANCE = 0.5f;
    private static final long ANIMATION_MS = 250;

    private RefreshableHelper refreshableHelper;
    private View refreshHeaderView;
    private int originRefreshHeight;
    private int refreshNormalHeight;
    private int refreshingHeight;
    private int refreshArrivedStateHeight;
    /**
     * Changes only through changeState, which reports each distinct change, except for the silent
     * reset in setRefreshableHelper.
     */
    private int refreshState = STATE_REFRESH_NORMAL;

    private final int touchSlop;
    private float downX, downY;
    /**
     * Header height when the current drag began; finger movement is added to it, so a drag that
     * starts on an already open header continues from that height.
     */
    private int pullStartHeight;
    private ValueAnimator animator;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Adds the helper's header above the content and lets the helper set the heights. */
    public void setRefreshableHelper(RefreshableHelper refreshableHelper) {
        this.refreshableHelper = refreshableHelper;
        if (refreshHeaderView != null) {
            removeView(refreshHeaderView);
        }
        // A null header leaves the view without pull-to-refresh, because every touch method and
        // onCompleteRefresh return early when refreshHeaderView is null.
        refreshHeaderView = refreshableHelper.onInitRefreshHeaderView();
        if (refreshHeaderView == null) {
            return;
        }
        // UNSPECIFIED specs give the header's natural height before any layout; a 60 px header
        // makes both the arrived and refreshing heights 60.
        refreshHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        originRefreshHeight = refreshHeaderView.getMeasuredHeight();
        refreshNormalHeight = 0;
        refreshingHeight = originRefreshHeight;
        refreshArrivedStateHeight = originRefreshHeight;
        // Added first and at height 0, so the header starts closed above the content.
        refreshHeaderView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(refreshHeaderView, 0);
        // The helper runs after the header is added, so it can call the height setters during this
        // call; returning true overwrites whatever it set with the defaults.
        if (refreshableHelper.onInitRefreshHeight(originRefreshHeight)) {
            refreshNormalHeight = 0;
            refreshingHeight = originRefreshHeight;
            refreshArrivedStateHeight = originRefreshHeight;
        }
        // The header closes to the normal height, and the state is reset without notifying the
        // helper.
        setHeaderHeight(refreshNormalHeight);
        refreshState = STATE_REFRESH_NORMAL;
    }

    /** The header's own (wrap_content) height. */
    public int getOriginRefreshHeight() {
        return originRefreshHeight;
    }

    public void setRefreshNormalHeight(int refreshNormalHeight) {
        this.refreshNormalHeight = refreshNormalHeight;
    }

    public void setRefreshingHeight(int refreshingHeight) {
        this.refreshingHeight = refreshingHeight;
    }

    public void setRefreshArrivedStateHeight(int refreshArrivedStateHeight) {
        this.refreshArrivedStateHeight = refreshArrivedStateHeight;
    }

    /** Ends a refresh (or an open header): the header closes back to its normal height. */
    public void onCompleteRefresh() {
        // Nothing to close when there is no header or it is already normal; otherwise NOT_ARRIVED
        // is reported at once and NORMAL only when the close animation ends.
        if (refreshHeaderView == null || refreshState == STATE_REFRESH_NORMAL) {
            return;
        }
        changeState(STATE_REFRESH_NOT_ARRIVED);
        animateHeaderTo(refreshNormalHeight, STATE_REFRESH_NORMAL);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a refresh nothing is intercepted, so the content scrolls as usual.
        if (refreshHeaderView == null || refreshState == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The down event is recorded but not taken, so children still receive taps and
                // their own scrolls.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Takes over only a move that is downward beyond the touch slop, more vertical
                // than horizontal, and made while the content is at its top; for example, with a
                // slop of 16, dy 20 and dx 5 qualifies.
                if (dy > touchSlop && dy > Math.abs(ev.getX() - downX) && !canContentScrollUp()) {
                    cancelAnimation();
                    // Restarting from the current point keeps the header from jumping by the slop
                    // distance.
                    downY = ev.getY();
                    pullStartHeight = getHeaderHeight();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshHeaderView == null || refreshState == STATE_REFRESHING) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pullStartHeight = getHeaderHeight();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: start height 0 and a 200 px drag gives 100; with an arrived height of
                // 120 that is NOT_ARRIVED, and a 240 px drag reaches 120 and ARRIVED. The clamp
                // keeps an upward drag from shrinking the header below its normal height.
                int height = (int) (pullStartHeight + (event.getY() - downY) * PULL_RESISTANCE);
                setHeaderHeight(Math.max(refreshNormalHeight, height));
                changeState(getHeaderHeight() >= refreshArrivedStateHeight
                        ? STATE_REFRESH_ARRIVED : STATE_REFRESH_NOT_ARRIVED);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // REFRESHING is reported right away and the animation ends in the same state, so
                // changeState reports nothing more; otherwise the state stays NOT_ARRIVED until
                // the close animation reports NORMAL.
                if (refreshState == STATE_REFRESH_ARRIVED) {
                    changeState(STATE_REFRESHING);
                    animateHeaderTo(refreshingHeight, STATE_REFRESHING);
                } else {
                    animateHeaderTo(refreshNormalHeight, STATE_REFRESH_NORMAL);
                }
                return true;
            default:
                // Every event is consumed so the rest of the gesture stays with this view.
                return true;
        }
    }

    /** True when the content (any scrolling view in it) is not at its top. */
    private boolean canContentScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != refreshHeaderView && canScrollUp(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Views that are not VISIBLE are skipped together with their descendants; any descendant that
     * can scroll up counts for the whole subtree.
     */
    private static boolean canScrollUp(View view) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void changeState(int state) {
        // Repeated states are dropped, so the helper sees each change once even though every move
        // event calls this.
        if (refreshState == state) {
            return;
        }
        refreshState = state;
        if (refreshableHelper != null) {
            refreshableHelper.onRefreshStateChanged(refreshHeaderView, state);
        }
    }

    private int getHeaderHeight() {
        // Read from the layout params rather than the measured height, so it is the height last
        // set, even before layout has run.
        return refreshHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeaderView.getLayoutParams();
        lp.height = height;
        refreshHeaderView.setLayoutParams(lp);
    }

    private void cancelAnimation() {
        if (animator != null) {
            // Listeners are removed first because cancel() triggers onAnimationEnd, which would
            // otherwise apply the old end state and null the field.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void animateHeaderTo(int height, final int endState) {
        cancelAnimation();
        animator = ValueAnimator.ofInt(getHeaderHeight(), height);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                changeState(endState);
            }
        });
        animator.start();
    }
}
