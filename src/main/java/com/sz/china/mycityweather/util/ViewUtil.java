package com.sz.china.mycityweather.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Drawing helpers of the chart views. The text helpers take the vertical centre of the text line
 * first, then the horizontal anchor; they leave the paint as they found it.
 */
public class ViewUtil {

    /**
     * Draws text centred in rect at textSize, made smaller as far as needed to fit the rect's width.
     */
    public static void drawAutoFitWidthTextView(Context context, String text, int textSize, Rect rect,
                                                Canvas canvas, Paint paint) {
        if (text == null || rect == null) {
            return;
        }
        float oldSize = paint.getTextSize();
        float size = textSize;
        paint.setTextSize(size);
        while (size > 1 && paint.measureText(text) > rect.width()) {
            size -= 1;
            paint.setTextSize(size);
        }
        drawText(canvas, paint, text, rect.centerY(), rect.centerX() - paint.measureText(text) / 2f);
        paint.setTextSize(oldSize);
    }

    public static void drawBitmapToRectFitCenter(Canvas canvas, Paint paint, Bitmap bitmap, Rect rect, int padding) {
        drawBitmapToRectFitCenter(canvas, paint, bitmap, rect, padding, true);
    }

    /**
     * Draws the bitmap centred in rect less padding on each side, scaled down to fit with its
     * aspect ratio kept; with enlarge, a smaller bitmap is also scaled up to fit.
     */
    public static void drawBitmapToRectFitCenter(Canvas canvas, Paint paint, Bitmap bitmap, Rect rect,
                                                 int padding, boolean enlarge) {
        if (bitmap == null || bitmap.isRecycled() || rect == null) {
            return;
        }
        int areaW = rect.width() - 2 * padding;
        int areaH = rect.height() - 2 * padding;
        if (areaW <= 0 || areaH <= 0 || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        float scale = Math.min((float) areaW / bitmap.getWidth(), (float) areaH / bitmap.getHeight());
        if (!enlarge && scale > 1f) {
            scale = 1f;
        }
        int w = Math.round(bitmap.getWidth() * scale);
        int h = Math.round(bitmap.getHeight() * scale);
        int left = rect.centerX() - w / 2;
        int top = rect.centerY() - h / 2;
        canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), paint);
    }

    /**
     * Draws text centred on (centerX, centerY).
     */
    public static void drawTextAlignCenter(Context context, Canvas canvas, Paint paint, String text,
                                           int centerY, int centerX) {
        if (text == null) {
            return;
        }
        drawText(canvas, paint, text, centerY, centerX - paint.measureText(text) / 2f);
    }

    /**
     * Draws text ending at right, its line centred on centerY.
     */
    public static void drawTextAlignRight(Context context, Canvas canvas, Paint paint, String text,
                                          int centerY, int right) {
        if (text == null) {
            return;
        }
        drawText(canvas, paint, text, centerY, right - paint.measureText(text));
    }

    private static void drawText(Canvas canvas, Paint paint, String text, float centerY, float left) {
        Paint.Align oldAlign = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = centerY - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, left, baseline, paint);
        paint.setTextAlign(oldAlign);
    }
}
