package com.sz.china.mycityweather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * One line of notice text that scrolls from right to left round and round while scrolling is on.
 * It is on once the view is attached; setScroll(false) stops it, setScroll(true) starts it again.
 */
public class MarqueeView extends TextView {

    private static final long FRAME_MS = 30;

    private boolean scroll;
    private float offset;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Paused while hidden; onVisibilityChanged resumes it.
            if (!scroll || !isShown()) {
                return;
            }
            offset += getResources().getDisplayMetrics().density;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public boolean isScroll() {
        return scroll;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
        removeCallbacks(frame);
        if (scroll) {
            postDelayed(frame, FRAME_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setScroll(true);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        removeCallbacks(frame);
        if (scroll && isShown()) {
            postDelayed(frame, FRAME_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        float textWidth = paint.measureText(text, 0, text.length());
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (textWidth <= 0 || width <= 0) {
            return;
        }
        // The text enters at the right edge and leaves at the left, then starts over.
        float cycle = width + textWidth;
        float x = getPaddingLeft() + width - (offset % cycle);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = (getHeight() - fm.bottom - fm.top) / 2f;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), 0, getPaddingLeft() + width, getHeight());
        canvas.drawText(text, 0, text.length(), x, y, paint);
        canvas.restore();
    }
}
