/*
 * Draws a horizontally scrolling bar chart of TimeValue entries, one bar per entry, with its value
 * printed above the bar and its time plus a unit printed below. setValues stores the list and its
 * integer max and min, and passes that max and min to an optional ChartFrameView. It then asks for
 * a new layout, so onMeasure can widen the view to fit every bar. onDraw scales each bar against
 * maxValue, so the tallest bar reaches the top of the plot area.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.model.entity.TimeValue;
import com.sz.china.mycityweather.util.PxUtil;

import java.util.ArrayList;
import java.util.List;

public class BarChartView extends View {

    private PaintFlagsDrawFilter pfd;
    private Paint barPaint;
    private Paint valueTextPaint, maxMinPaint, yLinePaint, bgLinePaint, foreLinePaint;
    /**
     * This default is always replaced in init by a size chosen from the application's screen
     * width.
     */
    private int textSize = 18;

    private int barWidth, barGap;
    private int marginLeft, marginTop, marginBottom;
    public int thinLine;
    /**
     * setValues replaces this with the caller's list by reference, so later changes to that list
     * show on the next draw.
     */
    private List<TimeValue> values = new ArrayList<>();
    private int maxValue;
    private int minValue;
    private boolean hasMinValue;

    private Bitmap bar, barMiddle, barUp, barLow;
    private Rect src;

    private String unit;
    private ChartFrameView frameView;

    public BarChartView(Context context) {
        super(context);
        init();
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // The text size steps up with screen width; for example, a width of 540 falls in the "<
        // 640" tier and gets 20.
        if (WeatherApplication.instance.screenWidth < 320) {
            textSize = 14;
        } else if (WeatherApplication.instance.screenWidth < 480) {
            textSize = 17;
        } else if (WeatherApplication.instance.screenWidth < 640) {
            textSize = 20;
        } else if (WeatherApplication.instance.screenWidth < 880) {
            textSize = 24;
        } else {
            textSize = 29;
        }
        barWidth = getResources().getDimensionPixelSize(R.dimen.screen_h_0_06);
        barGap = getResources().getDimensionPixelSize(R.dimen.screen_h_0_03);
        marginLeft = getResources().getDimensionPixelSize(R.dimen.screen_h_0_02);

        marginTop = getResources().getDimensionPixelSize(R.dimen.chart_margin_top);
        marginBottom = getResources().getDimensionPixelSize(R.dimen.chart_margin_bottom);

        thinLine = getResources().getDimensionPixelSize(R.dimen.chart_thin_line);
        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        valueTextPaint = new Paint();
        valueTextPaint.setColor(Color.WHITE);
        valueTextPaint.setTextSize(textSize);
        valueTextPaint.setAntiAlias(true);
        yLinePaint = new Paint();
        yLinePaint.setColor(getContext().getResources().getColor(R.color.white_trans_32));
        yLinePaint.setStyle(Paint.Style.FILL);
        yLinePaint.setAntiAlias(true);
        bgLinePaint = new Paint();
        bgLinePaint.setColor(-14341681);
        bgLinePaint.setStyle(Paint.Style.FILL);
        bgLinePaint.setAntiAlias(true);
        foreLinePaint = new Paint();
        foreLinePaint.setColor(-12631058);
        foreLinePaint.setStyle(Paint.Style.FILL);
        foreLinePaint.setAntiAlias(true);

        maxMinPaint = new Paint();
        maxMinPaint.setColor(-15461251);
        maxMinPaint.setStrokeWidth(thinLine);
        maxMinPaint.setStyle(Paint.Style.STROKE);
        maxMinPaint.setAntiAlias(true);
        bar = BitmapFactory.decodeResource(getResources(), R.mipmap.bar);
        // The source rectangle spans the whole "bar" bitmap and is reused as the source for every
        // bar drawn in onDraw.
        src = new Rect(0, 0, bar.getWidth(), bar.getHeight());

        barMiddle = BitmapFactory.decodeResource(getResources(), R.mipmap.bar_middle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(pfd);
        // Worked example: with height 400, marginTop 40, marginBottom 60 and dip2px(10) = 20,
        // ySpan is 280 and yStart is 340; with maxValue 14, yOffset is 20, so a value of 7 gives y
        // = 200.
        double ySpan = getMeasuredHeight() - marginTop - marginBottom - PxUtil.dip2px(10);
        double yStart = getMeasuredHeight() - marginBottom;
        double yOffset = 0;
        // maxValue is 0 when the list is empty or no value exceeds 0, so a fixed scale of 1 keeps
        // the division from running on zero.
        if (maxValue == 0) {
            yOffset = 1;
        } else {
            yOffset = ySpan / maxValue;
        }
        int order = 0;
        for (TimeValue value : values) {
            // Bars sit in fixed slots: with marginLeft 10, barWidth 60 and barGap 30, the slot at
            // order 2 runs from 190 to 250.
            int left = marginLeft + order * (barWidth + barGap);
            int right = left + barWidth;
            int y = (int) (yStart - value.value * yOffset);

            // This holds for any value whose scaled height truncates to zero pixels, not only for
            // an exact 0.
            if (y == (int) yStart) {
                // zero value: no bar, draw a "none" label instead
                float x0 = left, x1 = right;
                float offset = (x1 + x0 - valueTextPaint.measureText("无")) / 2;
                int baseY = (int) y;
                canvas.drawText("无", offset, baseY - -PxUtil.dip2px(5), valueTextPaint);
            } else {
                // The bar image is inset by marginLeft on each side of its slot (200..240 in the
                // example above) and stretched from y to the view's bottom edge.
                Rect dst = new Rect(left + marginLeft, y, right - marginLeft, getMeasuredHeight());
                canvas.drawBitmap(barMiddle, src, dst, barPaint);

                String valueText = String.format("%.2f", value.value);
                float x0 = left, x1 = right;
                float offset = (x1 + x0 - valueTextPaint.measureText(valueText)) / 2;
                int baseY = (int) y;
                // The value text is centred over the slot, with its baseline 10dp above the bar's
                // top.
                canvas.drawText(valueText, offset, baseY - PxUtil.dip2px(10), valueTextPaint);
            }

            // The time-and-unit label is centred on the slot's midpoint, with its baseline 40 raw
            // pixels below the zero line.
            int descWidth = (int) valueTextPaint.measureText(value.time + unit);
            int descX = left + barWidth / 2 - descWidth / 2;

            int descY = (int) (yStart + 40);

            canvas.drawText(value.time + unit, descX, descY, valueTextPaint);

            order++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Content width is one slot per value plus marginLeft on both sides; for example, 5 values
        // at 60 + 30 with margin 10 gives 470.
        int widthValue = values.size() * (barWidth + barGap) + marginLeft + marginLeft;
        // The view only grows past the given width; otherwise it keeps the size set by
        // super.onMeasure.
        if (widthValue > width) {
            setMeasuredDimension(widthValue, height);
        }
    }

    /**
     * maxValue and minValue are taken from these values alone, the maximum from 0 up. Both are
     * truncated to int, and the list is kept by reference.
     */
    public void setValues(List<TimeValue> values, String unit, ChartFrameView frameView) {
        this.frameView = frameView;
        this.values = values;
        // The maximum starts at 0, so a list with only negative values leaves maxValue at 0.
        maxValue = 0;
        hasMinValue = false;
        for (TimeValue value : values) {
            if (value.value > maxValue) {
                maxValue = (int) value.value;
            }
            // The first value always seeds minValue through hasMinValue, so a stale minValue from
            // an earlier call is never kept. Later values are compared against the truncated int.
            if (!hasMinValue || value.value < minValue) {
                minValue = (int) value.value;
                hasMinValue = true;
            }
        }
        this.unit = unit;
        if (frameView != null) {
            frameView.setValues(maxValue, minValue);
        }
        // A new layout is needed as well as a redraw, because the measured width depends on the
        // number of values.
        requestLayout();
        invalidate();
    }
}
