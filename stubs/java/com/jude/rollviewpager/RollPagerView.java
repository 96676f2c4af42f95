/*
 * Replacement for RollViewPager's RollPagerView (com.jude.rollviewpager, not served by any
 * registry): a ViewPager of an adapter's pages with a HintView over its bottom edge. It turns to
 * the next page every play delay (the "rollviewpager_play_delay" attribute, 3000 ms by default)
 * while resumed and not touched, and reports a tap on a page to its OnItemClickListener.
 * Inflates from XML.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.lang.reflect.Field;

public class RollPagerView extends RelativeLayout {
    private final ViewPager viewPager;
    private final GestureDetector tapDetector;
    /**
     * The delay is read once from the XML attribute, and this stub has no way to change it
     * afterwards, unlike RollViewPager, whose setPlayDelay sets it at run time.
     */
    private final int playDelay;
    private PagerAdapter adapter;
    private View hintView;
    private OnItemClickListener onItemClickListener;
    private boolean paused;
    private boolean touching;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            schedule();
        }
    };

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            startOver();
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playDelay = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "rollviewpager_play_delay", 3000);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null && getRealCount() > 0) {
                    ((HintView) hintView).setCurrent(position % getRealCount());
                }
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onItemClickListener != null && getRealCount() > 0) {
                    onItemClickListener.onItemClick(viewPager.getCurrentItem() % getRealCount());
                }
                return false;
            }
        });
    }

    /** Milliseconds one turn of the page takes. */
    public void setAnimationDurtion(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            field.set(viewPager, new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            // this ViewPager keeps its own duration
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        viewPager.setAdapter(adapter);
        startOver();
    }

    /** Shows the hint view, which must be a View, over the bottom edge. */
    public void setHintView(HintView hint) {
        if (hintView != null) {
            removeView(hintView);
        }
        hintView = (View) hint;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        hintView.setPadding(padding, padding, padding, padding);
        addView(hintView, params);
        initHint();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void pause() {
        paused = true;
        removeCallbacks(next);
    }

    public void resume() {
        paused = false;
        schedule();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        schedule();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private int getRealCount() {
        if (adapter instanceof LoopPagerAdapter) {
            return ((LoopPagerAdapter) adapter).getRealCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Back to the first real page, in the middle round of a looping adapter. */
    private void startOver() {
        int real = getRealCount();
        viewPager.setCurrentItem(adapter instanceof LoopPagerAdapter && real > 1
                ? real * (LoopPagerAdapter.ROUNDS / 2) : 0, false);
        initHint();
        schedule();
    }

    private void initHint() {
        if (hintView != null) {
            ((HintView) hintView).initView(getRealCount());
            if (getRealCount() > 0) {
                ((HintView) hintView).setCurrent(viewPager.getCurrentItem() % getRealCount());
            }
        }
    }

    private void schedule() {
        removeCallbacks(next);
        if (!paused && !touching && playDelay > 0 && isAttachedToWindow()
                && adapter != null && adapter.getCount() > 1) {
            postDelayed(next, playDelay);
        }
    }
}
