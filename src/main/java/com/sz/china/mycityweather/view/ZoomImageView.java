package com.sz.china.mycityweather.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Image view that fits its picture into itself on the first layout (onGlobalLayout) and then
 * zooms with a pinch or a double tap, between that fitted scale and MAX_ZOOM times it, and pans
 * while zoomed. setSmall returns to the fitted scale; setmOnce(false) makes the next
 * onGlobalLayout fit again. A new picture is fitted as soon as it is set.
 */
public class ZoomImageView extends ImageView implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private boolean mOnce;
    private float initScale = 1f;
    private final Matrix scaleMatrix = new Matrix();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!scaleDetector.isInProgress()) {
                    scaleMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = getScale() < initScale * DOUBLE_TAP_ZOOM * 0.99f ? initScale * DOUBLE_TAP_ZOOM : initScale;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /** Fits the picture into the view once; later layouts keep the user's zoom. */
    @Override
    public void onGlobalLayout() {
        if (mOnce) {
            return;
        }
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        if (d == null || w <= 0 || h <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        initScale = fitScale(dw, dh, w, h);
        scaleMatrix.reset();
        scaleMatrix.postTranslate((w - dw) / 2f, (h - dh) / 2f);
        scaleMatrix.postScale(initScale, initScale, w / 2f, h / 2f);
        applyMatrix();
        mOnce = true;
    }

    /** The scale that fits a dw x dh picture into w x h; ClipImageLayout makes it cover instead. */
    protected float fitScale(int dw, int dh, int w, int h) {
        return Math.min(w * 1f / dw, h * 1f / dh);
    }

    public void setmOnce(boolean once) {
        mOnce = once;
    }

    /** Back to the fitted scale, centred. */
    public void setSmall() {
        if (getDrawable() == null) {
            return;
        }
        zoomBy(initScale / getScale(), getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mOnce = false;
        if (scaleDetector != null) {
            onGlobalLayout();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mOnce = false;
        onGlobalLayout();
    }

    /** The current scale of the picture. */
    private float getScale() {
        scaleMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(initScale, Math.min(initScale * MAX_ZOOM, scale * factor));
        scaleMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    /**
     * Keeps the picture in place: along an axis where it is larger than the view (or the bounds
     * of getBoundsRect) it may not leave a gap at either edge, where smaller it is centred.
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            scaleMatrix.mapRect(rect);
            RectF bounds = getBoundsRect();
            float dx = 0, dy = 0;
            if (rect.width() >= bounds.width()) {
                if (rect.left > bounds.left) dx = bounds.left - rect.left;
                if (rect.right < bounds.right) dx = bounds.right - rect.right;
            } else {
                dx = bounds.centerX() - rect.centerX();
            }
            if (rect.height() >= bounds.height()) {
                if (rect.top > bounds.top) dy = bounds.top - rect.top;
                if (rect.bottom < bounds.bottom) dy = bounds.bottom - rect.bottom;
            } else {
                dy = bounds.centerY() - rect.centerY();
            }
            scaleMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(scaleMatrix);
    }

    /** The area the picture is kept in: the whole view. */
    protected RectF getBoundsRect() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the drag pans the picture, so an enclosing pager must not take it.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(getScale() > initScale * 1.01f || event.getPointerCount() > 1);
        }
        return true;
    }
}
