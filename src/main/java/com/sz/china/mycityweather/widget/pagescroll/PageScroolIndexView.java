/*
 * Draws a centred row of page-indicator dots, with the dot size and spacing derived from the view
 * height in onSizeChanged. Callers push the page count and current page through onScreenChanged,
 * which requests a redraw. When the pages fit, each page gets its own dot. Otherwise a fixed row
 * of nMaxDots dots is drawn, and the highlight steps one dot left or right per page change,
 * wrapping at the ends, using indices remembered between draws. Each dot is a filled circle in the
 * configurable colour, or the supplied bitmap scaled into the dot's square.
 */
package com.sz.china.mycityweather.widget.pagescroll;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class PageScroolIndexView extends View {
    private int nCurrentScreen = 0;        //当前页索引
    private int nTotolScreens = 0;        //总页数
    private int nViewWidth = 0;        //View的宽

    private int nViewHeight = 0;        //View的高

    private int nCircleDiameter = 0;    //圆点的直径
    private int nCircleSpace = 0;        //两个圆点之间的空隙
    private Bitmap bmFocusedBitmap = null;    //切换到的View对应的圆点图片--->高亮图片
    private Bitmap bmOtherBitmap = null;    //其它View对应的圆点图片
    /**
     * Computed in onSizeChanged, so it stays 0 until the first layout.
     */
    private int nMaxDots = 0;                //最多显示几个圆点

    /**
     * Used only in rolling mode and updated inside draw, so the highlight moves once for each page
     * change that a draw observes.
     */
    private int nLastScreenIndex = 0;         //上次的页面索引
    private int nLastDotIndex = 0;            //上次高亮圆点的索引

    //颜色可以动态指定
    private int focusDotColor = 0xFF29A2F6;
    private int otherDotColor = 0xFFCCCCCC;

    private Resources mRes = this.getResources();

    public PageScroolIndexView(Context context) {
        this(context, null);
    }

    /**
     * Its initializer runs before the constructor body, which then sets style and colour.
     * mDefaultOthorPaint below has no initializer, so the constructor's assignment to it is not
     * overwritten.
     */
    private Paint mDefaultFoucusPaint = new Paint();

    public PageScroolIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mDefaultFoucusPaint.setStyle(Paint.Style.FILL);
        mDefaultFoucusPaint.setColor(focusDotColor);
        mDefaultFoucusPaint.setAntiAlias(true);

        mDefaultOthorPaint = new Paint();
        mDefaultOthorPaint.setStyle(Paint.Style.FILL);
        mDefaultOthorPaint.setColor(otherDotColor);
        mDefaultOthorPaint.setAntiAlias(true);
    }

    private Paint mDefaultOthorPaint;

    /**
     * The index is 0-based and neither value is clamped; postInvalidate lets this be called off
     * the UI thread.
     */
    public void onScreenChanged(int nTotal, int nCurrent) {
        nTotolScreens = nTotal;
        nCurrentScreen = nCurrent;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


        nViewWidth = w;
        nViewHeight = h;
        // For h = 30 and w = 300, the diameter is 10, the gap is 30, and (300-30)/(10+30) gives 6
        // dots.
        nCircleDiameter = h / 3;    //直径  = 1/3h
        nCircleSpace = h;            //间隔 = h
        // When w is not larger than h, the result is 0 or negative; any page count then falls into
        // rolling mode, whose loop draws nothing.
        nMaxDots = (w - h) / (nCircleDiameter + h);        //最多显示几个圆点
    }

    @Override
    public void draw(Canvas canvas) {
        // The base view draws first, so the dots appear on top of its background.
        super.draw(canvas);

        if (nTotolScreens < 1)    //如果总页数小于1
        {
            return;
        } else if (nTotolScreens <= nMaxDots)    //如果总页数小于最大可显示页数
        {
            for (int i = 0; i < nTotolScreens; i++) {
                // Equals the left margin (W - (n*d + (n-1)*s))/2 plus i*(d+s) plus d/2. For
                // example, with W=300, d=10, s=30 and n=3, the row is 90 wide and the centres are
                // 110, 150 and 190.
                int nCenterX = (nViewWidth - nTotolScreens * nCircleDiameter - nTotolScreens * nCircleSpace +
                        nCircleSpace + i * 2 * nCircleSpace + i * 2 * nCircleDiameter + nCircleDiameter) / 2;
                int nCenterY = nViewHeight / 2;

                // If nCurrentScreen is outside 0..n-1, no dot is highlighted.
                if (i == nCurrentScreen)            //如果是当前页
                {
                    if (bmFocusedBitmap == null)    //如果没有bitmap则直接画高亮的圆点
                    {
                        canvas.drawCircle(nCenterX, nCenterY, nCircleDiameter / 2, mDefaultFoucusPaint);
                    } else                            //有bitmap则画bitmap
                    {
                        Rect rectSrc = new Rect(0, 0, bmFocusedBitmap.getWidth(), bmFocusedBitmap.getHeight());
                        // The bitmap is scaled into a square centred on the dot, with sides of
                        // twice d/2, which is one pixel short of an odd diameter.
                        Rect rectDrew = new Rect(nCenterX - nCircleDiameter / 2, nCenterY - nCircleDiameter / 2,
                                nCenterX + nCircleDiameter / 2, nCenterY + nCircleDiameter / 2);

                        canvas.drawBitmap(bmFocusedBitmap, rectSrc, rectDrew, null);


                    }
                } else                                    //不是当前页
                {
                    if (bmOtherBitmap == null)        //没有灰色bitmap画灰色圆点
                    {
                        canvas.drawCircle(nCenterX, nCenterY, nCircleDiameter / 2, mDefaultOthorPaint);
                    } else                            //有灰色bitmap画bitmap
                    {
                        Rect rectSrc = new Rect(0, 0, bmOtherBitmap.getWidth(), bmOtherBitmap.getHeight());
                        Rect rectDrew = new Rect(nCenterX - nCircleDiameter / 2, nCenterY - nCircleDiameter / 2,
                                nCenterX + nCircleDiameter / 2, nCenterY + nCircleDiameter / 2);
                        canvas.drawBitmap(bmOtherBitmap, rectSrc, rectDrew, null);


                    }
                }
            }
        } else            //滚动style  如果总页数大于最大可显示页数的
        {
            // This local shadows the field, so the field is read and written through this.
            int nLastDotIndex = 0;


            // A redraw with no page change keeps the highlight where it was; staying on page 0
            // puts it back on the first dot.
            if (nCurrentScreen == nLastScreenIndex)        //如果本次页号与上次页号相同
            {
                if ((nCurrentScreen == 0) && (nLastScreenIndex == 0))        //向左滚动到了最开头
                {
                    nLastDotIndex = 0;
                } else                                                    //依旧按照上次滚动的位子滚
                {
                    nLastDotIndex = this.nLastDotIndex;
                }
            } else        //本次页号和上次页号不相等
            {
                // A forward step is either current = last + 1 or a wrap from the final page to
                // page 0; for example, with 8 pages, moving from 7 to 0 gives 7 = 8 - 1. The
                // highlight moves right, wrapping from the last dot to the first. Any other
                // change, including a jump of several pages, is treated as a backward step.
                if (((nCurrentScreen > nLastScreenIndex)                //本次页号比上次页号大1
                        && ((nCurrentScreen - nLastScreenIndex) == 1))
                        || ((nLastScreenIndex - nCurrentScreen) == (nTotolScreens - 1)))    //左右滑动界面向左滚动--->高亮圆点向右移动
                {
                    if (this.nLastDotIndex != (nMaxDots - 1))
                        nLastDotIndex = this.nLastDotIndex + 1;
                    else
                        nLastDotIndex = 0;
                } else    //向右滚动--->高亮圆点向左移动;但也有可能页号到尾部向左滚动
                {
                    if (this.nLastDotIndex == 0) {
                        // With 6 dots, a backward step from dot 0 wraps to dot 5.
                        nLastDotIndex = nMaxDots - 1;
                    } else {
                        nLastDotIndex = this.nLastDotIndex - 1;
                    }
                }
            }
            //遍历画点
            for (int i = 0; i < nMaxDots; i++) {
                // Uses the same centring formula as above, but with nMaxDots in place of the page
                // count.
                int nCenterX = (nViewWidth - nMaxDots * nCircleDiameter - nMaxDots * nCircleSpace +
                        nCircleSpace + i * 2 * nCircleSpace + i * 2 * nCircleDiameter + nCircleDiameter) / 2;
                int nCenterY = nViewHeight / 2;

                if (i == nLastDotIndex)            //画高亮圆点
                {
                    if (bmFocusedBitmap == null)    //如果没有bitmap则直接画高亮的圆点
                    {
                        canvas.drawCircle(nCenterX, nCenterY, nCircleDiameter / 2, mDefaultFoucusPaint);
                    } else                            //有bitmap则画bitmap
                    {
                        Rect rectSrc = new Rect(0, 0, bmFocusedBitmap.getWidth(), bmFocusedBitmap.getHeight());
                        Rect rectDrew = new Rect(nCenterX - nCircleDiameter / 2, nCenterY - nCircleDiameter / 2,
                                nCenterX + nCircleDiameter / 2, nCenterY + nCircleDiameter / 2);

                        canvas.drawBitmap(bmFocusedBitmap, rectSrc, rectDrew, null);


                    }
                } else        //画灰色圆点
                {
                    if (bmOtherBitmap == null)        //没有灰色bitmap画灰色圆点
                    {
                        canvas.drawCircle(nCenterX, nCenterY, nCircleDiameter / 2, mDefaultOthorPaint);
                    } else                            //有灰色bitmap画bitmap
                    {
                        Rect rectSrc = new Rect(0, 0, bmOtherBitmap.getWidth(), bmOtherBitmap.getHeight());
                        Rect rectDrew = new Rect(nCenterX - nCircleDiameter / 2, nCenterY - nCircleDiameter / 2,
                                nCenterX + nCircleDiameter / 2, nCenterY + nCircleDiameter / 2);
                        canvas.drawBitmap(bmOtherBitmap, rectSrc, rectDrew, null);


                    }
                }
            }
            //记录上次的页号和索引
            nLastScreenIndex = nCurrentScreen;
            // Saving these here means repeated draws of the same page leave the highlight in
            // place.
            this.nLastDotIndex = nLastDotIndex;
        }
    }

    public int getnCircleDiameter() {
        return nCircleDiameter;
    }

    /**
     * Neither nMaxDots nor the layout is recomputed, no redraw is requested, and the next
     * onSizeChanged overwrites this value.
     */
    public void setnCircleDiameter(int nCircleDiameter) {
        this.nCircleDiameter = nCircleDiameter;
    }

    public int getnCircleSpace() {
        return nCircleSpace;
    }

    public void setnCircleSpace(int nCircleSpace) {
        this.nCircleSpace = nCircleSpace;
    }

    public Bitmap getBmFocusedBitmap() {
        return bmFocusedBitmap;
    }

    /**
     * Takes effect at the next draw, because no invalidate is issued; null falls back to the
     * painted circle.
     */
    public void setBmFocusedBitmap(Bitmap bmFocusedBitmap) {
        this.bmFocusedBitmap = bmFocusedBitmap;
    }

    public Bitmap getBmOtherBitmap() {
        return bmOtherBitmap;
    }

    public void setBmOtherBitmap(Bitmap bmOtherBitmap) {
        this.bmOtherBitmap = bmOtherBitmap;
    }

    /**
     * Only affects dots drawn without a focus bitmap, and it shows from the next redraw.
     */
    public void setFocusDotColor(int color) {
        focusDotColor = color;
        mDefaultFoucusPaint.setColor(focusDotColor);
    }

    public void setOtherDotColor(int color) {
        otherDotColor = color;
        mDefaultOthorPaint.setColor(otherDotColor);
    }

}
