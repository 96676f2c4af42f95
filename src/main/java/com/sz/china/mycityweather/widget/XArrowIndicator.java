/*
 * Draws a 1 dp line along the bottom with an upward triangular notch whose tip sits over the
 * horizontal center of a chosen view. updateIndicate stores that view and computes indicatorX.
 * onSizeChanged and onAttachedToWindow call indicateViewChanged to recompute it, and onDraw builds
 * the path from w, h, yPadding and indicatorX.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.util.PxUtil;

/**
 * 自定义显示指示箭头的控件
 * 
 */
public class XArrowIndicator extends View {

    private Paint pLine;
    private int h;
    private int w;
    /**
     * Center x of the indicated view in its parent's coordinates, so the notch lines up only when
     * this view spans the same horizontal range as that parent.
     */
    private int indicatorX;
    private int yPadding;
    private View indicateView;

    public XArrowIndicator(Context context) {
        super(context);
        initView();
    }

    public XArrowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        pLine = new Paint();
        pLine.setColor(getResources().getColor(R.color.gap_color));
        pLine.setStrokeWidth(PxUtil.dip2px(1));
        pLine.setStyle(Paint.Style.STROKE);
        pLine.setAntiAlias(true);
        yPadding = PxUtil.dip2px(3);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
        indicateViewChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (w <= 0 || h <= 0) {
            return;
        }
        // Skips drawing when the center lies outside this view or is still 0, e.g. before the
        // indicated view has been laid out.
        if (indicatorX <= 0 || indicatorX >= w) {
            return;
        }
        Path path = new Path();

        float startX = 0;
        float startY = h - yPadding;
        path.moveTo(startX, startY);

        // Example with w=400, h=20, yPadding=3 and indicatorX=100: the line runs from (0,17) to
        // (90,17), up to (100,3), down to (110,17), then on to (400,17). The notch half-width is
        // h/2 with integer division.
        path.lineTo(indicatorX - h / 2, startY);
        path.lineTo(indicatorX, yPadding);
        path.lineTo(indicatorX + h / 2, startY);
        path.lineTo(w, startY);

        canvas.drawPath(path, pLine);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        indicateViewChanged();
    }

    /**
     * 必须是onLayout结束以后才能调用 onSizeChanged也可以
     * @param newTabLayout
     */
    public void updateIndicate(View newTabLayout) {
        this.indicateView = newTabLayout;
        // Calls getLeft and getRight, so a null view throws here.
        indicatorX = (indicateView.getLeft() + indicateView.getRight()) / 2;
        // postInvalidate lets this method be called from a non-UI thread.
        postInvalidate();
    }

    public void indicateViewChanged() {
        if (indicateView != null) {
            updateIndicate(indicateView);
        }
    }
}
