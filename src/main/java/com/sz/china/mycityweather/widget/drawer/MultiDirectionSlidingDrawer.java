/*
 * Lays out the handle and content once, in their open position at the bottom, then moves both down
 * with translationY by the hidden part of the content's height. open() and close() flip opened at
 * once and animate progress toward 1 or 0 over 250 ms. At most one animator runs, and each new
 * slide starts from the current progress. When a slide finishes, the listener matching opened is
 * called.
 */
package com.sz.china.mycityweather.widget.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drawer that slides up from the bottom of its area. Its first child is the handle, its second
 * the content. Closed, only the handle shows, at the bottom; open, the content shows below the
 * handle. A tap on the handle, open() or close() slides it; when the slide ends the
 * OnDrawerOpenListener or OnDrawerCloseListener is told. Touches on the empty part of a closed
 * drawer reach the views beneath it.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

    private static final long ANIMATION_MS = 250;

    private View handle;
    private View content;
    private boolean opened;
    /** 0 closed .. 1 open. */
    private float progress;
    private ValueAnimator animator;
    private OnDrawerOpenListener onDrawerOpenListener;
    private OnDrawerCloseListener onDrawerCloseListener;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children after the second are never measured or laid out.
        if (getChildCount() < 2) {
            throw new IllegalStateException("MultiDirectionSlidingDrawer needs a handle and a content child");
        }
        handle = getChildAt(0);
        content = getChildAt(1);
        handle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because open() and close() flip opened at once, a tap during a slide reverses it
                // from wherever it has got to.
                if (opened) {
                    close();
                } else {
                    open();
                }
            }
        });
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        if (!opened) {
            opened = true;
            slideTo(1f);
        }
    }

    public void close() {
        if (opened) {
            opened = false;
            slideTo(0f);
        }
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        this.onDrawerOpenListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        this.onDrawerCloseListener = listener;
    }

    private void slideTo(float target) {
        if (animator != null) {
            // Listeners are removed before cancel because cancel still calls onAnimationEnd, which
            // would clear the new animator and report a slide that never finished.
            animator.removeAllListeners();
            animator.cancel();
        }
        // Starting from the current progress keeps a reversal smooth; for example, closing at 0.6
        // animates from 0.6 to 0, still over the full 250 ms.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                applyProgress();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                // opened matches this slide's target here, because any later change of opened
                // starts a new slide that detaches this listener first.
                if (opened && onDrawerOpenListener != null) {
                    onDrawerOpenListener.onDrawerOpened();
                } else if (!opened && onDrawerCloseListener != null) {
                    onDrawerCloseListener.onDrawerClosed();
                }
            }
        });
        animator.start();
    }

    /** Both children are laid out open and moved down by the part of the content that is hidden. */
    private void applyProgress() {
        // handle and content are set only in onFinishInflate.
        if (handle == null) {
            return;
        }
        // For example, with content 300 px high and progress 0.25, both views move down 225 px and
        // 75 px of content shows under the handle; at 0 all 300 px are hidden and the handle sits
        // at the bottom.
        float hidden = content.getMeasuredHeight() * (1 - progress);
        handle.setTranslationY(hidden);
        content.setTranslationY(hidden);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The handle keeps its natural height, and the content gets what is left: with a height
        // limit of 800 and a handle of 100, the content may be at most 700.
        measureChild(handle, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int handleHeight = handle.getMeasuredHeight();
        int contentSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - handleHeight), MeasureSpec.AT_MOST);
        measureChild(content, widthMeasureSpec, contentSpec);
        int height = handleHeight + content.getMeasuredHeight();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Math.max(handle.getMeasuredWidth(), content.getMeasuredWidth()) : width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        // The content is pinned to the bottom edge with the handle directly above it.
        int contentTop = height - content.getMeasuredHeight();
        int handleTop = contentTop - handle.getMeasuredHeight();
        handle.layout(0, handleTop, handle.getMeasuredWidth(), contentTop);
        content.layout(0, contentTop, content.getMeasuredWidth(), height);
        // The content's height may have changed, so the hidden offset is worked out again from it.
        applyProgress();
    }

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }
}
