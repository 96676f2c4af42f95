/*
 * Draws a horizontally scrollable 24-hour forecast strip in which each HourForeData item gets one
 * column: hour label, rain or description text, a temperature point on a polyline, a weather icon
 * and two wind lines. updateDatas parses the temperatures into a min/max range and a lowered
 * baseline. onMeasure sizes the view at five columns per display width, and onSizeChanged splits
 * the height into thirtieths to fix the row bands. onDraw maps each temperature into the chart
 * band and fetches missing icons with Volley into a disk cache for a later draw. Text uses the
 * Chinese or English fields depending on WeatherApplication.instance.isChinese.
 */
package com.sz.china.mycityweather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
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
 * 24小时天气
 */
public class HourForecastView extends View {

    private int w = 0, h = 0;// 整个view的宽和高
    /**
     * All band positions are set in onSizeChanged and read in onDraw; they stay 0 until the first
     * size change.
     */
    private int rainTop = 0, rainBottom = 0;// 雨的上下线
    private int chartBottom = 0;// 表格底部线
    /**
     * windTop to windMiddle holds wind direction, windMiddle to windBottom wind force, and
     * chartBottom to windTop the icon.
     */
    private int windTop = 0;
    private int bottomSpace = 0;// 底部空余
    private int hourTop = 0;// 时间上线
    private int windMiddle = 0, windBottom = 0;

    /**
     * The stroke width below is set from this again after the screen-width tiers at the end of the
     * constructor assign it, as half of thickLine by integer division.
     */
    public int thickLine = 5;// 线的粗细
    /**
     * Gap in pixels between columns, used both for the measured width and for the column width in
     * onDraw; setItemPadding changes it without requesting a layout.
     */
    private int itemPadding = 2;
    private int topPadding = 3;// 顶部空余
    /**
     * Reassigned in onSizeChanged to the chart band height (chartBottom - rainBottom); onDraw uses
     * four fifths of it as the pixel span of the temperature range.
     */
    private int buttomPadding = 3;

    private Paint pText = null;
    private Paint pImage = null;
    private int defaultTextSize = 18;

    private Context context;
    private PaintFlagsDrawFilter pdf;

    private Paint linePaint;


    private List<HourForeData> datas = null;

    /**
     * Set by updateDatas; valueBase sits below minValue so the lowest temperature plots above
     * chartBottom rather than on it.
     */
    private int maxValue, minValue, valueBase;// 最大最小气温

    public HourForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        defaultTextSize = getResources().getDimensionPixelSize(R.dimen.cm_text_size_small);
        // Screen width less a margin dimension; this is the measured width whenever there are five
        // or fewer columns.
        displayWidth = DeviceInfo.width - getResources().getDimensionPixelSize(R.dimen.screen_h_0_04);
        pText = new Paint();
        pText.setColor(Color.WHITE);
        pText.setTextSize(defaultTextSize);
        pText.setAntiAlias(true);

        pImage = new Paint();
        pImage.setAntiAlias(true);

        pdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.line_paint_min_t));
        linePaint.setStrokeWidth(thickLine / 2);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);

        defaultTextSize = getResources().getDimensionPixelSize(R.dimen.cm_text_size_small);
        displayWidth = DeviceInfo.width - getResources().getDimensionPixelSize(R.dimen.screen_h_0_04);
        // Screen-width tiers pick the thickness: a 720-pixel-wide screen falls in the below-840
        // tier and gets 9, giving a stroke width of 4.
        if(WeatherApplication.instance.screenWidth< 320){
            thickLine = 3;
        }else if(WeatherApplication.instance.screenWidth< 480){
            thickLine = 4;
        }else if(WeatherApplication.instance.screenWidth< 640){
            thickLine = 6;
        }else if(WeatherApplication.instance.screenWidth< 840){
            thickLine = 9;
        }else{
            thickLine = 11;
        }
        linePaint.setStrokeWidth(thickLine / 2);
    }

    /**
     * Stores the list. A null or empty list only requests a layout. Otherwise it recomputes the
     * range and schedules a redraw or a layout.
     */
    public void updateDatas(List<HourForeData> datas) {
        // With no earlier data the last measure gave a width of 0, so the view must be laid out
        // again.
        boolean before = (this.datas != null && this.datas.size() > 0);
        this.datas = datas;
        boolean outOfScreen =(this.datas != null && this.datas.size() > 5);
        if(this.datas == null || this.datas.isEmpty()){
            requestLayout();
            return;
        }
        // Sentinels: the first item within -200..200 replaces both bounds.
        maxValue = -200;
        minValue = 200;
        int value;
        for (HourForeData d : datas) {
            // Text up to the degree sign is parsed, so "25°C" gives 25; any text that is not an
            // integer there makes parseInt throw NumberFormatException out of this method.
            if (d.t.contains("°"))
                value = Integer.parseInt(d.t.substring(0, d
                        .t.indexOf("°")));
            else
                value = Integer.parseInt(d.t);

            if (value > maxValue)
                maxValue = value;
            if (value < minValue)
                minValue = value;
        }
        // The baseline drops one fifth of the range below the minimum: temperatures 20 to 30 give
        // 20 - 2.0 = 18. A flat range such as 25 to 25 gives 25, equal to the minimum, so it
        // becomes 24 and the range used in onDraw is never zero.
        valueBase = (int) (minValue - (maxValue - minValue) / 5.0);
        if (valueBase == minValue)
            valueBase -= 1;
        // outOfScreen uses the same more-than-five test as fitSize. The view redraws in place only
        // when there was data before and neither list has more than five items; otherwise the
        // width depends on the count and a layout pass recomputes it.
        if(before && !outOfScreen && !isLastOutofScreen){
            invalidate();
        }else{
            requestLayout();
            invalidate();
        }
    }

    boolean isLastOutofScreen = false;
    private int displayWidth = 0;

    /**
     * Measures from the item count only, ignoring the parent's measure specs: five columns fill
     * displayWidth and each further one adds a column width plus padding. With displayWidth 1000,
     * itemPadding 2 and 8 items: (1000 - 12) / 5 = 197, plus 2 is 199, times 3 is 597, so the
     * width is 1597. The height copies the parent's current height; with no data both are 0.
     */
    private void fitSize(){
        int minWidth = 0;
        int minHeight = 0;
        if(datas != null && datas.size() > 0){
            int size = datas.size();
            ViewGroup parent = (ViewGroup)getParent();
            minHeight = parent.getHeight();
            if(size > 5){
                minWidth = displayWidth + (size - 5)*((displayWidth - 6*itemPadding)/5 + itemPadding);
                // Remembered so the next updateDatas call forces a layout while the last measure
                // was wider than the screen.
                isLastOutofScreen = true;
            }else{
                minWidth = displayWidth;
                isLastOutofScreen = false;
            }

        }else{
            isLastOutofScreen = false;
        }
        setMeasuredDimension(minWidth,minHeight);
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

        w = getWidth();
        h = getHeight();

        // Nothing is drawn before a layout gives a size or while there is no data.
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
            // Pixels per degree: four fifths of the chart band over the range above valueBase.
            // Both operands are ints, so the quotient is truncated before it is widened: a band of
            // 300 gives 240, and a range of 12 gives 20.
            abg = (buttomPadding - buttomPadding / 5) / (maxValue - valueBase);
        }

        StringBuffer sb = new StringBuffer();
        HourForeData data;

        int bw = 0;// 每一格的起始点的X坐标
        float lastX = 0, lastY = 0;
        float curX = 0, curY = 0;
        int value = 0;
        // First pass draws only the polyline, so the dots and labels of the second pass are
        // painted over it.
        for (int i = 0; i < count; i++) {
            data = datas.get(i);

            bw = i * (abw + itemPadding);
            if (i == 1 )
                lastX = abw / 2;
            curX = bw + abw / 2;

            if (data.t.contains("°"))
                value = Integer.parseInt(data.t.substring(0, data.t
                        .indexOf("°")));
            else
                value = Integer.parseInt(data.t);
            // Higher temperatures give smaller y: with chartBottom 400, valueBase 18 and abg 20,
            // 30° lands at 160 and 20° at 360.
            curY = (int) (chartBottom - (value - valueBase) * abg);
            //画线
            linePaint.setColor(0xff0db8f6);

            // Each segment joins the previous point to the current one, so count items give count
            // - 1 segments.
            if (i != 0) {
                if(i == 1){
                    linePaint.setColor(getResources().getColor(R.color.bluegreen) );
                }else{
                    linePaint.setColor(getResources().getColor(R.color.bluegreen));
                }
                canvas.drawLine(lastX, lastY, curX, curY, linePaint);
            }

            lastX = curX;
            lastY = curY;

        }

        // Second pass, per column: dot and temperature label, rain text, hour label, wind lines
        // and icon, each placed in its band from onSizeChanged.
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

            if (data.t.contains("°"))
                value = Integer.parseInt(data.t.substring(0, data.t
                        .indexOf("°")));
            else
                value = Integer.parseInt(data.t);

            curY = (int) (chartBottom - (value - valueBase) * abg);

            //画点
            canvas.drawCircle(center-2, curY-2, getResources().getDimension(R.dimen.screen_h_0_01),pText);

            pText.setTextSize(getResources().getDimensionPixelSize(R.dimen.cm_text_size_medium));
            // The raw data.t string is drawn 12 dp above the point with the medium text size just
            // set.
            canvas.drawText(data.t, center, curY - PxUtil.dip2px(12), pText);

            String str = "";
            if (WeatherApplication.instance.isChinese)
                str = data.rain;
            else
                str = data.desc_en;

            // The builder is reused across columns, so it is cleared first.
            sb.setLength(0);
            if (str.contains("/") && str.length() > 1)
                sb.append(str);
            else {
                if (WeatherApplication.instance.isChinese)
                    sb.append(data.rain);
                else
                    sb.append(data.desc_en);
            }

            pText.setColor(Color.WHITE);
            defaultTextSize = getResources().getDimensionPixelSize(R.dimen.cm_text_size_medium);
            pText.setTextSize(defaultTextSize);
            // The rain or description text is fitted into the column's band between rainTop and
            // rainBottom, just above the chart.
            ViewUtil.drawAutoFitWidthTextView(context, sb.toString(),
                    defaultTextSize, new Rect(left, rainTop, right,
                            rainBottom), canvas, pText);
            pText.setColor(Color.WHITE);

            if (WeatherApplication.instance.isChinese)
                ViewUtil.drawAutoFitWidthTextView(context, data.hour,
                        defaultTextSize,
                        new Rect(left, hourTop, right, rainTop), canvas, pText);
            else
                ViewUtil.drawAutoFitWidthTextView(context, data.hour_en,
                        defaultTextSize,
                        new Rect(left, hourTop, right, rainTop), canvas, pText);

            if (WeatherApplication.instance.isChinese) {
                ViewUtil.drawAutoFitWidthTextView(context, data.wd,
                        defaultTextSize, new Rect(left, windTop, right,
                                windMiddle), canvas, pText);
                ViewUtil.drawAutoFitWidthTextView(context, data.wf,
                        defaultTextSize, new Rect(left, windMiddle, right,
                                windBottom), canvas, pText);
            } else {
                ViewUtil.drawAutoFitWidthTextView(context, data.wd_en,
                        defaultTextSize, new Rect(left, windTop, right,
                                windMiddle), canvas, pText);
                ViewUtil.drawAutoFitWidthTextView(context, data.wf_en,
                        defaultTextSize, new Rect(left, windMiddle, right,
                                windBottom), canvas, pText);
            }

            // Icon band: the column between the chart bottom and the wind rows.
            Rect dr = new Rect(left, chartBottom, right, windTop);
            String filePaht = Util.getSuffix(data .icon, false).toString();
            try {
                File cacheFile = new File(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE)
                        + filePaht);
                // A cached file that decodes to a non-empty bitmap is drawn fitted to the band
                // with a 3 dp inset; one that does not decode is deleted, so a later draw
                // downloads it again.
                if (cacheFile.exists()) {
                    Bitmap bmp = Util.getBitmapFromFile(cacheFile,
                            DeviceInfo.width, DeviceInfo.height);
                    if (bmp != null && bmp.getWidth() > 0
                            && bmp.getHeight() > 0) {
                        ViewUtil.drawBitmapToRectFitCenter(canvas, pImage,
                                bmp, dr, PxUtil.dip2px(3));
                    } else {
                        cacheFile.delete();
                    }
                } else {
                    // With no cached file, and only while the network is available, a Volley
                    // request is queued; its listener only writes the bitmap to the cache path, so
                    // the icon shows on a later onDraw. The 0, 0 size arguments ask Volley not to
                    // scale the image down.
                    if (NetUtil.isNetworkAvailable()) {
                        StringBuffer sbPtah = Util.getDownPath(data.wtype);
                        ImageRequest mRequest = new ImageRequest(
                                sbPtah.toString(),
                                new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap response) {
                                        try {
                                            Util.savePicture(
                                                    response,
                                                    AppHelper
                                                            .getCacheDir(AsyncImageLoader.ImageType.WTYPE)
                                                            + filePaht);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 0, 0, Bitmap.Config.ARGB_8888, null);
                        // Volley can cancel every request carrying this tag as a group.
                        mRequest.setTag("dayForecastView");
                        mRequest.setShouldCache(true);
                        VolleyTool.getInstance(context).getmRequestQueue()
                                .add(mRequest);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Splits the height into 30 units: h = 600 gives dh = 20, hourTop 20, rainTop 60, rainBottom
     * 100, chartBottom 400, windTop 460, windMiddle 520, windBottom 580 and 20 pixels left below.
     * Rows run top to bottom as hour, rain, chart, icon, wind direction, wind force.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;

        int dh = (h / 30);

        hourTop = 1 * dh;

        rainTop = hourTop + 2 * dh;
        rainBottom = rainTop + 2 * dh;
        chartBottom = rainBottom + 15 * dh;
        windTop = chartBottom + 3 * dh;

        windMiddle = windTop + 3 * dh;
        windBottom = windMiddle + 3 * dh;
        bottomSpace = h - windBottom;

        // The chart band (300 in that example) becomes the base of abg in onDraw, so the next draw
        // after a size change rescales the points.
        buttomPadding = chartBottom - rainBottom;
        topPadding = dh / 5;
    }
}
