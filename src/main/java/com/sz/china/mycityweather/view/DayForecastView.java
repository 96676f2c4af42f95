/*
 * Draws a multi-day weather forecast as columns: a date, a weekday, high and low temperature
 * points joined by a yellow and a blue polyline, a weather icon, wind direction and force, and a
 * wrapped description. updateDatas parses the temperature strings into maxValue, minValue and a
 * baseline valueBase, then requests layout. onMeasure sizes the view from the day count and the
 * longest description, onSizeChanged cuts the height into horizontal bands, and onDraw places
 * everything using those bands and values. Missing icons are fetched with Volley into a disk cache
 * for a later draw. An ExploreByTouchHelper exposes mItems as checkable virtual views.
 */
package com.sz.china.mycityweather.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.widget.ExploreByTouchHelper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.model.cityallmessage.DayForeData;
import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.ViewUtil;
import com.sz.china.mycityweather.util.disklrucache.VolleyTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * 自定义气温控件
 * 
 */
public class DayForecastView extends View {


    /**
     * One accessibility item. Its checked flag is toggled by onItemClicked and reported by the
     * touch helper's node.
     */
    public static class CustomItem {

        private String description;
        /**
         * Stored as fractions of the view size (0..1), not pixels; scaleRectF and
         * getItemIndexUnder convert to and from this form.
         */
        private RectF bounds;
        private boolean checked;

    }

    /**
     * Returned by getItemIndexUnder when no item contains the point; the helper maps it to
     * INVALID_ID.
     */
    private static final int NO_ITEM = -1;

    private Paint pText = null;
    private Paint pImage = null;

    /**
     * Set by updateDatas, and may be null. onDraw and fitSize both treat null or empty as nothing
     * to draw.
     */
    private List<DayForeData> datas = null;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * These band edges are filled in by onSizeChanged from the view height. Until it runs they
     * stay 0, so onDraw depends on a size change having happened first.
     */
    private int dateTop = 0;
    private int weekTop = 0;
    private int weekBottom = 0;
    private int chartTop = 0;
    private int chartBottom = 0;
    private int spareBottom = 0;
    private int windDirBottom = 0;
    private int windForceBottom = 0;
    private boolean isRemov = true;

    private int itemPadding = 2;
    private int topPadding = 3;
    private int buttomPadding = 3;

    /**
     * maxValue is the highest daily maximum, minValue the lowest daily minimum, and midValue the
     * lowest daily maximum, all in whole degrees parsed by updateDatas.
     */
    private int maxValue;
    private int minValue;
    private int midValue;
    /**
     * The temperature mapped to the chart's lower reference; onDraw offsets every point by
     * (temperature - valueBase).
     */
    private int valueBase;

    private Context context;
    /**
     * Chosen from the screen width in the constructor; half of it, with integer division, is the
     * stroke width of both paints.
     */
    public int thickLine = 5;
    private int defaultTextSize = 18;
    /**
     * The width one screen of five columns fills; fitSize grows the view beyond it when there are
     * more than five days.
     */
    private int displayWidth = 0;

    /**
     * Read by the accessibility helper and by hit testing. Each index in this list is the virtual
     * view id.
     */
    private final List<CustomItem> mItems = new ArrayList<CustomItem>();
    private PaintFlagsDrawFilter pdf;
    private TextPaint textPaint;
    private Paint linePaint;
    private CustomViewTouchHelper mTouchHelper;

    /**
     * The context must be an Activity, because it is cast to reach the window manager. A different
     * context type throws ClassCastException here.
     */
    public DayForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //get the screen width.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Publishes the screen width to the shared DeviceInfo, which onDraw later uses as a decode
        // bound for cached icons.
        DeviceInfo.width = dm.widthPixels;
        defaultTextSize = this.getResources().getDimensionPixelSize(R.dimen.cm_text_size_medium);
        // The screen width minus a dimension resource, used by fitSize as the base content width.
        displayWidth = dm.widthPixels - this.getResources().getDimensionPixelSize(R.dimen.screen_h_0_04);
        // when the screen width less than 320, set the thickLine as 3;
        // when the screen width equals with 320--480, set the thickLine as 4;
        if (WeatherApplication.instance.screenWidth < 320) {
            // Example: a screenWidth of 400 takes the second branch, giving thickLine 4 and a
            // stroke width of 4/2 = 2.
            thickLine = 3;
            itemPadding = 2;
        } else if (WeatherApplication.instance.screenWidth < 480) {
            thickLine = 4;
            itemPadding = 3;
        } else if (WeatherApplication.instance.screenWidth < 640) {
            thickLine = 6;
            itemPadding = 4;
        } else if (WeatherApplication.instance.screenWidth < 840) {
            thickLine = 9;
            itemPadding = 5;
        } else {
            thickLine = 11;
        }
        // This runs after every branch, so itemPadding is always 2 when construction ends,
        // whatever width was detected.
        itemPadding = 2;
        pText = new Paint();
        pText.setColor(Color.WHITE);
        pText.setTextSize(defaultTextSize);
        pText.setAntiAlias(true);
        pImage = new Paint();
        pImage.setAntiAlias(true);
        // Integer division halves the line width: thickLine 11 gives a stroke of 5.
        pImage.setStrokeWidth(thickLine / 2);
        pImage.setStyle(Paint.Style.STROKE);
        pImage.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setColor(this.getResources().getColor(R.color.line_paint_min_t));
        linePaint.setStrokeWidth(thickLine / 2);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTextSize(defaultTextSize);
        textPaint.setAntiAlias(true);
        // Installed on the canvas in onDraw so that text, lines and scaled icon bitmaps are drawn
        // with anti-aliasing and bitmap filtering.
        pdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Registered as the accessibility delegate, so accessibility services query this helper
        // for the virtual items.
        mTouchHelper = new CustomViewTouchHelper(this);
        ViewCompat.setAccessibilityDelegate(this, mTouchHelper);
    }


    /**
     * Flips the item's checked state, redraws, then tells the helper that the node changed and
     * sends a click event. It returns false for an id outside mItems so the helper reports the
     * action as not performed.
     */
    private boolean onItemClicked(int item) {
        CustomItem customItem = getItem(item);
        if (customItem == null) {
            return false;
        }
        customItem.checked = !customItem.checked;
        invalidate();
        if (mTouchHelper != null) {
            mTouchHelper.invalidateVirtualView(item);
            mTouchHelper.sendEventForVirtualView(item, AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
        return true;
    }

    /**
     * The helper sees hover events first so touch exploration can move accessibility focus between
     * virtual items; only unhandled events reach the normal View path.
     */
    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // Pass all events to the accessibility helper first.
        if (mTouchHelper != null && mTouchHelper.dispatchHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * Returns null instead of throwing for a negative or too-large index; callers decide whether
     * that is an error.
     */
    private CustomItem getItem(int index) {
        if (index < 0 || index >= mItems.size()) {
            return null;
        }
        return mItems.get(index);
    }

    /**
     * Converts fractional bounds into pixels: for example, left 0.25 in a view 400 px wide becomes
     * 100.
     */
    private static void scaleRectF(RectF r, Rect out, int width, int height) {
        out.top = (int) (r.top * height);
        out.bottom = (int) (r.bottom * height);
        out.left = (int) (r.left * width);
        out.right = (int) (r.right * width);
    }

    /**
     * Divides the touch point by the view size so it can be compared with the fractional bounds.
     * The first item containing the point wins when items overlap.
     */
    private int getItemIndexUnder(float x, float y) {
        float relativeX = x / getWidth();
        float relativeY = y / getHeight();
        final int where = mItems.size();
        for (int i = 0; i < where; i++) {
            if (mItems.get(i).bounds.contains(relativeX, relativeY)) {
                return i;
            }
        }
        return NO_ITEM;
    }

    /**
     * A null or empty list is stored and nothing else is recomputed, so the earlier maxValue,
     * minValue and valueBase are kept.
     */
    public void updateDatas(List<DayForeData> data) {
        datas = data;
        if (null == data || datas.size() < 1) {
            return;
        }
        // Sentinels outside any realistic temperature, so the first parsed day always replaces
        // them.
        maxValue = -200;
        minValue = 200;
        midValue = 200;
        int value_min = 0;
        for (DayForeData temp : datas) {
            int value = 0;
            // Strips everything from the first "°" onward before parsing: "28°C" gives 28. A
            // string that is not numeric throws NumberFormatException from parseInt.
            if (temp.maxT.contains("°")) {
                String contentNum = temp.maxT.substring(0, temp.maxT.indexOf("°"));
                if (!TextUtils.isEmpty(temp.maxT)) {
                    value = Integer.parseInt(contentNum);
                }
            } else {
                if (!TextUtils.isEmpty(temp.maxT)) {
                    value = Integer.parseInt(temp.maxT);
                }
            }
            if (value < midValue) {
                midValue = value;
            }
            if (value > maxValue) {
                maxValue = value;
            }
            // minT is parsed the same way, but without an empty check, so an empty minT reaches
            // parseInt.
            if (temp.minT.contains("°")) {
                value_min = Integer.parseInt(temp.minT.substring(0, temp.minT.indexOf("°")));
            } else {
                value_min = Integer.parseInt(temp.minT);
            }
            if (value_min < minValue) {
                minValue = value_min;
            }
        }

        // Places the baseline a fifth of the range below the lowest minimum: max 30 and min 20
        // give 20 - 10/5.0 = 18.
        valueBase = (int) (minValue - (maxValue - minValue) / 5.0);
        // When every temperature is equal, the range is 0 and valueBase would equal minValue;
        // lowering it by one keeps (temperature - valueBase) above zero for the lowest point.
        if (valueBase == minValue) {
            valueBase = minValue - 1;
        }
        // New data can change the column count and the description length, both of which fitSize
        // uses, so the view is measured again.
        requestLayout();
    }

    /**
     * True when the content is wider than one screen, meaning more than five days; fitSize sets it
     * on every measure.
     */
    boolean isLastOutofScreen = false;

    /**
     * Computes the size itself and ignores the parent's constraints. Width is displayWidth, plus
     * an extra column for each day past five. Height is a base top padding plus a dimension,
     * adjusted for long descriptions.
     */
    private void fitSize() {

        int paddingTop = 200;
        int paddingBottom = this.getResources().getDimensionPixelOffset(R.dimen.screen_h_0_6);
        int contentHeight = 0;
        int contentWidth = 0;

        int desItemW = 0;
        if (datas != null && datas.size() > 0) {
            int count = datas.size();

            for (DayForeData tmp : datas) {
                // mesasure is a field that is only ever raised, so it keeps the longest
                // description length seen across all calls, not only the current data.
                if (tmp.desc.length() > mesasure) {
                    mesasure = tmp.desc.length();
                }
            }
            // Five columns fill displayWidth, and each further day adds one column width plus
            // padding. For example, with displayWidth 1000, padding 2 and 7 days: column =
            // (1000-12)/5 = 197, and width = 1000 + 2*199 = 1398.
            if (count > 5) {
                desItemW = (displayWidth - itemPadding * 6) / 5;
                contentWidth = displayWidth + (count - 5) * (desItemW + itemPadding);
                isLastOutofScreen = true;
            } else {
                contentWidth = displayWidth;
                isLastOutofScreen = false;
            }

            // This applies only when mesasure is at least 30. For 30 the term is (6-8)*50 = -100,
            // so paddingTop drops to 100; for 45 it is (9-8)*50 = +50, giving 250.
            if (mesasure / 5 > 5) {
                paddingTop += ((mesasure / 5) - 8) * 50;
            }
            contentHeight = paddingTop + paddingBottom;
        } else {
            contentWidth = 0;
            contentHeight = paddingTop + paddingBottom;
            isLastOutofScreen = false;
        }
        // This is the only place the measured size is set, so onMeasure relies on it to satisfy
        // the measure contract.
        setMeasuredDimension(contentWidth, contentHeight);
    }

    /**
     * Both measure specs are ignored; the size always comes from fitSize.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fitSize();
    }

    /**
     * Only stores the value; no layout or redraw is requested, so it takes effect on the next
     * measure or draw.
     */
    public void setItemPadding(int paddingPix) {
        itemPadding = paddingPix;
    }

    /**
     * The longest description length in characters. onSizeChanged uses it to stretch the bands,
     * and fitSize uses it to adjust the height.
     */
    int mesasure = 0;

    /**
     * Draws in two passes over the days: first the two temperature polylines, then per column the
     * labels, dots, date, weekday, wind, description and icon.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(pdf);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        // Drawing is skipped before the view has a real size or any data.
        if (viewWidth < 1 || viewHeight < 1) {
            return;
        }
        if (null == datas || datas.size() < 1) {
            return;
        }

        int count = datas.size();
        // The columns split the view width evenly after the gaps between them: width 1398, 7 days
        // and padding 2 give (1398-12)/7 = 198 px per column.
        int itemW = (viewWidth - itemPadding * (count - 1)) / count;
        // Pixels per degree. It is integer division of 4/5 of the gap above the chart by the span
        // from valueBase to maxValue: a gap of 120 and span 30-18 give 96/12 = 8 px per degree.
        double minOrePx = maxValue - valueBase == 0 ? 1 : (buttomPadding - buttomPadding / 5) / (maxValue - valueBase);
        StringBuffer buffer = new StringBuffer();
        float lastX_H = 0;
        float lastX_L = 0;
        int lastY_H = 0;
        int lastY_L = 0;
        // Each day's high and low points become the end of a segment that starts at the previous
        // day's point. Day 0 only records its point.
        for (int i = 0; i < count; i++) {
            DayForeData temp = datas.get(i);
            float start_x_h = 0;
            float start_x_l = 0;
            //温度最高点
            float stop_x_h = itemW * i + itemPadding * i + itemW / 2;
            int stop_y_h = 0;
            int maxC = 0;
            float start_y_h = 0;
            float start_y_l = 0;
            float stop_x_l = 0;
            int minC = 0;
            // For the segment into day 1, the start x is set to the centre of column 0 (itemW/2),
            // which matches day 0's recorded x.
            if (i == 1) {
                lastX_H = itemW / 2;
                lastX_L = itemW / 2;
            }

            if (temp.minT.contains("°")) {
                String contentNum = temp.maxT.substring(0, temp.maxT.indexOf("°"));
                maxC = Integer.parseInt(contentNum);
            } else {
                maxC = TextUtils.isEmpty(temp.maxT) ? 0 : Integer.parseInt(temp.maxT);
            }

            // Higher temperatures sit higher on screen. With 8 px per degree and valueBase 18, a
            // high of 30 lands 96 px above chartTop.
            int temp_max = (int) (chartTop - minOrePx * (maxC - valueBase));

            // Half of topPadding moves the high point down slightly.
            stop_y_h = topPadding / 2 + temp_max;
            start_x_h = lastX_H;
            start_y_h = lastY_H;

            //画线
            linePaint.setColor(0xFFFFE100);
            // When the first day is labelled 昨日, the segment from it to day 1 uses a 30%
            // transparent yellow; all other segments use plain yellow.
            if (i != 0) {
                if ("昨日".equals(datas.get(0).week) && i == 1) {
                    linePaint.setColor(this.getResources().getColor(R.color.yellow_transparent_30));
                    canvas.drawLine(start_x_h, start_y_h, stop_x_h, stop_y_h, linePaint);
                } else {
                    linePaint.setColor(this.getResources().getColor(R.color.yellow));
                    canvas.drawLine(start_x_h, start_y_h, stop_x_h, stop_y_h, linePaint);
                }
            }
            // Remembered so the next day's segment starts where this one ended.
            lastX_H = stop_x_h;
            lastY_H = stop_y_h;
            //温度最低点
            if (temp.minT.contains("°")) {
                String contentNum = temp.minT.substring(0, temp.minT.indexOf("°"));
                minC = Integer.parseInt(contentNum);
            } else {
                minC = Integer.parseInt(temp.minT);
            }

            // The low point uses the same scale but adds the full topPadding. Its y is kept in
            // stop_y_h, which now holds the low value.
            int temp_min = (int) (chartTop - minOrePx * (minC - valueBase) + topPadding);
            stop_y_h = temp_min;
            start_x_l = lastX_L;
            start_y_l = lastY_L;
            stop_x_l = stop_x_h;
            //画线

            linePaint.setColor(0xFF0DB8F6);
            // Same rule as the high line: the segment leaving a 昨日 first day is drawn in
            // translucent blue-green.
            if (i != 0) {
                if ("昨日".equals(datas.get(0).week) && i == 1) {
                    linePaint.setColor(this.getResources().getColor(R.color.bluegreen_transparent_30));
                    canvas.drawLine(start_x_l, start_y_l, stop_x_l, stop_y_h, linePaint);
                } else {
                    linePaint.setColor(this.getResources().getColor(R.color.bluegreen));
                    canvas.drawLine(start_x_l, start_y_l, stop_x_l, stop_y_h, linePaint);
                }
            }
            // The next day's low segment starts from here.
            lastX_L = stop_x_l;
            lastY_L = stop_y_h;
        }


        // The second pass recomputes the column width with the same formula, so labels line up
        // with the line vertices.
        int item_w = (viewWidth - itemPadding * (count - 1)) / count;
        for (int i = 0; i < count; i++) {
            DayForeData temp = datas.get(i);

            //每块内容Rect
            int left = (item_w + itemPadding) * i;
            // Column 1 with width 198 and padding 2 spans 200..398; its centre, left + item_w/2,
            // is 299, the same x as its line vertex.
            int right = (item_w + itemPadding) * i + item_w;

            int centerX = item_w / 2;
            if (i == 0) {
                centerX = item_w / 2;
            }

            // The 昨日 column is dimmed by drawing both paints in a translucent white; other columns
            // use opaque white.
            if ("昨日".equals(temp.week)) {
                textPaint.setColor(this.getResources().getColor(R.color.white_trans_40));
                pText.setColor(this.getResources().getColor(R.color.white_trans_40));
            } else {
                textPaint.setColor(0xFFFFFFFF);
                pText.setColor(0xFFFFFFFF);
            }

            int highY = 0;
            int highC = 0;
            if (temp.minT.contains("°")) {
                String contentNum = temp.maxT.substring(0, temp.maxT.indexOf("°"));
                highC = Integer.parseInt(contentNum);
            } else {
                highC = TextUtils.isEmpty(temp.maxT) ? 0 : Integer.parseInt(temp.maxT);
            }

            highY = (int) (chartTop - minOrePx * (highC - valueBase));
            highY += topPadding / 2;
            // Labels are drawn 12 dp above the point. The first column's label is also shifted 9
            // dp left.
            if (i == 0) {
                canvas.drawText(temp.maxT, left + centerX - PxUtil.dip2px(9.0F), highY - PxUtil.dip2px(12.0F), pText);
            } else {
                canvas.drawText(temp.maxT, left + centerX, highY - PxUtil.dip2px(12.0F), pText);
            }

            // A dot marks the vertex, offset by 2 px up and left, with a radius from a dimension
            // resource.
            canvas.drawCircle(left + centerX - 2, highY - 2, getResources().getDimension(R.dimen.screen_h_0_01), pText);


            int lowC = 0;
            int lowY = 0;
            if (temp.minT.contains("°")) {
                String contentNum = temp.minT.substring(0, temp.minT.indexOf("°"));
                lowC = Integer.parseInt(contentNum);
            } else {
                lowC = Integer.parseInt(temp.minT);
            }


            // This uses the same formula as the low line vertex, so the label and dot sit on it;
            // the label goes 17 dp below.
            lowY = (int) (chartTop - minOrePx * (lowC - valueBase) + topPadding);

            if (i == 0) {
                canvas.drawText(temp.minT, left + centerX - PxUtil.dip2px(9.0F), lowY + PxUtil.dip2px(17.0F), pText);
            } else {
                canvas.drawText(temp.minT, left + centerX, lowY + PxUtil.dip2px(17.0F), pText);
            }
            canvas.drawCircle(left + centerX - 2, lowY - 2, getResources().getDimension(R.dimen.screen_h_0_01), pText);
            //绘制日期
            String itemDate = temp.date;
            buffer.setLength(0);
            if (itemDate.contains("/") && itemDate.length() > 1) {
                buffer.append(itemDate);
            } else {
                buffer.append(temp.date);
            }
            // The text size is reset for each column, because the helper drawing text into a rect
            // may leave the paint at a different size.
            defaultTextSize = this.getResources().getDimensionPixelSize(R.dimen.cm_text_size_medium);
            pText.setTextSize(defaultTextSize);
            ViewUtil.drawAutoFitWidthTextView(context, buffer.toString(), defaultTextSize, new Rect(left, dateTop, right, weekTop), canvas, pText);

            //绘制week
            pText.setTextSize(defaultTextSize);
            // 今日 is highlighted in yellow. The colour is restored for the following wind text,
            // according to the 昨日 rule.
            if ("今日".equals(temp.week)) {
                pText.setColor(0xFFFFFF00);
            }
            if (WeatherApplication.instance.isChinese) {
                ViewUtil.drawAutoFitWidthTextView(context, temp.week, defaultTextSize, new Rect(left, weekTop, right, weekBottom), canvas, pText);
            } else {
                ViewUtil.drawAutoFitWidthTextView(context, temp.week_en, defaultTextSize, new Rect(left, weekTop, right, weekBottom), canvas, pText);
            }
            if ("昨日".equals(temp.week)) {
                pText.setColor(this.getResources().getColor(R.color.white_trans_40));
            } else {
                pText.setColor(0xFFFFFFFF);
            }

            //绘制风
            if (WeatherApplication.instance.isChinese) {
                // Direction goes in the band just under the icon, and force under that. The
                // language flag chooses between the Chinese and English fields.
                ViewUtil.drawAutoFitWidthTextView(context, temp.wd, defaultTextSize, new Rect(left, chartBottom, right, windDirBottom), canvas, pText);
                ViewUtil.drawAutoFitWidthTextView(context, temp.wf, defaultTextSize, new Rect(left, windDirBottom, right, windForceBottom), canvas, pText);
            } else {
                ViewUtil.drawAutoFitWidthTextView(context, temp.wd_en, defaultTextSize, new Rect(left, chartBottom, right, windDirBottom), canvas, pText);
                ViewUtil.drawAutoFitWidthTextView(context, temp.wf_en, defaultTextSize, new Rect(left, windDirBottom, right, windForceBottom), canvas, pText);
            }
            StaticLayout desStaticLayout;
            // 绘制描述
            int boxW = right - left;
            // Descriptions use 87% of the base text size.
            textPaint.setTextSize((int) ((defaultTextSize * 0.87)));
            if (WeatherApplication.instance.isChinese) {
                // The wrap width is 90% of the column; translating by boxW/20 below leaves a 5%
                // margin on each side. For example, a 198 px column gives 179 px of text starting
                // 9 px in.
                desStaticLayout = new StaticLayout(temp.desc.trim(), textPaint, boxW - boxW / 10, Layout.Alignment.ALIGN_CENTER, 1.1f, 0, false);
            } else {
                desStaticLayout = new StaticLayout(temp.desc_en.trim(), textPaint, boxW - boxW / 10, Layout.Alignment.ALIGN_CENTER, 1.1f, 0, false);
            }
            canvas.save();

            // The layout draws at the canvas origin, so the canvas is moved to the column's margin
            // at the top of the description area and restored afterwards.
            canvas.translate(boxW / 20 + left, (windForceBottom));
            desStaticLayout.draw(canvas);
            canvas.restore();

            // 绘制type
            Rect wtypeRect = new Rect(left, chartTop, right, chartBottom);

            // The icon's cache file name is derived from temp.icon and looked up under the
            // weather-type cache directory.
            StringBuffer sb = Util.getSuffix(temp.icon, false);
            try {
                File dir = new File(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + sb.toString());
                // A cached file is decoded within the screen bounds and fitted into the band from
                // chartTop to chartBottom with a 3 dp inset.
                if (dir.exists()) {
                    Bitmap bitmap = Util.getBitmapFromFile(dir, DeviceInfo.width, DeviceInfo.height);
                    // A file that does not decode to a usable bitmap is deleted, so the next draw
                    // takes the download branch instead.
                    if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                        dir.delete();
                    } else {
                        ViewUtil.drawBitmapToRectFitCenter(canvas, linePaint, bitmap, wtypeRect, PxUtil.dip2px(3.0F));
                    }
                } else {
                    //request
                    if (NetUtil.isNetworkAvailable()) {
                        // Without a cached file and with a network, the icon is downloaded from a
                        // path built from temp.wtype; nothing is drawn for it this frame.
                        final StringBuffer downUrl = Util.getDownPath(temp.wtype);
                        // Max width and height of 0 tell Volley not to scale the image. The error
                        // listener is null, so failures are silent.
                        ImageRequest imageRequest = new ImageRequest(downUrl.toString(), new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap home) {
                                try {
                                    // The response saves to the same path the cache lookup uses;
                                    // the icon shows on a later onDraw that finds the file.
                                    Util.savePicture(home, AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + sb.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 0, 0, Bitmap.Config.ARGB_8888, null);
                        // The tag groups these requests so they can be cancelled together through
                        // the request queue.
                        imageRequest.setTag("dayForecastView");
                        imageRequest.setShouldCache(true);
                        VolleyTool.getInstance(context).getmRequestQueue().add(imageRequest);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Splits the height into units: h divided by 35 units, or more units when descriptions are
     * long. Each band edge is a multiple of that unit. This only runs when the size changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Example: with mesasure 40, 40/5 = 8 > 6, so the unit count becomes 35 + (8-5)*2 = 41 and
        // every band gets thinner.
        int miniItemMinHeight = 35;
        if (null != datas) {
            for (DayForeData temp : datas) {
                if (temp.desc.length() > mesasure) {
                    mesasure = temp.desc.length();

                }
            }
        }
        // This applies when mesasure is 35 or more; shorter descriptions keep 35 units.
        if (mesasure / 5 > 6) {
            miniItemMinHeight = miniItemMinHeight + ((mesasure / 5) - 5) * 2;

        }
        // Example: h 700, 35 units gives tmp 20, so dateTop 20, weekTop 80 and weekBottom 160.
        // With mesasure 10, chartTop is 160 + 12*20 = 400.
        int tmp = h / miniItemMinHeight;
        dateTop = tmp * 1;
        // Each band height in units: date 3, weekday 4, icon 4, wind direction 3, wind force 3.
        weekTop = dateTop + tmp * 3;
        weekBottom = weekTop + tmp * 4;
        // the gap above the chart depends on the longest description
        if (mesasure > 36) {
            chartTop = weekBottom + 10 * tmp;
        } else if (mesasure > 30) {
            chartTop = weekBottom + 8 * tmp;
        } else if (mesasure > 24) {
            chartTop = weekBottom + 9 * tmp;
        } else if (mesasure > 19) {
            chartTop = weekBottom + 10 * tmp;
        } else if (mesasure > 14) {
            chartTop = weekBottom + 11 * tmp;
        } else if (mesasure > 5) {
            chartTop = weekBottom + 12 * tmp;
        } else {
            chartTop = weekBottom + 10 * tmp;
        }

        // Continuing the example: chartBottom 480, windDirBottom 540 and windForceBottom 600. The
        // description starts at 600.
        chartBottom = chartTop + tmp * 4;
        windDirBottom = chartBottom + tmp * 3;
        windForceBottom = windDirBottom + tmp * 3;
        // The height left under the wind force band, where descriptions wrap: 100 in the example.
        spareBottom = h - windForceBottom;
        // The gap between the weekday band and the chart; onDraw uses 4/5 of it as the vertical
        // space for the temperature range.
        buttomPadding = chartTop - weekBottom;
        // Example: tmp 20 gives topPadding 4, so high points shift down 2 px and low points 4 px.
        topPadding = tmp / 5;

    }

    /**
     * Accessibility helper exposing the items of this view as virtual views.
     */
    private class CustomViewTouchHelper extends ExploreByTouchHelper {

        /**
         * Reused for each node's bounds instead of allocating a rect per call.
         */
        private final Rect mTempRect = new Rect();

        public CustomViewTouchHelper(View forView) {
            super(forView);
        }

        /**
         * Maps a hover point to an item index; NO_ITEM becomes the helper's INVALID_ID so no
         * virtual view is chosen.
         */
        @Override
        protected int getVirtualViewAt(float x, float y) {
            int item = getItemIndexUnder(x, y);
            return item == NO_ITEM ? INVALID_ID : item;
        }

        /**
         * Reports every index in mItems as visible, in list order.
         */
        @Override
        protected void getVisibleVirtualViews(List<Integer> out) {
            final int where = mItems.size();

            for (int i = 0; i < where; i++) {
                out.add(i);
            }
        }

        /**
         * Throws for ids outside mItems. The event is described as a CheckBox to match the
         * checkable node below.
         */
        @Override
        protected void onPopulateEventForVirtualView(int item, AccessibilityEvent event) {
            CustomItem customItem = getItem(item);
            if (customItem == null) {
                throw new IllegalArgumentException("Invalid virtual view id");
            }
            event.setClassName(CheckBox.class.getName());
            event.getText().add("123456789");
            event.setContentDescription("我是文字");
        }

        /**
         * Bounds are converted from fractions to pixels in the parent, so accessibility focus
         * outlines match the drawn area.
         */
        @Override
        protected void onPopulateNodeForVirtualView(int item, AccessibilityNodeInfoCompat node) {
            CustomItem customItem = getItem(item);
            if (customItem == null) {
                throw new IllegalArgumentException("Invalid virtual view id");
            }
            node.setClassName(DayForecastView.class.getName());
            node.setText("123456789");
            Rect rect = mTempRect;
            int h = getHeight();
            int w = getWidth();
            DayForecastView.scaleRectF(customItem.bounds, rect, w, h);
            node.setBoundsInParent(rect);
            node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
            node.setCheckable(true);
            node.setChecked(customItem.checked);
        }

        /**
         * Only the click action is handled; it toggles the item through onItemClicked. Any other
         * action returns false.
         */
        @Override
        protected boolean onPerformActionForVirtualView(int item, int action, Bundle arguments) {
            switch (action) {
                case AccessibilityNodeInfoCompat.ACTION_CLICK:
                    return DayForecastView.this.onItemClicked(item);
                default:
                    return false;
            }
        }
    }
}
