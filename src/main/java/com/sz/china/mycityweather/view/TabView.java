package com.sz.china.mycityweather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots: setValue(current, count) draws count dots in a centred row, the current one
 * highlighted.
 */
public class TabView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current;
    private int count;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int current, int count) {
        this.current = current;
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0 || getHeight() <= 0) {
            return;
        }
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        float start = (getWidth() - (count - 1) * gap) / 2f;
        float cy = getHeight() / 2f;
        // Orange for the current page, grey for the others: both show on light and dark screens.
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFFF9800 : 0xFF9E9E9E);
            canvas.drawCircle(start + i * gap, cy, i == current ? radius : radius * 0.75f, paint);
        }
    }
}
