/*
 * Draws a city weather panel: a half-oval day arc, solid up to the current position and dashed
 * after it, with up to five hourly labels on evenly spaced points along it, sunrise and sunset
 * icons and times at its two ends, and the station or city name and current temperature above it.
 * updateView supplies the data and a parent handler and requests a redraw, and onDraw recomputes
 * everything on each pass from the sizes fixed in onMeasure. Weather icons are read from a disk
 * cache or fetched with Volley, and a saved download schedules one delayed redraw. Each hourly
 * point's bounds are sent to the parent handler, and taps are matched against rectangles recorded
 * while drawing, using the down position saved in onTouchEvent.
 */
package com.sz.china.mycityweather.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.CityZidongActivity;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.model.Point;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.model.cityallmessage.HalfCircle;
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
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CityMessageArcDrawView extends View {

    private final int textColorDate = 0xff55fcfe;
    private final int textColorWeather = 0xffffffff;
    private float viewWidth;
    private float viewHeight;

    /**
     * Message code the internal handler treats as "icon saved, redraw now".
     */
    private final int DOWN_FINISH_INVANIDATE = 0x11;

    private PaintFlagsDrawFilter paintFilter;
    private Paint pText = null;
    private Paint pImage = null;
    private Paint progressPaint;
    private Paint scaleArcPaint;
    private Paint solidProgressPaint;
    private Paint panelTextPaint;

    private int progressRadius;
    /**
     * Equal to the measured width; every horizontal position in drawProgress is derived from it.
     */
    private int mSize;
    private Context context;
    private int scaleArcRadius = 123;
    /**
     * Default inset of the arc's oval; onMeasure replaces it with width / 12 once a height is
     * known.
     */
    private int leftRightSpace = 30;
    private int tempTextSize = (int) getResources().getDimension(R.dimen.bottombar_text_size);
    private float mRotate;
    private long firstTime = 0;
    /**
     * Tap targets recorded during drawing. Rect compares by value, so redrawing the same rectangle
     * replaces its entry rather than adding another.
     */
    private HashMap<Rect, Runnable> clickEvents = new HashMap<Rect, Runnable>();
    /**
     * The first element supplies the arc's point count (size), the current position (num), sunrise
     * and sunset times and icons; at most the first five elements get hour labels.
     */
    public List<HalfCircle> halfCircle = new ArrayList<HalfCircle>();

    private CityAllMessage cityAllMessage;
    /**
     * Receives one message per hourly point on every draw; may be null, in which case nothing is
     * sent.
     */
    private Handler parenthandler;

    /**
     * The context must be an Activity, because onMeasure and the tap action cast it to one.
     */
    public CityMessageArcDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }

    private void initView() {
        paintFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        pText = new Paint();
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(dp2px(2));//设置画笔宽度
        progressPaint.setStyle(Paint.Style.STROKE);//设置画笔模式为空线条
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);

        progressPaint.setColor(getResources().getColor(R.color.white_trans_82));

        solidProgressPaint = new Paint();
        solidProgressPaint.setAntiAlias(true);
        solidProgressPaint.setStrokeWidth(dp2px(2));//设置画笔宽度
        solidProgressPaint.setStyle(Paint.Style.STROKE);//设置画笔模式为空线条
        solidProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        solidProgressPaint.setStrokeJoin(Paint.Join.ROUND);

        solidProgressPaint.setColor(getResources().getColor(R.color.white_trans_32));
        float[] f = new float[]{12, 12, 12, 12};//使用数组表示先显示12px再空12px......
        // Phase 1 shifts the 12-on/12-off dash pattern by one pixel along the path.
        PathEffect pe = new DashPathEffect(f, 1);
        solidProgressPaint.setPathEffect(pe);
        panelTextPaint = new Paint();
        panelTextPaint.setAntiAlias(true);
        pText.setAntiAlias(true); //去除锯齿
        pText.setDither(true); //设置预抖动
        pText.setTextAlign(Paint.Align.CENTER);
        pImage = new Paint();
        pImage.setAntiAlias(true); //去除锯齿
        pImage.setDither(true); //设置预抖动

        // An empty listener still marks the view clickable, so super.onTouchEvent processes taps;
        // drawProgress later swaps in the listener that dispatches clickEvents.
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {


            }
        });
    }


    /**
     * Width is taken from the spec, but height is derived from the screen height minus dimension
     * paddings, then 76% or 79% of that depending on how much height the parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        viewWidth = width;
        int padding1 = getResources().getDimensionPixelOffset(R.dimen.screen_w_0_2);
        int padding2 = getResources().getDimensionPixelOffset(R.dimen.screen_h_0_2);
        int padding3 = getResources().getDimensionPixelOffset(R.dimen.screen_h_0_1);
        // Reading the default display requires the cast context to be an Activity.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        //下面是计算当前View占屏幕的百分比
        int h = (int) ((dm.heightPixels - padding1 * 2 - padding2 - padding3) * 0.9);

        int height = MeasureSpec.getSize(heightMeasureSpec);

        // If the offered height exceeds 78% of h, the smaller 76% is used; otherwise 79%, which
        // may exceed the offered height.
        if (height > h * 0.78) {
            viewHeight = (int) (h * 0.76);
        } else {
            viewHeight = (int) (h * 0.79);
        }

        setMeasuredDimension(width, (int) viewHeight);
        mSize = width;

        if (viewHeight > 0) {
            // Insets the oval by a twelfth of the width on each side, e.g. 90px on a 1080px-wide
            // view.
            leftRightSpace = width / 12;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);

    }

    /**
     * Draws, in order: the name, the temperature, the arc, the hourly labels with their bounds
     * sent to the parent, then the sunrise and sunset icons and times; all layout is recomputed on
     * every call.
     */
    private void drawProgress(Canvas canvas) {

        progressRadius = mSize / 2 - dp2px(10);//设置弧形半径
        int space = (int) (viewHeight / 7.3);//计算弧形高度

        // The oval's bottom lies at 1.39x the view height, so only its upper half shows and the
        // arc from 180 to 360 degrees forms the visible dome.
        RectF rect = new RectF(leftRightSpace, space, mSize - leftRightSpace, (int) (viewHeight * 1.39));

        int selscentdimen = dp2px(18);//计算底部选中的矩形所要显示的范围

        if ((mRotate += 3) >= 360) {//当角度达到360把角度转为0
            mRotate = 0;
        }
        // Only in Chinese mode is a name drawn; in other languages this section is skipped
        // entirely.
        if (WeatherApplication.instance.isChinese) {
            // A value of 1 in issele makes the station name tappable with an arrow; otherwise the
            // plain city name is drawn.
            if (cityAllMessage != null && cityAllMessage.issele == 1) {
                //设置点击事件监听
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs after the touch ends, so downX/downY hold the position of the
                        // preceding ACTION_DOWN; only the first matching rectangle fires.
                        Set<Rect> rs = clickEvents.keySet();
                        for (Rect r : rs) {
                            if (r.contains(downX, downY)) {
                                post(clickEvents.get(r));
                                break;
                            }
                        }
                    }
                });
                String message = cityAllMessage.stationName;
                pText.setTextSize((int) (tempTextSize * 1.5));
                pText.setColor(textColorDate);
                if (!TextUtils.isEmpty(message)) {

                    pText.measureText(message);
                    // The per-character rounded-up width is used for centering, e.g. mSize 1080
                    // and msgwidth 300 give a right edge of 1080 - 390 = 690, so the text spans
                    // 390 to 690.
                    int msgwidth = getTextWidth(pText, message);

                    int width = (int) (mSize - (mSize - msgwidth) / 2.0f);//计算文本的居中位置
                    int top = (int) (viewHeight / 2.0f);//计算出top
                    // Bottom of the arrow's rectangle: the view height minus 2.7 arc offsets.
                    int showheight = (int) (viewHeight - space * 2.7);
                    //居中显示文本
                    ViewUtil.drawTextAlignRight(getContext(), canvas, pText, message, top + (int) (space / 2.2),
                            width);
                    //计算箭头图标区域范围
                    Rect rect1 = new Rect(width, top, width + PxUtil.dip2px(20), showheight);
                    // The arrow is drawn fitted into a 20dp-wide box just right of the name's
                    // right edge.
                    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_arrow_link);
                    ViewUtil.drawBitmapToRectFitCenter(canvas, pImage, bitmap, rect1, PxUtil.dip2px(2), false);
                    //计算点击范围
                    Rect click = new Rect(mSize / 3, top - PxUtil.dip2px(20), mSize / 2 + tempTextSize * 4, showheight + PxUtil.dip2px(20));
                    // The tap area reaches from a third of the width to 4 text sizes right of
                    // centre, padded 20dp above and below the arrow box.
                    clickEvents.put(click, new Runnable() {

                        @Override
                        public void run() {
                            // Opens the automatic-station screen for this city, observation id and
                            // station name, with a slide-in transition.
                            CityZidongActivity.launch(getContext(), cityAllMessage.cityid, cityAllMessage.obtid, cityAllMessage.stationName);
                            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);

                        }
                    });

                }

            } else {
                // Falls back to the literal "未知" when no message has been set.
                String message = cityAllMessage == null ? "未知" : cityAllMessage.cityName;
                pText.setTextSize((int) (tempTextSize * 1.5));
                pText.setColor(textColorDate);
                int msgwidth = (int) pText.measureText(message);
                msgwidth = getTextWidth(pText, message);

                int width = (int) (mSize - (mSize - msgwidth) / 2.0f);
                int top = (int) (viewHeight / 2.0f);

                ViewUtil.drawTextAlignRight(getContext(), canvas, pText, message, top + (int) (space / 2.2),
                        width);
            }
        }

        // Reset on every draw because later steps change the size and may replace this paint.
        panelTextPaint.setTextSize(tempTextSize * 5);
        panelTextPaint.setColor(textColorWeather);

        if (cityAllMessage != null) {// 设置当前温度

            try {

                // Measuring before the null check means a null t throws here and the catch below
                // skips the whole temperature block.
                int tw = (int) (panelTextPaint.measureText(cityAllMessage.t) / 2);
                // Left x of the temperature text: the arc radius minus half the text's width.
                int tw1 = progressRadius - tw;
                // The last character of t is dropped before drawing and replaced by a drawn "°"
                // and "C"; a string of length 1 therefore draws only the degree sign and letter.
                if (cityAllMessage.t != null && cityAllMessage.t.length() > 0) {
                    if (WeatherApplication.instance.isChinese) {
                        // The typeface is loaded from assets on every draw and stays on the paint
                        // across later draws until the paint is replaced.
                        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/fonteditor.ttf");
                        // 设置字体、
                        panelTextPaint.setTypeface(typeFace);
                        panelTextPaint.setStrokeWidth(3);
                        panelTextPaint.setAntiAlias(true);
                        panelTextPaint.setFilterBitmap(true);//加速位图的渲染，使位图在绘制的时候更清楚  setFlags()
                        String tem = cityAllMessage.t.substring(0, cityAllMessage.t.length() - 1);
                        // Baseline sits 1.2 arc offsets above the view's bottom edge.
                        canvas.drawText(tem, tw1 + PxUtil.dip2px(7), viewHeight - (int) (space * 1.2), panelTextPaint);
                        int w1 = (int) getTextWidth(panelTextPaint, tem);

                        // The degree sign follows the digits at the same large size, offset by
                        // their rounded-up width plus 12dp.
                        panelTextPaint.setTextSize(tempTextSize * 5);
                        panelTextPaint.setColor(textColorWeather);
                        canvas.drawText("°", tw1 + w1 + PxUtil.dip2px(12), viewHeight - (int) (space * 1.2), panelTextPaint);
                        int w2 = (int) getTextWidth(panelTextPaint, "°");

                        // The "C" is drawn at 4x the base size, placed after the digits and the
                        // degree sign.
                        panelTextPaint.setTextSize(tempTextSize * 4);
                        panelTextPaint.setColor(textColorWeather);
                        canvas.drawText("C", PxUtil.dip2px(4) + tw1 + w1 + w2, viewHeight - (int) (space * 1.2), panelTextPaint);


                        if (!TextUtils.isEmpty(cityAllMessage.aptmp)) {

                            // A fresh paint drops the custom typeface, so this line and the later
                            // hour and sunrise labels use the default face.
                            panelTextPaint = new Paint();
                            panelTextPaint.setTextSize((int) (tempTextSize * 1.2));
                            panelTextPaint.setColor(textColorWeather);
                            panelTextPaint.setAntiAlias(true);
                            panelTextPaint.setFilterBitmap(true);//加速位图的渲染，使位图在绘制的时候更清楚  setFlags()
                            // Left x that centres the apparent-temperature text horizontally in
                            // the view.
                            int dw2 = mSize / 2 - (int) (panelTextPaint.measureText("体感温度:" + cityAllMessage.aptmp) / 2);

                            canvas.drawText("体感温度:" + cityAllMessage.aptmp, dw2, viewHeight - (int) (space / 1.5), panelTextPaint);
                        }
                    } else {
                        // The English layout draws the Celsius reading higher (two offsets above
                        // the bottom) and a Fahrenheit line beneath it.
                        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/fonteditor.ttf");
                        // 设置字体、
                        panelTextPaint.setTypeface(typeFace);
                        panelTextPaint.setStrokeWidth(3);
                        // As in the Chinese branch, the last character is replaced by a drawn
                        // degree sign and unit letter.
                        String tem = cityAllMessage.t.substring(0, cityAllMessage.t.length() - 1);
                        canvas.drawText(tem, tw1 + PxUtil.dip2px(14), viewHeight - space * 2, panelTextPaint);
                        int w1 = (int) getTextWidth(panelTextPaint, tem);

                        panelTextPaint.setTextSize(tempTextSize * 5);
                        panelTextPaint.setColor(textColorWeather);
                        canvas.drawText("°", tw1 + w1 + PxUtil.dip2px(12), viewHeight - space * 2, panelTextPaint);
                        int w2 = (int) getTextWidth(panelTextPaint, "°");
                        panelTextPaint.setTextSize(tempTextSize * 4);
                        panelTextPaint.setColor(textColorWeather);
                        canvas.drawText("C", PxUtil.dip2px(4) + tw1 + w1 + w2, viewHeight - space * 2, panelTextPaint);

                        // The Fahrenheit line reuses the same paint at 2x the base size, starting
                        // 70dp to the right of the Celsius digits.
                        panelTextPaint.setTextSize(tempTextSize * 2);
                        // A null or empty t_en throws here; the catch leaves whatever was already
                        // drawn on the canvas.
                        tem = cityAllMessage.t_en.substring(0, cityAllMessage.t_en.length() - 1);
                        canvas.drawText(tem, tw1 + PxUtil.dip2px(70), viewHeight - (int) (space / 1.5), panelTextPaint);
                        w1 = (int) getTextWidth(panelTextPaint, tem);

                        panelTextPaint.setColor(textColorWeather);
                        canvas.drawText("°", tw1 + w1 + PxUtil.dip2px(70), viewHeight - (int) (space / 1.5), panelTextPaint);
                        w2 = (int) getTextWidth(panelTextPaint, "°");

                        panelTextPaint.setColor(textColorWeather);
                        canvas.drawText("F", tw1 + w1 + PxUtil.dip2px(70) + w2, viewHeight - (int) (space / 1.5), panelTextPaint);

                    }
                }

            } catch (Exception e) {
                // Any failure while drawing the temperature is logged and drawing continues with
                // the arc.
                e.printStackTrace();
            }

        }

        // deg is the solid sweep in degrees, num records whether the point count minus one is
        // even, and dev becomes the number of angular steps used to place points.
        int deg = 0;
        boolean num = true;// 判断它是不是偶数
        int angle = 0;
        int dev = 0;
        if (halfCircle.size() > 0) {
            // halfCircle.get(0).size must be at least 3, or week is 0 and 180 / week throws
            // outside any try. The step is 180 / dev degrees: size 13 gives dev 12,
            // interval 15, and num 5 gives deg 60.
            dev = halfCircle.get(0).size - 1;

            int week = dev / 2;
            angle = 180 / week;
            float interval = 180f / dev;
            deg = (int) ((halfCircle.get(0).num - 1) * interval); // 已走过的弧形角度
            // For an odd step count, dev is doubled so the point loop below can advance in
            // half-steps and keep only odd ones.
            if (dev % 2 != 0) {
                num = false;
                dev *= 2;
            }
            // The solid part starts at 180 degrees (the left end) and sweeps clockwise over the
            // top.
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawArc(rect, 180, deg, false, progressPaint);
            progressPaint.setStrokeCap(Paint.Cap.BUTT);
            // The dashed remainder continues from the solid part's end to the right end, so the
            // two always total 180 degrees.
            canvas.drawArc(rect, 180 + deg, 180 - deg, false, solidProgressPaint);
        } else {

            // With no data the whole dome is dashed.
            canvas.drawArc(rect, 180, 180, false, solidProgressPaint);
        }
        canvas.save();

        // Without hourly data nothing beyond the bare arc is drawn.
        if (halfCircle.size() < 1) {
            return;
        }
        // Angle step in radians; for size 13, dev 12 gives pi/12 (15 degrees).
        double sin = Math.PI / dev;
        // Start at a quarter turn and run past three quarters: for dev 12, i goes 6 to 19, giving
        // keys 13 down to 0 at angles 90 to 285 degrees.
        int i = dev / 2;
        int sign = dev * 2 - i;
        int j = sign + 1;
        if (!num) {
            j++;
        }

        // Half-width and half-height of the oval; points are computed relative to its centre and
        // shifted later.
        float _x = (rect.right - rect.left) / 2;
        float _y = (rect.bottom - rect.top) / 2;

        SparseArray<Point> r = new SparseArray<Point>();
        int start = 0;
        for (; i <= j; i++) {
            if (start < 1) {
                start = i;
            }
            // Reversing the index makes key 1 the left end (270 degrees) and the highest key the
            // right end (90 degrees), matching num counting from the left.
            int pp = j - i;
            Point p = new Point();
            // Canvas y grows downward, so cos at 180 degrees gives -_y, the top of the dome.
            if (num) {
                double anToRad = i * sin;
                float sin2 = (float) (_x * (Math.sin(anToRad)));
                float cos = (float) (_y * Math.cos(anToRad));
                p.setX(sin2);
                p.setY(cos);
                r.put(pp, p);

            } else {
                // With dev doubled, only odd i land on real positions; for size 12 (dev 22) i =
                // 11..35 odd gives keys 12 down to 0, 180/11 degrees apart.
                if (i % 2 != 0) {
                    double anToRad = i * sin;
                    float sin2 = (float) (_x * (Math.sin(anToRad)));
                    float cos = (float) (_y * (Math.cos(anToRad)));

                    p.setX(sin2);
                    p.setY(cos);
                    r.put(pp / 2, p);

                }
            }
        }

        // The source rectangle chosen below is in pixels and decides how much of each icon bitmap
        // is sampled.
        DisplayMetrics dm = getResources().getDisplayMetrics();

        Rect src = null;

        // Denser screens sample a smaller dp square: 20dp up to 320 dpi, 13dp up to 480 dpi, 10dp
        // above.
        if (dm.densityDpi <= 320) {
            src = new Rect(0, 0, dp2px(20), dp2px(20));
            Log.e("ccccc", "320---" + dm.densityDpi);
        } else if (dm.densityDpi <= 480) {
            Log.e("ccccc", "480---" + dm.densityDpi);
            src = new Rect(0, 0, dp2px(13), dp2px(13));
        } else {
            src = new Rect(0, 0, dp2px(10), dp2px(10));
        }
        // At most five hourly entries are labelled.
        int len = halfCircle.size() > 5 ? 5 : halfCircle.size();

        for (i = 0; i < len; i++) {

            HalfCircle halfCircle2 = halfCircle.get(i);
            int halfIndex = halfCircle2.num;

            // A position of 0 is treated as the first point, the left end.
            if (halfIndex == 0) {
                halfIndex = 1;
            }
            // num must be a key filled above (1 to size); any other value makes get return null
            // and drawing fails here.
            float px = r.get(halfIndex).getX();
            float py = r.get(halfIndex).getY();
            // Shift from oval-centre coordinates to canvas coordinates.
            px = (int) (px + _x + rect.left);
            py = (int) (py + _y + rect.top);
            // A 36dp square centred on the point; its bounds are what the parent handler receives.
            RectF rv = new RectF(px - dp2px(18), py - dp2px(18), px + dp2px(18), py + dp2px(18));
            long ll = System.currentTimeMillis();

            if (parenthandler != null) {
                firstTime = ll;
                Message msg = parenthandler.obtainMessage();
                // Message 2277 carries the entry's index in arg1 and the square's bounds plus its
                // wtype in the bundle, sent on every draw.
                msg.what = 2277;
                msg.arg1 = i;
                Bundle bundle = new Bundle();
                bundle.putFloat("left", rv.left);
                bundle.putFloat("top", rv.top);
                bundle.putFloat("right", rv.right);
                bundle.putFloat("bottom", rv.bottom);
                bundle.putString("wtype", halfCircle.get(i).wtype);
                msg.setData(bundle);
                parenthandler.sendMessage(msg);
            }
            // Hour labels are drawn at 12dp, centred in the square when narrower than it,
            // otherwise starting at its left edge.
            panelTextPaint.setTextSize(dp2px(12));
            float width = panelTextPaint.measureText(halfCircle.get(i).hour);
            if (width < rv.right - rv.left) {

                float wl = ((rv.right - rv.left) - width) / 2;
                px = rv.left + wl;
            } else {
                px = rv.left;
            }
            // Baseline 18dp above the point, so the label sits over the arc.
            canvas.drawText(halfCircle.get(i).hour, px, py - selscentdimen, panelTextPaint);
        }
        // Icon box reused for sunrise and sunset; its bounds are overwritten before each use.
        RectF icv = new RectF(0, 0, dp2px(27), dp2px(27));
        if (!TextUtils.isEmpty(halfCircle.get(0).sunup)) {

            // Key 1 is always the left end of the arc, where sunrise is shown.
            float px = r.get(1).getX();
            float py = r.get(1).getY();
            px = (int) (px + _x + rect.left);
            py = (int) (py + _y + rect.top);


            // The icon occupies a 24dp-wide, 20dp-tall box starting 16dp below the point, with the
            // time text below it at 51dp.
            icv.left = px - dp2px(12);
            icv.right = px + dp2px(12);
            icv.top = py + dp2px(16);
            icv.bottom = py + dp2px(18) * 2;
            canvas.drawText("", px, py, panelTextPaint);
            downIcon(canvas, src, icv, halfCircle.get(0).getUpicon());
            panelTextPaint.setTextSize(dp2px(12));
            canvas.drawText(halfCircle.get(0).sunup, px - dp2px(14), py + dp2px(17) * 3, panelTextPaint);

        }
        //sundown
        if (!TextUtils.isEmpty(halfCircle.get(0).sundown)) {

            // The largest key is the right end: 13 for size 13, 12 for size 12, because keys run
            // from 0 to size.
            float px = r.get(r.size() - 1).getX();
            float py = r.get(r.size() - 1).getY();
            px = (int) (px + _x + rect.left);
            py = (int) (py + _y + rect.top);


            icv.left = px - dp2px(12);
            icv.right = px + dp2px(12);
            icv.top = py + dp2px(16);
            icv.bottom = py + dp2px(18) * 2;
            canvas.drawText("", px, py, panelTextPaint);
            // Uses the same cache-or-download path as the sunrise icon, with the sunset icon name.
            downIcon(canvas, src, icv, halfCircle.get(0).getDownicon());
            panelTextPaint.setTextSize(dp2px(12));
            canvas.drawText(halfCircle.get(0).getSundown(), px - dp2px(14), py + dp2px(17) * 3, panelTextPaint);

        }


        canvas.restore();

    }


    /**
     * 计算文本宽度（每个字符宽度向上取整后相加）
     */
    private int getTextWidth(Paint p2, String str) {
        // Summing each character's width after rounding up can exceed measureText, e.g. two 10.2px
        // characters give 22 rather than 20.4; null or empty text gives 0.
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            p2.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }


    /**
     * Draws a cached icon scaled from the src region into icv; when the file is missing and the
     * network is up, it queues a download instead and draws nothing this pass.
     */
    private void downIcon(Canvas canvas, Rect src, RectF icv, String wtype) {

        String icoName = Util.getSuffixNotPng(wtype, true).toString();

        try {

            File file = new File(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + icoName);
            // The cache path is the weather-type cache directory joined directly with the derived
            // file name.
            if (file.exists()) {
                Bitmap bmp2 = Util.getBitmapFromFile(file, DeviceInfo.width, DeviceInfo.height);
                // An undecodable or zero-sized file is deleted so a later draw takes the download
                // path again.
                if (bmp2 == null || bmp2.getWidth() <= 0 || bmp2.getHeight() <= 0) {
                    file.delete();
                } else {
                    canvas.drawBitmap(bmp2, src, icv, pText);
                }

            } else {
                if (NetUtil.isNetworkAvailable()) {

                    StringBuffer down = Util.getDownPath(wtype);
                    // Width and height limits of 0 let Volley return the image unscaled; no error
                    // listener is given, so failed requests are simply dropped.
                    ImageRequest imageRequest = new ImageRequest(down.toString(), new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            try {
                                Util.savePicture(bitmap, AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + icoName);
                                // The flag is never set back, so only the first saved download in
                                // this view's lifetime schedules a redraw, 1.5 seconds later,
                                // picking up whatever icons are saved by then.
                                if (istt){
                                    istt=false;
                                    handler.sendEmptyMessageDelayed(DOWN_FINISH_INVANIDATE,
                                            1500);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 0, 0, Bitmap.Config.ARGB_8888, null);
                    // Tagged so requests can be cancelled as a group from the queue.
                    imageRequest.setTag("dayForecastView");
                    imageRequest.setShouldCache(true);
                    VolleyTool.getInstance(context).getmRequestQueue().add(imageRequest);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True until the first icon download is saved; see onResponse above.
     */
    boolean istt=true;
    /**
     * Created with the view, so it runs on the looper of the constructing thread, where invalidate
     * is allowed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWN_FINISH_INVANIDATE:
                    // 图标下载完成后重绘
                    CityMessageArcDrawView.this.invalidate();
                    break;
            }
        }
    };

    private int downX;
    private int downY;

    /**
     * Only records the down position; super still handles the gesture and calls the click
     * listener, which tests this point against clickEvents.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Truncates toward zero, e.g. 18dp at density 3 gives 54px.
     */
    private int dp2px(int width) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
                getResources().getDisplayMetrics());
    }


    /**
     * Replaces all drawing inputs at once and schedules a redraw; the list is stored as given, so
     * later changes by the caller show on the next draw.
     */
    public void updateView(List<HalfCircle> halfCircle, CityAllMessage cityAllMessage, Handler parenthandler) {

        this.parenthandler = parenthandler;
        this.halfCircle = halfCircle;
        this.cityAllMessage = cityAllMessage;
        invalidate();
    }


}
