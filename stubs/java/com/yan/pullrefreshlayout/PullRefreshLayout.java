/*
 * Replacement for com.yan's PullRefreshLayout (not served by any registry): holds one content
 * view (its first child from XML) and the header and footer views it is given. Pulling the
 * content down past its top shows the header; let go past the refresh trigger distance, it stays
 * shown and the OnRefreshListener hears onRefresh until refreshComplete(). With load-more
 * enabled, pulling up past the bottom does the same with the footer, onLoading and
 * loadMoreComplete(). Header and footer are visible only while shown. Inflates from XML.
 */
package com.yan.pullrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();

        void onLoading();
    }

    private final int touchSlop;
    private View content;
    private View header;
    private View footer;
    private OnRefreshListener onRefreshListener;
    private boolean loadMoreEnable;
    private boolean headerFront;
    private boolean footerFront;
    private boolean moveWithContent = true;
    private int refreshTriggerDistance;
    private int loadTriggerDistance;
    private int pullDownMaxDistance;
    private int pullUpMaxDistance;
    private float moveDistance;
    private float downY;
    private float lastY;
    private int dragDirection;
    private boolean refreshing;
    private boolean loading;
    private ValueAnimator settle;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        refreshTriggerDistance = loadTriggerDistance = (int) (60 * density);
        pullDownMaxDistance = pullUpMaxDistance = (int) (150 * density);
    }

    /** The content: the first child that is neither header nor footer. */
    private View content() {
        if (content == null || content.getParent() != this) {
            content = null;
            for (int i = 0; i < getChildCount() && content == null; i++) {
                View child = getChildAt(i);
                content = child == header || child == footer ? null : child;
            }
        }
        return content;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setHeaderView(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        place(header, headerFront);
    }

    public void setFooterView(View footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        place(footer, footerFront);
    }

    /** True draws the header over the content, false under it. */
    public void setHeaderFront(boolean front) {
        headerFront = front;
        place(header, front);
    }

    public void setFooterFront(boolean front) {
        footerFront = front;
        place(footer, front);
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    /** True moves the content with the pull; false leaves it in place under the header. */
    public void setMoveWithContent(boolean move) {
        moveWithContent = move;
        applyMove();
    }

    public void setRefreshTriggerDistance(int distance) {
        refreshTriggerDistance = distance;
    }

    public void setLoadTriggerDistance(int distance) {
        loadTriggerDistance = distance;
    }

    public void setPullDownMaxDistance(int distance) {
        pullDownMaxDistance = distance;
    }

    public void setPullUpMaxDistance(int distance) {
        pullUpMaxDistance = distance;
    }

    /** The stand-in has no overscroll bounce at the content's ends. */
    public void setTwinkEnable(boolean enable) {
    }

    /** The stand-in loads more only when pulled up, never by itself near the bottom. */
    public void setAutoLoadingEnable(boolean enable) {
    }

    /** The stand-in always slides the header and footer in from the edge. */
    public void setHeaderShowGravity(int gravity) {
    }

    public void setFooterShowGravity(int gravity) {
    }

    public void refreshComplete() {
        refreshing = false;
        settleTo(0);
    }

    public void loadMoreComplete() {
        loading = false;
        settleTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content() == null || refreshing || loading) {
            return false;
        }
        track(ev);
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content() == null || refreshing || loading) {
            return super.onTouchEvent(ev);
        }
        if (dragDirection == 0) {
            // no child took the gesture: it comes here from its start, so watch it for a pull
            track(ev);
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float move = moveDistance + (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                moveDistance = dragDirection > 0 ? Math.max(0, Math.min(pullDownMaxDistance, move))
                        : Math.min(0, Math.max(-pullUpMaxDistance, move));
                applyMove();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
            default:
                break;
        }
        return true;
    }

    /** A pull starts when the finger moves past the slop toward an end the content cannot scroll past. */
    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = lastY = ev.getY();
            dragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragDirection == 0) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && !content.canScrollVertically(-1)) {
                dragDirection = 1;
            } else if (dy < -touchSlop && loadMoreEnable && !content.canScrollVertically(1)) {
                dragDirection = -1;
            }
            lastY = ev.getY();
        }
    }

    private void release() {
        int direction = dragDirection;
        dragDirection = 0;
        if (direction > 0 && moveDistance >= refreshTriggerDistance) {
            refreshing = true;
            settleTo(holdDistance(header, refreshTriggerDistance));
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else if (direction < 0 && -moveDistance >= loadTriggerDistance) {
            loading = true;
            settleTo(-holdDistance(footer, loadTriggerDistance));
            if (onRefreshListener != null) {
                onRefreshListener.onLoading();
            }
        } else {
            settleTo(0);
        }
    }

    private static int holdDistance(View view, int trigger) {
        return view != null && view.getHeight() > 0 ? Math.min(view.getHeight(), trigger) : trigger;
    }

    private void settleTo(float target) {
        if (settle != null) {
            settle.cancel();
        }
        settle = ValueAnimator.ofFloat(moveDistance, target).setDuration(250);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveDistance = (Float) animation.getAnimatedValue();
                applyMove();
            }
        });
        settle.start();
    }

    private void applyMove() {
        if (content() != null) {
            content.setTranslationY(moveWithContent ? moveDistance : 0);
        }
        if (header != null) {
            header.setTranslationY(moveDistance);
            header.setVisibility(moveDistance > 0 ? VISIBLE : INVISIBLE);
        }
        if (footer != null) {
            footer.setTranslationY(moveDistance);
            footer.setVisibility(moveDistance < 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void place(View view, boolean front) {
        if (view == null) {
            return;
        }
        if (view.getParent() == this) {
            removeView(view);
        }
        addView(view, front ? getChildCount() : 0,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyMove();
    }

    /** The header waits just above the top edge and the footer just below the bottom one. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top;
        if (header != null) {
            header.layout(0, -header.getMeasuredHeight(), right - left, 0);
        }
        if (footer != null) {
            footer.layout(0, height, right - left, height + footer.getMeasuredHeight());
        }
    }
}
