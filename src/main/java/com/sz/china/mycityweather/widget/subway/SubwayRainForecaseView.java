/*
 * Draws an hourly rain bar chart from the list passed to setData. Each entry gets an equal-width
 * slot that holds its time label along the bottom, a dark base strip, a blue bar scaled by value
 * over maxValue, and its tbvalue text above the bar. onSizeChanged caches the view size that
 * onDraw lays out against.
 */
package com.sz.china.mycityweather.widget.subway;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sz.china.mycityweather.model.subway.SubwayRainHour;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.ViewUtil;

import java.util.List;

public class SubwayRainForecaseView extends View {

	private Paint pText;
	private Paint pCylinder;
	private int width;
	private int height;

	private List<SubwayRainHour> data;

	private final static int ColorCylinder = 0xff4AA1FF;
	private final static int ColorCylinderText = 0xff92C6FF;
	private final static int ColorCylinderLine = 0xff363636;

	public SubwayRainForecaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SubwayRainForecaseView(Context context) {

		super(context);
		initView();
	}

	private void initView() {
		pText = new Paint();
		pText.setAntiAlias(true);
		pText.setTextAlign(Paint.Align.CENTER);

		pCylinder = new Paint();
		pCylinder.setAntiAlias(true);
		pCylinder.setStyle(Paint.Style.FILL);

	}

	/**
	 * The cached size is what onDraw divides up; until the first layout both stay 0 and onDraw
	 * draws nothing.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.width = w;
		this.height = h;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null || data.isEmpty() || width < 1 || height < 1) {
			return;
		}

		int hourCount = data.size();
		// Each hour owns a slot four half-widths wide; e.g. width 400 with 5 hours gives 20, so
		// slots are 80 px wide and centres fall at 40, 120, 200, 280 and 360, with any division
		// remainder left unused at the right edge.
		int cylinderHalfWidth = width / (hourCount * 4);
		int textSize = PxUtil.dip2px(10);
		// Text is capped at one thirteenth of the width so labels fit narrow views, then enlarged
		// by 1.2 and truncated back to int.
		if (textSize > width / 13)
			textSize = width / 13;
		textSize *= 1.2f;

		pText.setTextSize(textSize);
		int textHeight = (int) (textSize * 1.2f);

		int arcHeight = PxUtil.dip2px(3);
		// Bars may grow only through the height left after the bottom label row, the top value row
		// and the base strip.
		int cylinderAreaHeight = (height - textHeight * 2 - arcHeight);

		for (int i = 0; i < hourCount; i++) {
			int hourCenter = cylinderHalfWidth * (4 * i + 2);
			SubwayRainHour rainHour = data.get(i);
			pText.setColor(0xffffffff);
			ViewUtil.drawTextAlignCenter(getContext(), canvas, pText,
					rainHour.time, height - textHeight / 2, hourCenter);

			// 圆柱体
			pCylinder.setColor(ColorCylinderLine);
			// The base strip spans the full slot width, directly above the time label row.
			canvas.drawRect(hourCenter - 2 * cylinderHalfWidth, height
					- textHeight - arcHeight, 2 * cylinderHalfWidth + hourCenter, height - textHeight, pCylinder);

			// Bar height is proportional: value 5 of maxValue 10 with 200 px available gives 100
			// px, standing on top of the base strip.
			int h = (int) (cylinderAreaHeight * rainHour.value / rainHour.maxValue);
			pCylinder.setColor(ColorCylinder);
			canvas.drawRect(hourCenter - cylinderHalfWidth, height - textHeight
					- arcHeight - h, cylinderHalfWidth + hourCenter, height
					- textHeight - arcHeight, pCylinder);

			// 柱顶数值
			pText.setColor(ColorCylinderText);
			// The value text row sits right above the bar top, so it moves up and down with h.
			ViewUtil.drawTextAlignCenter(getContext(), canvas, pText,
					rainHour.tbvalue,
					height - textHeight - arcHeight - h - textHeight / 2,
					hourCenter);
		}

	}

	/**
	 * Keeps the caller's list; postInvalidate lets this be called off the UI thread, and null or
	 * empty data leaves the view blank.
	 */
	public void setData(List<SubwayRainHour> items) {
		this.data = items;
		postInvalidate();
	}

}
