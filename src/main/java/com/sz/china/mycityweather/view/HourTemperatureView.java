/*
 * Draws an hourly temperature polyline in which each WeatherConditionAll item supplies a
 * temperature through getSunny_value and an hour through getSunny_time. Each item is shown as a
 * point with a degree label and an hour label beneath. updateDatas finds the range and a lowered
 * baseline, and onMeasure gives a width of five columns per display width with a fixed dimension
 * height. onSizeChanged derives the chart bottom and the label rows from the height, and onDraw
 * spreads the columns over five sixths of the width. All text comes from the items; nothing is
 * loaded from elsewhere.
 */
package com.sz.china.mycityweather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.model.cityallmessage.WeatherConditionAll;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.ViewUtil;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 折线图view 每小时气温的折线
 */
public class HourTemperatureView extends View {

    private int w = 0, h = 0;// 整个view的宽和高
    private int topLine = 0; // 顶部线
    /**
     * Set in onSizeChanged below topLine; onDraw reads only secondPointLine and thirdPointLine, as
     * the band for the hour label.
     */
    private int firstPointLine = 0;
    private int secondPointLine = 0;
    private int thirdPointLine = 0;
    private int bottomLine = 0;
    private int chartBottom = 0;// 表格底部线

    public int thickLine = 5;// 线的粗细
    private int itemPadding = 2;
    private int topPadding = 3;// 顶部空余
    private int buttomPadding = 3;

    private Paint pText = null;
    private Paint pImage = null;
    private int defaultTextSize = 18;

    private Context context;
    private PaintFlagsDrawFilter pdf;

    private Paint linePaint;


    private List<WeatherConditionAll> datas = null;

    private int maxValue, minValue, valueBase;// 最大最小气温

    public HourTemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        defaultTextSize = getResources()
                .getDimensionPixelSize(R.dimen.cm_text_size_small);
        displayWidth = DeviceInfo.width
                - getResources().getDimensionPixelSize(R.dimen.screen_h_0_04);
        pText = new Paint();
        pText.setColor(Color.WHITE);
        pText.setTextSize(defaultTextSize);
        pText.setAntiAlias(true);

        pImage = new Paint();
        pImage.setAntiAlias(true);

        pdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.line_paint_min_t));
        // Stroke width comes from the initial thickLine of 5, giving 2; the tiers at the end of
        // the constructor change only the field.
        linePaint.setStrokeWidth(thickLine / 2);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);

        defaultTextSize = getResources().getDimensionPixelSize(
                R.dimen.cm_text_size_small);
        displayWidth = DeviceInfo.width
                - getResources().getDimensionPixelSize(R.dimen.screen_h_0_04);
        if (WeatherApplication.instance.screenWidth < 320) {
            thickLine = 3;
        } else if (WeatherApplication.instance.screenWidth < 480) {
            thickLine = 4;
        } else if (WeatherApplication.instance.screenWidth < 640) {
            thickLine = 6;
        } else if (WeatherApplication.instance.screenWidth < 840) {
            thickLine = 9;
        } else {
            thickLine = 11;
        }
    }

    /**
     * Stores the list. A null or empty list keeps the previous scale; otherwise the range is
     * recomputed.
     */
    public void updateDatas(List<WeatherConditionAll> datas) {
        this.datas = datas;
        // Here more than seven items counts as out of screen.
        boolean outOfScreen = (this.datas != null && this.datas.size() > 7);
        if (this.datas == null || this.datas.isEmpty()) {
            return;
        }
        maxValue = -200;
        minValue = 200;
        int value;
        // Only digit strings count: "25" parses, while a minus sign or a degree sign makes the
        // value 0 for the range. The empty check is needed because this pattern also matches an
        // empty string.
        Pattern pattern = Pattern.compile("[0-9]*");
        for (WeatherConditionAll d : datas) {
            if (pattern.matcher(d.getSunny_value()).matches()
                    && !TextUtils.isEmpty(d.getSunny_value())) {

                value = Integer.parseInt(d.getSunny_value());
            } else
                value = 0;

            if (value > maxValue)
                maxValue = value;
            if (value < minValue)
                minValue = value;
        }
        // Temperatures 20 to 30 give a baseline of 18; a flat range is pushed one lower so onDraw
        // never divides by zero.
        valueBase = (int) (minValue - (maxValue - minValue) / 5.0);
        if (valueBase == minValue)
            valueBase -= 1;
        // Both branches only schedule a redraw, and postInvalidate may also be called off the UI
        // thread; no layout is requested, so the width measured for an earlier list is kept.
        if (outOfScreen != isLastOutofScreen) {
            postInvalidate();
        } else {
            invalidate();
        }
    }

    boolean isLastOutofScreen = false;
    private int displayWidth = 0;

    /**
     * Width uses the five-column rule: displayWidth 1000, padding 2 and 7 items give 1000 + 2 *
     * 199 = 1398. The height is always the screen_h_0_2 dimension; the parent's height is only
     * stored in h, which onDraw overwrites.
     */
    private void fitSize() {
        int minWidth = 0;
        if (datas != null && datas.size() > 0) {
            int size = datas.size();
            ViewGroup parent = (ViewGroup) getParent();
            h = parent.getHeight();
            if (size > 5) {
                minWidth = displayWidth
                        + (size - 5)
                        * ((displayWidth - 6 * itemPadding) / 5 + itemPadding);
                isLastOutofScreen = true;
            } else {
                minWidth = displayWidth;
                isLastOutofScreen = false;
            }

        } else {
            isLastOutofScreen = false;
        }
        setMeasuredDimension(minWidth, context.getResources().getDimensionPixelSize(R.dimen.screen_h_0_2));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fitSize();
    }

    public void setItemPadding(int pPadding) {
        this.itemPadding = pPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(pdf);

        // Columns use five sixths of the width: 1398 gives 1398 - 233 = 1165, and 7 items give
        // (1165 - 12) / 7 = 164 pixels each, leaving the last sixth empty.
        w = getWidth() - (getWidth() / 6);
        h = getHeight();

        if (w < 1 || h < 1)
            return;
        if (datas == null || datas.size() < 1)
            return;

        int count = datas.size();

        // 一格的宽度
        int abw = (w - (count - 1) * itemPadding) / count;

        double abg = 1.0;
        if (maxValue - valueBase == 0) {
            abg = 1.0;
        } else {
            // Pixels per degree span half of chartBottom, with integer division: chartBottom 144
            // gives 72, and a range of 12 gives 6.
            abg = (chartBottom - chartBottom / 2) / (maxValue - valueBase);
        }

        StringBuffer sb = new StringBuffer();
        WeatherConditionAll data;

        int bw = 0;// 每一格的起始点的X坐标
        float lastX = 0, lastY = 0;
        float curX = 0, curY = 0;
        int value = 0;
        for (int i = 0; i < count; i++) {
            data = datas.get(i);

            bw = i * (abw + itemPadding);
            if (i == 1)
                lastX = abw / 2;
            curX = bw + abw / 2;

            // Unlike updateDatas, text up to a degree sign is parsed here and an empty value
            // becomes 0; other non-integer text makes parseInt throw.
            if (data.getSunny_value().contains("°"))
                value = Integer.parseInt(data.getSunny_value().substring(0, data
                        .getSunny_value().indexOf("°")));
            else if (!TextUtils.isEmpty(data.getSunny_value()))
                value = Integer.parseInt(data.getSunny_value());
            else
                value = 0;

            // With chartBottom 144, valueBase 18 and abg 6, 30° plots at 72 and 20° at 132.
            curY = (int) (chartBottom - (value - valueBase) * abg);
            // 画线
            linePaint.setColor(0xff0db8f6);

            if (i != 0) {
                // The first segment uses the translucent colour and later ones solid bluegreen.
                if (i == 1) {
                    linePaint.setColor(getResources().getColor(
                            R.color.bluegreen_transparent_30));
                } else {
                    linePaint.setColor(getResources().getColor(
                            R.color.bluegreen));
                }
                canvas.drawLine(lastX, lastY, curX, curY, linePaint);
            }

            lastX = curX;
            lastY = curY;

        }

        for (int i = 0; i < count; i++) {
            pText.setColor(getResources().getColor(R.color.white));
            data = datas.get(i);
            bw = i * (abw + itemPadding);
            int left = bw;
            int right = left + abw;
            int center = left;
            if (i == 0)
                center += abw / 2;
            else
                center += abw / 2;

            if (data.getSunny_value().contains("°"))
                value = Integer.parseInt(data.getSunny_value().substring(0,
                        data.getSunny_value().indexOf("°")));
            else if (!TextUtils.isEmpty(data.getSunny_value()))
                value = Integer.parseInt(data.getSunny_value());
            else
                value = 0;

            curY = (int) (chartBottom - (value - valueBase) * abg);
            // 画点
            if (i == 0) {
                pText.setColor(getResources().getColor(R.color.white_trans_32));
            }
            canvas.drawCircle(center - 2, curY - 2, getResources()
                    .getDimension(R.dimen.screen_h_0_01), pText);
            // Drawn 20 pixels above the point with the tiny size left at the end of the previous
            // column; only the very first column ever drawn uses the constructor's small size.
            canvas.drawText(data.getSunny_value() + "°", center, curY - 20, pText);

            data.getSunny_time();// 这个属性用来保存时间

            sb.setLength(0);
            sb.append(data.getSunny_time()).append("时");

            pText.setColor(Color.WHITE);
            defaultTextSize = getResources().getDimensionPixelSize(
                    R.dimen.cm_text_size_small);
            pText.setTextSize(defaultTextSize);
            // The hour followed by 时 is fitted into the band between secondPointLine and
            // thirdPointLine, below the chart.
            ViewUtil.drawAutoFitWidthTextView(context, sb.toString(),
                    defaultTextSize,
                    new Rect(left, secondPointLine, right, thirdPointLine),
                    canvas, pText);
            pText.setColor(Color.WHITE);
            defaultTextSize = getResources().getDimensionPixelSize(
                    R.dimen.cm_text_size_tiny);
            pText.setTextSize(defaultTextSize);

        }
    }

    /**
     * Rows are derived from the height: h = 280 gives chartHeight 100 and topPadding 80, so
     * topLine is 180. From KitKat on, the hour band runs from 180 + 34 = 214 to 180 + 69 = 249;
     * before it, from 218 to 80 + 176 = 256. The superclass receives 100 for both heights, while
     * the fields keep the real h.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, 100, oldw, 100);
        this.w = w;
        this.h = h;

        int chartHeight = (int) (h / 2.8);
        topPadding = (int) (h / 3.5);
        float f = chartHeight;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            topLine = topPadding + chartHeight;
            firstPointLine = (int) (4.0F * f / 23.0F) + topPadding + chartHeight;
            secondPointLine = (int) (8.0F * f / 23.0F) + topPadding + chartHeight;
            thirdPointLine = (int) (16.0F * f / 23.0F) + topPadding + chartHeight;
            bottomLine = topPadding + (int) (20.0F * f / 23.0F) + chartHeight;
        } else {
            topLine = topPadding + chartHeight;
            firstPointLine = (int) (4.0F * f / 21.0F) + topPadding + chartHeight;
            secondPointLine = (int) (8.0F * f / 21.0F) + topPadding + chartHeight;
            thirdPointLine = (int) (16.0F * f / 21.0F + f) + topPadding;
            bottomLine = topPadding + chartHeight + chartHeight;
        }


        // The chart bottom sits a fifth of topLine above it (144 for topLine 180), so the points
        // stay above the label rows.
        chartBottom = topLine - topLine / 5;
    }
}
