package com.sz.china.mycityweather.view.pullrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import com.yan.pullrefreshlayout.PullRefreshLayout;

/**
 * Header (and footer) of a PullRefreshLayout in the material style: a white disc with a turning
 * blue arc, spinning whenever the layout shows it. sizeRatio scales the disc from 24dp.
 */
public class MaterialHeader extends View {

    private static final float BASE_SIZE_DP = 24;
    /** Degrees per second. */
    private static final float SPEED = 360;

    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final Rect visible = new Rect();

    public MaterialHeader(Context context, PullRefreshLayout refreshLayout, float sizeRatio) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (BASE_SIZE_DP * density * sizeRatio);
        setMinimumHeight(size * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(size, widthMeasureSpec), resolveSize(size * 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        paint.setShadowLayer(r / 8, 0, r / 16, 0x40000000);
        canvas.drawCircle(cx, cy, r, paint);
        paint.clearShadowLayer();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 5);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF2196F3);
        float inset = r * 0.45f;
        arcBounds.set(cx - r + inset, cy - r + inset, cx + r - inset, cy + r - inset);
        float angle = (SystemClock.uptimeMillis() % 1000) * SPEED / 1000f;
        canvas.drawArc(arcBounds, angle, 270, false, paint);
        // Keeps turning only while the layout shows some of the header.
        if (isShown() && getGlobalVisibleRect(visible)) {
            postInvalidateOnAnimation();
        }
    }
}
