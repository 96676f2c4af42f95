/*
 * Draws a fixed dot inside a ring that grows while it fades, one frame every 60 ms over 20 frames,
 * so each pulse lasts 1.2 s. The tick runnable advances frame and posts itself again only while
 * the view is shown. Attach and visibility changes restart the chain, each first removing any
 * pending tick, and detach removes it.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * "You are near here" marker of a subway station row: a dot with a ring that widens and fades,
 * animated while the view is visible.
 */
public class NearbyStationAnimView extends View {

    private static final long FRAME_MS = 60;
    private static final int FRAMES_PER_PULSE = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frame;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps frame back to 0 after 19, so each pulse restarts small and opaque.
            frame = (frame + 1) % FRAMES_PER_PULSE;
            invalidate();
            if (isShown()) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public NearbyStationAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Removing the pending tick first keeps a second chain from running beside the first,
        // which would double the pulse speed.
        removeCallbacks(tick);
        if (isShown()) {
            postDelayed(tick, FRAME_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(tick);
        postDelayed(tick, FRAME_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float max = Math.min(getWidth(), getHeight()) / 2f;
        if (max <= 0) {
            return;
        }
        // For example, frame 10 gives progress 0.5, so the ring's radius is 0.7 of max and its
        // alpha is 60.
        float progress = frame / (float) FRAMES_PER_PULSE;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFF5722);
        paint.setAlpha((int) (120 * (1 - progress)));
        canvas.drawCircle(cx, cy, max * (0.4f + 0.6f * progress), paint);
        // The inner dot is the same colour, fully opaque, and always 0.35 of max.
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, max * 0.35f, paint);
    }
}
