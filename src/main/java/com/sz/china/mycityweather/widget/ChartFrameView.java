/*
 * Draws the frame beside a bar chart: full-height strips at the left and right edges, and an
 * accent strip on the left between the chart's max and min levels. setValues takes integer max and
 * min values, derives a lower base below the min, and triggers a redraw. onDraw maps the range
 * from that base up to max onto the plot height. STYLE_FOCUS also adds a strip across the top.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;

public class ChartFrameView extends View {
    public static final int STYLE_FOCUS = 1;
    public static final int STYLE_WRSK = 2;
    private int style = STYLE_WRSK;
    private Paint bgLinePaint;
    private Paint foreLinePaint;
    public int thickLine;
    private int marginTop;
    private int marginBottom;
    public int thinLine;
    private int maxValue;
    private int minValue;
    private int valueBase;
    private double maxHeight;
    private double y0;

    public ChartFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgLinePaint = new Paint();
        bgLinePaint.setColor(-14341681);
        bgLinePaint.setStyle(Paint.Style.FILL);
        foreLinePaint = new Paint();
        foreLinePaint.setColor(-12631058);
        foreLinePaint.setStyle(Paint.Style.FILL);
        marginTop = getResources().getDimensionPixelSize(R.dimen.chart_margin_top);
        marginBottom = getResources().getDimensionPixelSize(R.dimen.chart_margin_bottom);
        thinLine = getResources().getDimensionPixelSize(R.dimen.chart_thin_line);
        // Edge strip thickness steps with screen width; for example, a width of 500 gives 6.
        if (WeatherApplication.instance.screenWidth < 320) {
            thickLine = 3;
        } else if (WeatherApplication.instance.screenWidth < 480) {
            thickLine = 4;
        } else if (WeatherApplication.instance.screenWidth < 640) {
            thickLine = 6;
        } else {
            thickLine = 7;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The plot height and zero line use the same chart margins as BarChartView, so the two
        // line up vertically.
        maxHeight = height - marginTop - marginBottom;
        y0 = height - marginBottom;
        canvas.drawRect(0, 0, thickLine, (int) y0, bgLinePaint);
        canvas.drawRect(width - thickLine, 0, width, (int) y0, bgLinePaint);
        double yMax = y0 - maxHeight;
        // Example: maxHeight 300, max 30, base 6 gives 12.5 px per unit; min 10 is then 50 px
        // above y0.
        double valueOffset = maxHeight / (maxValue - valueBase);
        double yMin = (minValue - valueBase) * valueOffset;
        // The accent strip runs from the top of the plot area (max) down to the min's height.
        canvas.drawRect(0, (int) yMax, thickLine, (int) (y0 - yMin), foreLinePaint);
        if (style == STYLE_FOCUS) {
            canvas.drawRect(0, 0, width, thickLine, bgLinePaint);
        }
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setValues(int maxValue, int minValue) {
        this.maxValue = maxValue;
        this.minValue = minValue;
        // The base sits a fifth of the range below min, truncated: max 30, min 10 gives base 6.
        double valueOffset = (maxValue - minValue) / 5d;
        this.valueBase = (int) (minValue - valueOffset);
        // When max equals min the range is 0 and the base would equal min, so it is forced one
        // below, keeping the divisor in onDraw nonzero.
        if (valueBase == minValue) {
            valueBase = minValue - 1;
        }
        requestLayout();
        invalidate();
    }
}
