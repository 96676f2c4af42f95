/*
 * startRecord posts a runnable that reposts itself every 50 ms, advancing the phase and redrawing;
 * stopRecord and detaching remove it, and the recording flag also stops a frame that is already
 * queued. onDraw derives every bar from the view size, level and phase, so setCurrentDBLevelMeter
 * only stores the level and the next frame shows it.
 */
package com.sz.china.mycityweather.luncher.robot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Wave shown while the user speaks to the robot: a row of vertical bars that move between
 * startRecord and stopRecord, their height following the last level given to
 * setCurrentDBLevelMeter.
 */
public class LineWaveVoiceView extends View {

    private static final int BAR_COUNT = 15;
    /** Levels are taken on a 0..100 scale; larger values are clamped. */
    private static final int MAX_LEVEL = 100;
    private static final long FRAME_MS = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean recording;
    private int level;
    private int phase;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            phase++;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2E9BF0);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startRecord() {
        // Prevents a second self-posting chain, which would make the wave move twice as fast.
        if (recording) {
            return;
        }
        recording = true;
        phase = 0;
        post(frame);
    }

    public void stopRecord() {
        recording = false;
        level = 0;
        removeCallbacks(frame);
        invalidate();
    }

    public void setCurrentDBLevelMeter(int level) {
        // Example: -5 becomes 0 and 140 becomes 100.
        this.level = Math.max(0, Math.min(MAX_LEVEL, level));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Example: a content width of 300 gives step 20, bars 10 px thick, a minimum half-height
        // of 5 and bar centres at 10, 30, and so on up to 290.
        float step = w / (float) BAR_COUNT;
        paint.setStrokeWidth(step / 2);
        float centerY = getPaddingTop() + h / 2f;
        float minHalf = step / 4;
        // While recording, bars reach at least 20% of half the height even at level 0, and the
        // full half-height at 100; once stopped the amplitude is 0 and every bar is drawn at the
        // minimum, as a short dot.
        float amplitude = recording ? 0.2f + 0.8f * level / MAX_LEVEL : 0f;
        for (int i = 0; i < BAR_COUNT; i++) {
            // A travelling wave, tallest in the middle of the row.
            double wave = Math.abs(Math.sin((i + phase) * 0.6));
            // Example: with 15 bars the middle bar (i = 7) gets sin(pi * 7.5 / 15) = 1, and the
            // outer bars get about 0.1.
            double envelope = Math.sin(Math.PI * (i + 0.5) / BAR_COUNT);
            float half = Math.max(minHalf, (float) (h / 2f * amplitude * wave * envelope));
            float x = getPaddingLeft() + step * (i + 0.5f);
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
        }
    }
}
