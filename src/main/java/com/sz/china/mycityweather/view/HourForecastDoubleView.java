/*
 * Draws a chart of hourly high and low temperatures as two polylines, with value labels and dots
 * at each point, a rain value and an hour label in bands at the top, and a weather icon per
 * column. updateDatas scans the list for the extremes and a baseline below the lowest low, stores
 * the list, then asks for a new layout or just a redraw. onMeasure sizes the view from the item
 * count and the parent's height, and onSizeChanged splits the height into bands. onDraw maps each
 * temperature to a y position through the baseline and a pixels-per-degree factor. Icons are read
 * from a disk cache; a missing icon is fetched through Volley, saved, and followed by a redraw.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.model.cityallmessage.HourForeData;
import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.ViewUtil;
import com.sz.china.mycityweather.util.disklrucache.VolleyTool;

import java.io.File;
import java.util.List;

/**
 * 每小时最高最低气温折线图
 */
public class HourForecastDoubleView extends View {
    /**
     * Set only through updateDatas, which keeps the caller's list rather than a copy, and read by
     * fitSize and onDraw.
     */
    private List<HourForeData> datas = null;
    // 控件的宽度和高度
    private int w = 0, h = 0;
    // 底部时间的top，雨量的top和下边界，图片上边界的top，图片下边界的top
    private int hourTextTop = 0, rainTextTop = 0, rainTextBottom = 0,
            tempAreaTop = 0, iconAreaBottom = 0;
    // 数据中的最大值，典型值，最小值
    private int maxValue, midValue, minValue;
    // 温度的基准值
    private int valueBase;
    private boolean isRemov = true;
    /**
     * itemPadding is the gap in pixels between columns; topPadding and buttomPadding are
     * overwritten from the height in onSizeChanged before any drawing.
     */
    private int itemPadding = 2, topPadding = 3, buttomPadding = 3;
    // 画笔
    private Paint pText = null, pImage = null;
    // 画线
    private Paint linePaint;
    /**
     * Must be an Activity, since the constructor casts it to reach the window manager; it is also
     * passed to ViewUtil and VolleyTool when drawing.
     */
    private Context context;
    // 平滑曲线画笔
    private PaintFlagsDrawFilter pdf;
    // 默认画线的粗细
    public int thickLine = 5;
    /**
     * Starts as the small text size, but onDraw overwrites it with the medium size used for the
     * rain and hour text.
     */
    private int defaultTextSize = 18;
    /**
     * The width that five columns share; fitSize widens the view beyond it only when there are
     * more than five items.
     */
    private int displayWidth = 0;
    /**
     * Reads the screen metrics, picks a line thickness from the screen width and prepares the
     * paints, so it can only be inflated with an Activity context.
     */
    public HourForecastDoubleView(Context c, AttributeSet paramAttributeSet) {
        super(c, paramAttributeSet);
        this.context = c;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        DeviceInfo.width = dm.widthPixels;
        defaultTextSize = getResources().getDimensionPixelSize(
                R.dimen.cm_text_size_small);
        displayWidth = dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.screen_h_0_04);
        // Line thickness grows in steps with the screen width, for example 720 px falls in the
        // under-840 band and gets 9.
        int widthPixels = WeatherApplication.instance.screenWidth;
        if (widthPixels<320){
            thickLine = 3;
        }else if (widthPixels<480){
            thickLine = 4;
        }else if (widthPixels<640){
            thickLine = 6;
        }else if (widthPixels<840){
            thickLine = 9;
        }else{
            thickLine = 11;
        }
        pText = new Paint();
        pText.setColor(Color.WHITE);
        pText.setTextSize(defaultTextSize);
        pText.setAntiAlias(true);
        pImage = new Paint();
        pImage.setAntiAlias(true);
        // Integer division halves the thickness, so a thickLine of 9 gives a 4 px stroke.
        pImage.setStrokeWidth(thickLine / 2);
        pImage.setStyle(Paint.Style.STROKE);
        pImage.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.line_paint_min_t));
        linePaint.setStrokeWidth(thickLine / 2);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        pdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * A null or empty list is ignored, and the previous data and extremes stay in place.
     */
    public void updateDatas(List<HourForeData> l) {
        if (l != null && l.size() >= 1) {
            // 同一小时遍历最大值、典型值、最小值
            maxValue = -200;
            minValue = 200;
            midValue = 200;
            for (HourForeData hourForeData : l) {
                int max;
                // A value such as "28°" is cut at the degree sign and the part before it is parsed
                // as an int.
                if (hourForeData.maxT.contains("°")) {
                    String maxText = hourForeData.maxT.substring(0,
                            hourForeData.maxT.indexOf("°"));
                    if (!TextUtils.isEmpty(hourForeData.maxT)) {
                        max = Integer.parseInt(maxText);
                    } else {
                        max = 0;
                    }
                } else {
                    if (!TextUtils.isEmpty(hourForeData.maxT)) {
                        max = Integer.parseInt(hourForeData.maxT);
                    } else {
                        max = 0;
                    }
                }
                // midValue ends up as the smallest of the high temperatures; onDraw does not read
                // it.
                if (max < midValue) {
                    midValue = max;
                }
                if (max > maxValue) {
                    maxValue = max;
                }
                int min;
                if (hourForeData.minT.contains("°")) {
                    min = Integer.parseInt(hourForeData.minT.substring(0,
                            hourForeData.minT.indexOf("°")));
                } else {
                    min = Integer.parseInt(hourForeData.minT);
                }
                if (min < minValue) {
                    minValue = min;
                }
            }
            // The baseline sits a fifth of the range below the lowest low, for example max 30 and
            // min 20 give 18. The int cast truncates toward zero, so a baseline equal to minValue
            // is moved one lower, for example 25 and 25 give 24 and -3 and -1 give -4.
            valueBase = (int) (minValue - (maxValue - minValue) / 5.0);
            if (valueBase == minValue) {
                valueBase = minValue - 1;
            }
            // Read before datas is replaced, so it tells whether the view already had data.
            boolean hadDatas = datas != null && datas.size() > 0 ? true : false;
            datas = l;
            boolean isOutOfScreen = datas != null && datas.size() > 5 ? true
                    : false;
            // A new measure happens for the first data set or whenever more than five items are
            // involved, since the width then depends on the count. Otherwise the view is only redrawn.
            if (hadDatas && !isOutOfScreen && !isLastOutofScreen) {
                invalidate();
            } else {
                requestLayout();
                invalidate();
            }
        }
    }

    /**
     * Computes the measured size itself instead of using the measure specs; with no data it
     * measures 0 by 0.
     */
    private void fitSize() {
        int w = 0;
        int h = 0;
        if (datas != null && datas.size() > 0) {
            int count = datas.size();
            // The height is copied from the parent, so the parent must be a ViewGroup that has
            // already been laid out.
            h = ((ViewGroup) getParent()).getHeight();
            if (count > 5) {
                // Each item beyond five adds one column step, for example displayWidth 1000,
                // padding 2 and 8 items give (988/5 = 197, plus 2) times 3 plus 1000 = 1597.
                w = displayWidth + (count - 5)
                        * (((displayWidth - itemPadding * 6) / 5) + itemPadding);
                // updateDatas reads this flag to decide whether the next data set needs a new
                // measure.
                isLastOutofScreen = true;
            } else {
                w = displayWidth;
                isLastOutofScreen = false;
            }

        } else {
            isLastOutofScreen = false;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fitSize();
    }

    /**
     * Used by both fitSize and onDraw, but this method does not request a layout or a redraw
     * itself.
     */
    public void setItemPadding(int i) {
        itemPadding = i;
    }

    boolean isLastOutofScreen = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(pdf);
        w = getWidth();
        h = getHeight();
        if (w < 1 || h < 1) {
            return;
        }
        if (datas == null || datas.size() < 1) {
            return;
        }

        // 第n项最高气温和最低气温
        int max, min;
        // 气温通常可能为负数，position为负数要弄清楚我们的取线的方式
        int yPosMax = 0, yPosMin = 0;
        // 当前时间点的中心点
        int xCenter;
        int item = datas.size();
        int width, left, right;
        // Columns share the full view width, for example 1000 px, 5 items and padding 2 give (1000
        // - 8) / 5 = 198 px, with each column starting 200 px after the previous one.
        width = ((w - (item - 1) * itemPadding) / item);

        // 气象梯度（整数相除）
        double factor;
        // When the temperature span would be zero, the scale is fixed at 1 px per degree.
        if (maxValue == valueBase) {
            factor = (double) 1;
        } else {
            // Both operands are ints, so the division truncates before the conversion to double.
            // With h 500, buttomPadding is 300 and the numerator is 240; with max 30 and base 18
            // that gives 20 px per degree, so the highest high is drawn 240 px above tempAreaTop.
            factor = (buttomPadding - buttomPadding / 5)
                    / (maxValue - valueBase);
        }
        StringBuffer avgValue = new StringBuffer();
        float _x = 0, _y = 0, _xMin = 0, _yMin = 0;
        // 先绘制最高、最低气温折线
        for (int i = 0; i < item; i++) {

            HourForeData data = datas.get(i);

            // _x/_y and _xMin/_yMin hold the previous item's points, so each segment joins the
            // previous column's center to the current one.
            left = (width + itemPadding) * i;
            if (i == 1) {
                _x = width / 2;
                _xMin = _x;
            }

            xCenter = left + width / 2;

            // 最高气温最高端的曲线位置计算

            if (data.minT.contains("°")) {
                max = Integer.parseInt(data.maxT.substring(0,
                        data.maxT.indexOf("°")));
            } else {
                max = Integer.parseInt(data.maxT);
            }
            // A larger temperature gives a smaller y, so warmer points sit higher, measured upward
            // from tempAreaTop.
            yPosMax = (int) (tempAreaTop - (max - valueBase) * factor)
                    + topPadding / 4;

            linePaint.setColor(0xffffe100);
            // The first item only records its point, because there is no earlier point to join.
            if (i != 0) {
                linePaint.setColor(getResources().getColor(R.color.yellow));
                canvas.drawLine(_x, _y, xCenter, yPosMax, linePaint);
            }


            _x = xCenter;
            _y = yPosMax;
            // 最低气温最高端的曲线位置计算

            if (data.minT.contains("°")) {
                min = Integer.parseInt(data.minT.substring(0,
                        data.minT.indexOf("°")));
            } else {
                min = Integer.parseInt(data.minT);
            }

            // The low line's offset is added as a double before the int cast, for example a
            // topPadding of 4 adds 2.35, which truncates with the rest of the value.
            yPosMin = (int) (tempAreaTop - (min - valueBase) * factor
                    + topPadding / 1.7);
            linePaint.setColor(0xff0db8f6);
            if (i != 0) {
                linePaint.setColor(getResources().getColor(R.color.bluegreen));
                canvas.drawLine(_xMin, _yMin, _x, yPosMin, linePaint);
            }
            _xMin = _x;
            _yMin = yPosMin;

        }

        // 下面绘制文字和图片
        for (int i = 0; i < item; i++) {

            HourForeData data = datas.get(i);
            left = i * (width + itemPadding);
            right = left + width;
            if (i == 0)
                xCenter = width / 2;
            else
                xCenter = width / 2 + left;


            if (data.minT.contains("°")) {
                max = Integer.parseInt(data.maxT.substring(0,
                        data.maxT.indexOf("°")));
            } else {
                max = Integer.parseInt(data.maxT);
            }
            yPosMax = (int) (tempAreaTop - (max - valueBase) * factor)
                    + (int) (topPadding / 4);
            if (i == 0) {
                // Labels are drawn with their left edge at the column center; the first column's
                // labels are moved 9 dp left, and high labels sit 12 dp above their point.
                canvas.drawText(data.maxT, xCenter - PxUtil.dip2px(9.0f),
                        yPosMax - PxUtil.dip2px(12.0f), pText);
            } else {
                canvas.drawText(data.maxT, xCenter,
                        yPosMax - PxUtil.dip2px(12.0f), pText);
            }
            // The dot is filled with the text paint, so it takes the text color.
            canvas.drawCircle(xCenter - 2, yPosMax - 2,
                    getResources().getDimension(R.dimen.screen_h_0_01), pText);

            // 最低气温最高端的曲线位置计算
            if (data.minT.contains("°")) {
                min = Integer.parseInt(data.minT.substring(0,
                        data.minT.indexOf("°")));
            } else {
                min = Integer.parseInt(data.minT);
            }

            yPosMin = (int) (tempAreaTop - (min - valueBase) * factor
                    + topPadding / 1.7);
            if (i == 0) {
                // Low labels are placed 17 dp below their point so that they sit under the
                // blue-green line.
                canvas.drawText(data.minT, xCenter - PxUtil.dip2px(9.0f),
                        yPosMin + PxUtil.dip2px(17.0f), pText);
            } else {
                canvas.drawText(data.minT, xCenter,
                        yPosMin + PxUtil.dip2px(17.0f), pText);
            }
            canvas.drawCircle(xCenter - 2, yPosMin - 2,
                    getResources().getDimension(R.dimen.screen_h_0_01), pText);
            pText.setColor(Color.WHITE);
            pText.setColor(getResources().getColor(R.color.white));
            // Both branches copy the rain text unchanged into the reused buffer.
            String measure = data.rain;
            avgValue.setLength(0);
            if (measure.contains("/") && measure.length() > 1) {
                avgValue.append(measure);
            } else {
                avgValue.append(data.rain);
            }
            // 雨量按宽度自适应大小绘制
            defaultTextSize = getResources().getDimensionPixelSize(
                    R.dimen.cm_text_size_medium);
            pText.setTextSize(defaultTextSize);
            // The rain value fills the band between rainTextTop and rainTextBottom, and the hour
            // label fills the band above it, both across the column width.
            ViewUtil.drawAutoFitWidthTextView(context, avgValue.toString(), defaultTextSize, new Rect(left, rainTextTop, right, rainTextBottom), canvas, pText);
            pText.setColor(Color.WHITE);
            ViewUtil.drawAutoFitWidthTextView(context, data.hour, defaultTextSize, new Rect(left, hourTextTop, right, rainTextTop), canvas, pText);
            // Restores the small size because pText is also used for the next column's temperature
            // labels.
            pText.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.cm_text_size_small));

            // The icon area runs from tempAreaTop to iconAreaBottom, shrunk by a third of the line
            // thickness at each end.
            Rect dst = new Rect(left, tempAreaTop + thickLine / 3, right, iconAreaBottom - thickLine / 3);
            String filePaht = Util.getSuffix(data.icon, false).toString();
            try {
                // The cache file name comes from data.icon, while the download address comes from
                // data.wtype.
                File f = new File(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + filePaht);
                if (f.exists()) {
                    // The bitmap is decoded against the stored device size and drawn centered in
                    // the icon rect with a 3 dp inset.
                    Bitmap obmp = Util.getBitmapFromFile(f, DeviceInfo.width, DeviceInfo.height);
                    if (obmp != null && obmp.getWidth() > 0 && obmp.getHeight() > 0) {
                        ViewUtil.drawBitmapToRectFitCenter(canvas, linePaint, obmp, dst, PxUtil.dip2px(3.0f));
                    } else {
                        // A file that does not decode to a bitmap with a size is deleted, so a
                        // later draw will download it again.
                        f.delete();
                    }
                } else {
                    if (NetUtil.isNetworkAvailable()) {
                        StringBuffer path = Util.getDownPath(data.wtype);
                        // Max width and height of 0 ask Volley for the full-size bitmap, and no
                        // error listener is given.
                        ImageRequest imageRequest = new ImageRequest(path.toString(),
                                new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap bitmap) {
                                        // The response writes the file and requests a redraw, so
                                        // the icon shows on the next onDraw.
                                        try {
                                            Util.savePicture(bitmap, AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + filePaht);
                                            HourForecastDoubleView.this.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 0,
                                0, Bitmap.Config.ARGB_8888, null);
                        imageRequest.setTag("dayForecastView");
                        imageRequest.setShouldCache(true);
                        VolleyTool.getInstance(context).getmRequestQueue().add(imageRequest);
                    }
                }
            } catch (Exception e) {
                // Exceptions are caught inside the loop, so a failing icon does not stop the
                // remaining columns from being drawn.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;

		/*
		 * 根据高度自动适配
		 */
        int uni = h / 25;
        // The height is split into 25 units. Hour text takes units 1 to 3, rain takes 3 to 5, the
        // temperature area runs down to unit 20, and icons take 20 to 23; for h 500 that is 20,
        // 60, 100, 400 and 460 px.
        hourTextTop = uni * 1;
        rainTextTop = hourTextTop + uni * 2;
        rainTextBottom = rainTextTop + uni * 2;
        tempAreaTop = rainTextBottom + uni * 15;
        iconAreaBottom = tempAreaTop + uni * 3;
        // The temperature scale in onDraw is derived from this band of 15 units between the rain
        // text and tempAreaTop.
        buttomPadding = tempAreaTop - rainTextBottom;
        topPadding = uni / 5;
    }
}
