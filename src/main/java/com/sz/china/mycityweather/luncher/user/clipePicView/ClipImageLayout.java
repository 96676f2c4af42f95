package com.sz.china.mycityweather.luncher.user.clipePicView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.sz.china.mycityweather.view.ZoomImageView;

/**
 * Crop screen of the avatar picker: the picture, which the user zooms and moves, under a frame
 * (height = width x scale value) with the outside darkened. The picture always covers the frame,
 * and clip() returns the part of it inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

    private final int horizontalPadding;
    private float scaleValue = 1f;
    private int borderColor;
    private int borderWidth;
    private final RectF frame = new RectF();
    private final ClipZoomImageView zoomImageView;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        zoomImageView = new ClipZoomImageView(context);
        addView(zoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(new BorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidateFrame();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidateFrame();
    }

    /** Height of the frame over its width; 0 or less keeps a square. */
    public void setScaleValue(float value) {
        scaleValue = value > 0 ? value : 1f;
        invalidateFrame();
    }

    /** The part of the picture inside the frame, at screen size. */
    public Bitmap clip() {
        computeFrame();
        int w = Math.max(1, Math.round(frame.width()));
        int h = Math.max(1, Math.round(frame.height()));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-frame.left, -frame.top);
        zoomImageView.draw(canvas);
        return bitmap;
    }

    private void invalidateFrame() {
        zoomImageView.setmOnce(false);
        zoomImageView.onGlobalLayout();
        invalidate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    /** The frame, centred, as wide as the view less the side padding (and no taller than it). */
    private RectF computeFrame() {
        float w = getWidth() - 2f * horizontalPadding;
        float h = w * scaleValue;
        float maxH = getHeight() - 2f * horizontalPadding;
        if (h > maxH && maxH > 0) {
            w = w * maxH / h;
            h = maxH;
        }
        float left = (getWidth() - w) / 2f, top = (getHeight() - h) / 2f;
        frame.set(left, top, left + Math.max(w, 0), top + Math.max(h, 0));
        return frame;
    }

    /** The zoomable picture, kept covering the frame. */
    private class ClipZoomImageView extends ZoomImageView {
        ClipZoomImageView(Context context) {
            super(context, null);
        }

        @Override
        protected float fitScale(int dw, int dh, int w, int h) {
            RectF f = computeFrame();
            return Math.max(f.width() / dw, f.height() / dh);
        }

        @Override
        protected RectF getBoundsRect() {
            return new RectF(computeFrame());
        }
    }

    /** The darkened outside and the frame line. */
    private class BorderView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        BorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF f = computeFrame();
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRect(f, Path.Direction.CW);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xAA000000);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            canvas.drawRect(f, paint);
        }
    }
}
