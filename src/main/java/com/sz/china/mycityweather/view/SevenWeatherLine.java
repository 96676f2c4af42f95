/*
 * Draws daily low and high temperatures as two polylines across the view, from an array of {low,
 * high} rows. setSevenWeather stores the array and asks for a redraw. onDraw scales the
 * temperatures into the upper part of the measured height and caches the point coordinates in
 * reused arrays. It then draws the segment between the first two points dashed and the rest solid,
 * with a dot and a value label at each point. Stroke width and dot radius are fixed at
 * construction from the application's screen width. The yesterday flag adds a gradient to the
 * dashed segment and fades the first dots.
 */
package com.sz.china.mycityweather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;

import java.lang.reflect.Array;

/**
 * 绘制高低温折线
 * 第一段与其余各段分开绘制
 */
public class SevenWeatherLine extends View {

    Paint topLinePaint;
    Paint lowerLinePaint;
    Paint topDashPaint;
    Paint lowerDashPaint;
    Paint dotPaint;
    Paint textPaint;
    /**
     * Each row is read as index 0 = low temperature and index 1 = high temperature.
     */
    float[][] sevenWeather = null;
    Bitmap bitmap;
    /**
     * Reused between draws and reallocated only when more rows arrive than before, so it can be
     * longer than the data; only the first rows are filled and read.
     */
    float[][] sevenLowerDots;
    float[][] sevenTopDots;
    int height = 200;
    int width = 320;
    private int lineStrokeWidth = 6;
    private int cicleRadius = 5;
    private boolean isYesterday =false;
    public SevenWeatherLine(Context context) {
        super(context);
        initPaint();
    }

    public SevenWeatherLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        bitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon);
    }

    private void initPaint(){
        // Thresholds are checked in order on the screen width: 720 falls between 640 and 840,
        // giving stroke 7 and radius 6. Dots are drawn at twice this radius.
        int dpi = WeatherApplication.instance.screenWidth;
        if(dpi<320) {
            lineStrokeWidth = 3;
            cicleRadius = 3;
        }else if(dpi<480) {
            lineStrokeWidth = 5;
            cicleRadius = 4;
        }else if(dpi<640){
            lineStrokeWidth = 6;
            cicleRadius = 5;
        }else if(dpi<840){
            lineStrokeWidth = 7;
            cicleRadius = 6;
        }else{
            lineStrokeWidth =9;
            cicleRadius =7 ;
        }

        topLinePaint = new Paint();
        topLinePaint.setColor(getResources().getColor(R.color.line_paint_max_t));
        topLinePaint.setAntiAlias(true);
        topLinePaint.setStyle(Paint.Style.STROKE);
        topLinePaint.setStrokeWidth(lineStrokeWidth);

        lowerLinePaint = new Paint();
        lowerLinePaint.setColor(getResources().getColor(R.color.line_paint_min_t));
        lowerLinePaint.setAntiAlias(true);
        lowerLinePaint.setStyle(Paint.Style.STROKE);
        lowerLinePaint.setStrokeWidth(lineStrokeWidth);

        topDashPaint = new Paint();
        topDashPaint.setColor(getResources().getColor(R.color.line_paint_max_t));
        topDashPaint.setAntiAlias(true);
        topDashPaint.setStyle(Paint.Style.STROKE);
        topDashPaint.setStrokeWidth(lineStrokeWidth);
        // Draws 4 pixels, skips 4, with phase 1. The same effect object is shared by both dashed
        // paints.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{4, 4}, 1);
        topDashPaint.setPathEffect(dashPathEffect);

        lowerDashPaint = new Paint();
        lowerDashPaint.setColor(getResources().getColor(R.color.line_paint_min_t));
        lowerDashPaint.setAntiAlias(true);
        lowerDashPaint.setStyle(Paint.Style.STROKE);
        lowerDashPaint.setStrokeWidth(lineStrokeWidth);
        lowerDashPaint.setPathEffect(dashPathEffect);

        dotPaint=  new Paint();
        dotPaint.setColor(Color.WHITE);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        // The size is in raw pixels and does not scale with density.
        textPaint.setTextSize(16);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is stored in width and height, which onDraw uses to place every point.
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        System.out.println("width:"+width+",height:"+height);
        setMeasuredDimension(width, height);
    }

    /**
     * 测量View的宽
     */
    private int measureWidth(int measureSpec) {
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // UNSPECIFIED keeps this 480 default; AT_MOST takes the whole offered size rather than a
        // content size.
        int realWidth = 480;
        switch (specModel) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                realWidth = specSize;
                break;

            case MeasureSpec.UNSPECIFIED:
                break;
        }
        return realWidth;
    }

    /**
     * 测量View的高
     */
    private int measureHeight(int measureSpec) {
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int realHeight = 300;

        switch (specModel) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                realHeight = specSize;
                break;

            case MeasureSpec.UNSPECIFIED:
                break;
        }
        return realHeight;
    }

    /**
     * The array is kept by reference, not copied. postInvalidate allows calling from a non-UI
     * thread. Code that edits the array while it is shown can lock on it, as onDraw does.
     */
    public void setSevenWeather( float[][] sevenWeather,boolean isYesterday)  {
        this.sevenWeather = sevenWeather;
        this.isYesterday = isYesterday;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.argb(0, 0, 0, 0));
        System.out.println("SevenWeatherLine onDraw");
        // A local reference keeps both locked blocks on the same array even if setSevenWeather
        // swaps the field during the draw.
        float[][] sevenWeather = this.sevenWeather;
        if(sevenWeather!=null) {
            synchronized (sevenWeather) {
                if (isYesterday) {
                    // White-to-line-color gradients, mirrored every 100 pixels diagonally, go only
                    // on the dashed paints, which draw just the first segment.
                    LinearGradient topAlphaGradient = new LinearGradient(0, 0, 100, 100, getResources().getColor(R.color.white), getResources().getColor(R.color.line_paint_max_t), Shader.TileMode.MIRROR);
                    topDashPaint.setShader(topAlphaGradient);
                    LinearGradient lowerAlphaGradient = new LinearGradient(0, 0, 100, 100, getResources().getColor(R.color.white), getResources().getColor(R.color.line_paint_min_t), Shader.TileMode.MIRROR);
                    lowerDashPaint.setShader(lowerAlphaGradient);
                } else {
                    topDashPaint.setShader(null);
                    lowerDashPaint.setShader(null);
                }
                // Starting values lie outside normal temperatures, so the first row replaces them.
                // The minimum comes only from lows and the maximum only from highs.
                float maxTemp = -200;
                float minTemp = 200;
                int num = sevenWeather.length;
                //找到最高温度和最低温度
                for (int i = 0; i < num; i++) {
                    if(minTemp>sevenWeather[i][0]){
                        minTemp = sevenWeather[i][0];
                    }
                    if(maxTemp<sevenWeather[i][1]){
                        maxTemp = sevenWeather[i][1];
                    }
                }
                if (sevenLowerDots == null || sevenLowerDots.length < num) {
                    sevenLowerDots = (float[][]) Array.newInstance(float.class, num, 2);
                    sevenTopDots = (float[][]) Array.newInstance(float.class, num, 2);

                }
                // Integer division: a height of 300 gives a = 100. With max 30 and min 20,
                // funParam is 10 px per degree. A low of 20 gets y = 100 + 10·10 = 200, and a high
                // of 30 gets y = 50 + 0 = 50. Warmer values get smaller y, so they sit higher on
                // screen.
                float a = height / 3;//折线所占高度
                float funParam = a / (maxTemp - minTemp);//每度温差对应的高度
                // width / num is integer division: 320 wide with 7 rows gives xSpace 45, so point
                // i sits at x = 45i + 22.5, centred in its column.
                float xSpace = width / num;
                for (int i = 0; i < num; i++) {
                    sevenLowerDots[i][1] = a + (maxTemp - sevenWeather[i][0]) * funParam; //低温点的Y坐标绝对位置
                    sevenTopDots[i][1] = a / 2 + (maxTemp - sevenWeather[i][1]) * funParam;//最高温点的坐标y坐标绝对位置
                    sevenLowerDots[i][0] = sevenTopDots[i][0] = i * xSpace + xSpace / 2;
                }
            }
            synchronized (sevenWeather) {
                int maxNum = sevenWeather.length;
                //开始绘制折线
                Path pathLow = new Path();
                Path path = new Path();
                Path pathLowD = new Path();
                Path pathD = new Path();
                for (int i = 0; i < maxNum; i++) {
                    // Dashed paths hold only the 0→1 segment, and solid paths start at point 1.
                    // With a single row, only dots and labels show.
                    if (i == 0) {
                        pathLowD.moveTo(sevenLowerDots[i][0], sevenLowerDots[i][1]);
                        pathD.moveTo(sevenTopDots[i][0], sevenTopDots[i][1]);
                    } else if (i == 1) {
                        pathLowD.lineTo(sevenLowerDots[i][0], sevenLowerDots[i][1]);
                        pathD.lineTo(sevenTopDots[i][0], sevenTopDots[i][1]);
                    }
                    if (i == 1) {
                        pathLow.moveTo(sevenLowerDots[i][0], sevenLowerDots[i][1]);
                        path.moveTo(sevenTopDots[i][0], sevenTopDots[i][1]);
                    } else if (i > 1) {
                        pathLow.lineTo(sevenLowerDots[i][0], sevenLowerDots[i][1]);
                        path.lineTo(sevenTopDots[i][0], sevenTopDots[i][1]);
                    }
                }
                // The dashed paths are drawn first, so the solid lines paint over them where they
                // meet at point 1.
                canvas.drawPath(pathLowD, lowerDashPaint);
                canvas.drawPath(pathD, topDashPaint);
                canvas.drawPath(pathLow, lowerLinePaint);
                canvas.drawPath(path, topLinePaint);
                for (int i = 0; i < maxNum; i++) {
                    dotPaint.setColor(getResources().getColor(R.color.line_paint_min_t));
                    // setColor also resets alpha, so alpha is set after each color. With
                    // isYesterday, the first dots use alpha 50 of 255; all others are opaque.
                    if(i==0&&isYesterday){
                        dotPaint.setAlpha(50);
                    }else{
                        dotPaint.setAlpha(255);
                    }
                    canvas.drawCircle(sevenLowerDots[i][0], sevenLowerDots[i][1], cicleRadius * 2, dotPaint);
                    // Labels use float formatting such as "25.0". They sit 33 px below each low
                    // dot and 19 px above each high dot, shifted 8 px left.
                    canvas.drawText(sevenWeather[i][0] + "", sevenLowerDots[i][0] - 8, sevenLowerDots[i][1] + 33, textPaint);
                    dotPaint.setColor(getResources().getColor(R.color.line_paint_max_t));
                    if(i==0&&isYesterday){
                        dotPaint.setAlpha(50);
                    }else{
                        dotPaint.setAlpha(255);
                    }
                    canvas.drawCircle(sevenTopDots[i][0], sevenTopDots[i][1], cicleRadius * 2, dotPaint);
                    canvas.drawText(sevenWeather[i][1] + "", sevenTopDots[i][0] - 8, sevenTopDots[i][1] - 19, textPaint);
                }
            }
        }
    }
}
