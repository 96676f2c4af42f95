/*
 * Image view that sets its height from the drawable's aspect ratio and paints the drawable's
 * bitmap as a rounded-corner copy inset from the view edges. onMeasure fixes the height, and
 * onDraw rebuilds the rounded copy with getRoundBitmap on every draw. It falls back to the
 * parent's drawing when there is no drawable or the copy fails.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sz.china.mycityweather.util.PxUtil;

public class AutoFitImageView extends MaybeRecyleImageView {

	private Paint paint;
	
	/**
	 * Only the three-argument constructor creates this filter; otherwise it stays null and
	 * setDrawFilter(null) applies no filter.
	 */
	private PaintFlagsDrawFilter pfd;
	
	private int padingDest = 3;
	private int padingHegit = 3;

	public AutoFitImageView(Context context) {
		super(context, null);
		paint = new Paint();
	}

	public AutoFitImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		paint = new Paint();
	}

	public AutoFitImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		padingDest = PxUtil.dip2px(3);
		padingHegit = PxUtil.dip2px(3);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(pfd);

		Drawable d = getDrawable();
		if (d != null) {
			// Assumes a BitmapDrawable; any other drawable type throws ClassCastException here.
			Bitmap bb = getRoundBitmap(((BitmapDrawable) d).getBitmap(), 1);
			if (bb == null)
				super.onDraw(canvas);
			else {
				Rect rsrc = new Rect(0, 0, bb.getWidth(), bb.getHeight());
				if(getWidth()>0){
					// Insets scale with the view; e.g. 360x176 gives 2 and 2, so rdst is (2, 2,
					// 358, 174), because 2/5 is 0 in integer division.
					padingDest=getWidth()/180;
					padingHegit=getHeight()/88;
				}
				Rect rdst = new Rect(padingDest, padingHegit/5 + padingDest, getWidth()
						- padingDest, getHeight() - padingHegit);
				
				// The shared paint still carries the SRC_IN mode and the colour set in
				// getRoundBitmap; resetting it keeps them off the view canvas.
				paint.reset();
				
				canvas.drawBitmap(bb, rsrc, rdst, paint);
			}
		} else {
			super.onDraw(canvas);
		}
	}

	private Bitmap getRoundBitmap(Bitmap bitmap, int pixels) {

		if (bitmap == null)
			return null;

		try {

			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Rect rect = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xfff1f1f1);
			canvas.drawRoundRect(rectF, pixels, pixels, paint);

			// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was painted, which
			// clips the 1px-radius corners.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			return output;
		} catch (Exception e) {
			return null;
		}
	}
	

	 @Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

	        Drawable d = getDrawable();

	        if (d != null)
	        {
	            int width = View.MeasureSpec.getSize(widthMeasureSpec);
	            // Width comes from the spec and height follows the drawable's ratio, rounded up;
	            // e.g. width 300 with a 200x100 drawable gives 150. The height spec is ignored.
	            int height =  (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
	            setMeasuredDimension(width, height);
	        }
	        else
	        {
	            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        }
	    }

}
