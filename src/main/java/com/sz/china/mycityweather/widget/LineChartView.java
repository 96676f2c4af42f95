/*
 * Draws a scrollable chart of TimeValue points, one slot of barWidth + barGap per entry, with a
 * line and a labelled dot for each value and, when any entry has a nonzero value1, a second line
 * and dot set. setValues must run first: it copies the list, finds the value range, derives
 * valueBase, passes the range to the frame view and asks for a new layout. onMeasure widens the
 * view to fit every slot, and onDraw maps each value to a y coordinate over that range. Sizes come
 * from dimension resources and from the screen width read in init.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.model.entity.TimeValue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LineChartView extends View {
    private Paint barPaint;
    private Paint maxLinePaint;
    private Paint minLinePaint;
    private Paint maxMinPaint;
    private Paint valueTextPaint;
    private Paint yLinePaint;
    /**
     * Copy-on-write, so the draw loops iterate a snapshot even if setValues replaces the contents
     * meanwhile.
     */
    private List<TimeValue> values = new CopyOnWriteArrayList<TimeValue>();
    private int textSize = 16;
    private int barWidth;
    private int barGap;
    private int valueBase;
    /**
     * Width of one measured glyph at textSize, used as the left and right inset of the slots.
     */
    private int marginLeft;
    private int marginBottom;
    private int minValue;
    private int midValue;
    private int maxValue;
    /**
     * True when any entry has a nonzero value1, which turns on the second line, its dots and its
     * labels.
     */
    private boolean hasMinValue;
    private Bitmap yellowDot;
    private Bitmap blueDot;
    private Rect yellowDotRect;
    private Rect blueDotRect;
    private int marginTop;
    public int thickLine = 5;
    public int thinLine;
    private ChartFrameView frameView;
    public int nodeRadis = 5;
    private PaintFlagsDrawFilter pfd;
    private Path highPath;
    private Path lowPath;
    private String unit;

    public LineChartView(Context context) {
        super(context);
        init();
    }

    public LineChartView(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    private void init() {
        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        // Screen-width bands pick the text size, line thickness and node radius; a 400 px screen,
        // for example, falls in the second band and gets 14, 4 and 6.
        int w = WeatherApplication.instance.screenWidth;
        if (w < 320) {
            textSize = 12;
            thickLine = 3;
            nodeRadis = 5;
        } else if (w < 480) {
            textSize = 14;
            thickLine = 4;
            nodeRadis = 6;
        } else if (w < 640) {
            textSize = 18;
            thickLine = 6;
            nodeRadis = 9;
        } else {
            textSize = 20;
            thickLine = 7;
            nodeRadis = 10;
        }
        barWidth = getResources()
                .getDimensionPixelSize(R.dimen.chart_bar_width);
        barGap = getResources().getDimensionPixelSize(R.dimen.chart_bar_gap);
        marginTop = getResources().getDimensionPixelSize(R.dimen.chart_margin_top);
        marginBottom = getResources().getDimensionPixelSize(R.dimen.chart_margin_bottom);
        thinLine = getResources().getDimensionPixelSize(R.dimen.chart_thin_line);
        barPaint = new Paint();
        barPaint.setStyle(Style.FILL);
        barPaint.setColor(getResources().getColor(R.color.line_paint_min_t));
        barPaint.setStrokeWidth(thinLine * 3);

        valueTextPaint = new Paint();
        valueTextPaint.setColor(Color.WHITE);
        valueTextPaint.setTextSize(textSize);
        valueTextPaint.setAntiAlias(true);
        marginLeft = (int) valueTextPaint.measureText("时");

        yLinePaint = new Paint();
        yLinePaint.setColor(getContext().getResources().getColor(
                R.color.white_trans_32));
        yLinePaint.setStyle(Style.FILL);
        yLinePaint.setAntiAlias(true);

        maxMinPaint = new Paint();
        maxMinPaint.setColor(0xff14147d);
        maxMinPaint.setStrokeWidth(thinLine);
        maxMinPaint.setStyle(Style.STROKE);
        maxMinPaint.setAntiAlias(true);

        maxLinePaint = new Paint();
        maxLinePaint.setColor(getResources().getColor(
                R.color.line_paint_min_t));
        // Both line paints take half of thickLine, so a thickLine of 5 gives a stroke of 2 by
        // integer division.
        maxLinePaint.setStrokeWidth(thickLine / 2);
        maxLinePaint.setStyle(Style.STROKE);
        maxLinePaint.setAntiAlias(true);

        minLinePaint = new Paint();
        minLinePaint.setColor(getResources().getColor(
                R.color.line_paint_max_t));
        minLinePaint.setStrokeWidth(thickLine / 2);
        minLinePaint.setStyle(Style.STROKE);
        minLinePaint.setAntiAlias(true);

        highPath = new Path();
        lowPath = new Path();
        yellowDot = ((BitmapDrawable) getContext().getResources().getDrawable(
                R.mipmap.yellow_dot)).getBitmap();
        blueDot = ((BitmapDrawable) getContext().getResources().getDrawable(
                R.mipmap.blue_dot)).getBitmap();
        // The bitmap width is used for both sides, giving square source rects.
        yellowDotRect = new Rect(0, 0, yellowDot.getWidth(),
                yellowDot.getWidth());
        blueDotRect = new Rect(0, 0, blueDot.getWidth(), blueDot.getWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(pfd);
        // Pixels per value unit over the area between marginTop and marginBottom. For example,
        // valueHeight 300, maxValue 30 and valueBase 10 give 15 px per unit. setValues keeps
        // maxValue - valueBase nonzero.
        double valueHeight = (getMeasuredHeight() - marginTop - marginBottom);
        double bottomY = getMeasuredHeight() - marginBottom;
        double perPartHeight = valueHeight
                / (maxValue - valueBase);
        int x = 0;
        for (TimeValue tv : values) {
            // Each faint vertical rule starts one full slot after its slot's left edge and runs
            // from a sixth of bottomY down to bottomY.
            int thinLineLeft = marginLeft + x * (barWidth + barGap) + barWidth
                    + barGap;
            int thinLineRight = thinLineLeft + 2;
            int thinLineTop = (int) (bottomY / (double) 6);
            int thinLineBottom = (int) bottomY;
            Rect rectyLine = new Rect(thinLineLeft, thinLineTop, thinLineRight,
                    thinLineBottom);
            canvas.drawRect(rectyLine, yLinePaint);
            x++;
        }
        highPath.reset();
        lowPath.reset();
        // Both previous points start at 0, so the first entry only records its position and each
        // later entry draws a segment back to the one before.
        float prePointX = 0;
        float prePointY = 0;
        float prePointX1 = 0;
        float prePointY1 = 0;
        int i = 0;
        for (int j = 0; j < values.size(); j++) {
            TimeValue tv = values.get(j);
            // Centre of slot i: with marginLeft 14, barWidth + barGap 40 and i 2, spotX is 14 + 80
            // + 20 = 114.
            int spotX = marginLeft + i * (barWidth + barGap) + (barWidth + barGap)
                    / 2;
            int spotY = (int) (bottomY - (tv.value - valueBase)
                    * perPartHeight);
            if (prePointX > 0.1) {
                canvas.drawLine(prePointX, prePointY, spotX, spotY,
                        maxLinePaint);
            }
            prePointX = spotX;
            prePointY = spotY;
            if (hasMinValue) {
                spotX = marginLeft + i * (barWidth + barGap) + (barWidth + barGap)
                        / 2;
                spotY = (int) (bottomY - (tv.value1 - valueBase)
                        * perPartHeight);
                if (prePointX1 > 0.1) {
                    canvas.drawLine(prePointX1, prePointY1, spotX, spotY,
                            minLinePaint);
                }
                prePointX1 = spotX;
                prePointY1 = spotY;
            }
            i++;
        }
        // minLinePaint changes colour only after this pass's lines are drawn, so the new colour
        // shows on the next onDraw.
        if (hasMinValue) {
            barPaint.setColor(getResources()
                    .getColor(R.color.line_paint_max_t));
            minLinePaint.setColor(getResources().getColor(
                    R.color.line_paint_max_t));
        } else {
            barPaint.setColor(getResources().getColor(
                    R.color.line_paint_min_t));
            minLinePaint.setColor(getResources().getColor(
                    R.color.line_paint_min_t));
        }
        int j2 = 0;
        for (TimeValue tv : values) {
            int spotX = marginLeft + j2 * (barWidth + barGap) + (barWidth + barGap)
                    / 2;
            int spotY = (int) (bottomY - (tv.value - valueBase)
                    * perPartHeight);
            // With a second series the value dots use line_paint_min_t and the value1 dots
            // line_paint_max_t; with one series barPaint keeps the colour chosen just above.
            if (hasMinValue)
                barPaint.setColor(getResources().getColor(
                        R.color.line_paint_min_t));
            canvas.drawCircle(spotX - 2, spotY - 2,
                    getResources().getDimension(R.dimen.screen_h_0_01),
                    barPaint);

            // Labels are centred on the dot by their measured width and raised 20 px above it.
            String maxValue = "" + tv.value;
            float valueWidth = valueTextPaint.measureText(maxValue);
            canvas.drawText(maxValue, spotX - valueWidth / 2, spotY - 20,
                    valueTextPaint);
            // The time label plus unit is centred in the slot, 10 px above the bottom margin.
            spotX = marginLeft + j2 * (barWidth + barGap) + (barWidth + barGap) / 2
                    - (int) valueTextPaint.measureText(tv.time + unit) / 2;
            spotY = (int) (bottomY - 10);
            canvas.drawText(tv.time + unit, spotX, spotY,
                    valueTextPaint);
            if (hasMinValue) {
                spotX = marginLeft + j2 * (barWidth + barGap) + (barWidth + barGap)
                        / 2;
                spotY = (int) (bottomY - (tv.value1 - valueBase)
                        * perPartHeight);
                barPaint.setColor(getResources().getColor(
                        R.color.line_paint_max_t));
                canvas.drawCircle(spotX - 2, spotY - 2,
                        getResources().getDimension(R.dimen.screen_h_0_01),
                        barPaint);

                String minValue = "" + tv.value1;
                float valueWidth1 = valueTextPaint.measureText(minValue);
                canvas.drawText(tv.value1 + "", spotX - valueWidth1 / 2,
                        spotY - 20, valueTextPaint);
            }
            j2++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        // One slot per entry plus marginLeft on both sides; 10 entries at 40 px with a 14 px
        // margin need 428 px. The measured size from super is kept unless this is wider.
        int needWidth = values.size() * (barWidth + barGap) + marginLeft
                + marginLeft;
        if (needWidth > specWidth) {
            setMeasuredDimension(needWidth, specHeight);
        }
    }

    /**
     * frame may be null; a null list leaves the chart empty.
     */
    public void setValues(List<TimeValue> list, String unit, ChartFrameView frame) {
        frameView = frame;
        values.clear();
        if (list != null)
            values.addAll(list);
        // Out-of-range starting values, so the first entry replaces each of them.
        maxValue = -200;
        minValue = 200;
        midValue = 200;
        hasMinValue = false;
        for (TimeValue tv : values) {
            if (tv.value1 != 0) {
                hasMinValue = true;
                break;
            }
        }
        // maxValue and midValue track only value: midValue ends as the smallest value, and
        // minValue as the smallest value1 when a second series exists.
        for (TimeValue tv : values) {
            if (tv.value < midValue)
                midValue = (int) tv.value;
            if (tv.value > maxValue)
                maxValue = (int) tv.value;
            if (hasMinValue) {
                if (tv.value1 < minValue)
                    minValue = (int) tv.value1;
            }
        }
        if (!hasMinValue)
            minValue = midValue;
        this.unit = unit;
        // Lowers the floor by a fifth of the range so the lowest point sits above the bottom
        // margin; max 30 and min 10 give valueBase 10 - 4 = 6.
        valueBase = (int) (minValue - (maxValue - minValue) / 5.0);
        // When the range is 0, as with all values equal to 10, the base would equal the minimum,
        // so it drops by one.
        if(valueBase == minValue)
            valueBase=minValue-1;
        if (frame != null)
            frame.setValues(maxValue, minValue);
        // requestLayout is needed because the measured width depends on the entry count.
        requestLayout();
        invalidate();
    }
}
