package com.sz.china.mycityweather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator of the city pager: one dot per page and a bar that stretches like a spring from
 * the current dot towards the next while the pages are dragged. When a page is selected it tells
 * the handler given to setHandler: CHANGECITY with the page index in arg1, then PAGE_CHANGED (the
 * codes of WeatherReportFragment's handler).
 */
public class SpringIndicator extends View {

    /** WeatherReportFragment's CHANGECITY: arg1 is the new page. */
    private static final int MSG_CHANGE_CITY = 56;
    /** WeatherReportFragment's PAGE_CHANGED. */
    private static final int MSG_PAGE_CHANGED = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private ViewPager viewPager;
    private Handler handler;
    private int position;
    private float positionOffset;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            SpringIndicator.this.position = position;
            SpringIndicator.this.positionOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            SpringIndicator.this.position = position;
            SpringIndicator.this.positionOffset = 0;
            invalidate();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(MSG_CHANGE_CITY, position, 0));
                handler.sendEmptyMessage(MSG_PAGE_CHANGED);
            }
        }
    };

    public SpringIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Follows the pager's pages; binding it again (after the page count changed) is allowed. */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        position = viewPager.getCurrentItem();
        positionOffset = 0;
        invalidate();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count <= 0 || getHeight() <= 0) {
            return;
        }
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        float start = (getWidth() - (count - 1) * gap) / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(0x80FFFFFF);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * gap, cy, radius * 0.7f, paint);
        }
        // The head runs ahead in the first half of the drag, the tail catches up in the second.
        float base = start + Math.min(position, count - 1) * gap;
        float head = base + gap * Math.min(1f, positionOffset * 2);
        float tail = base + gap * Math.max(0f, positionOffset * 2 - 1);
        bar.set(tail - radius, cy - radius, head + radius, cy + radius);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(bar, radius, radius, paint);
    }
}
