/*
 * Shows a number as a row of digit images rather than text. A numeric value is turned into a
 * string by setValue using decimalPlaces, or a ready string is set with setValueStr; either one
 * posts a relayout and a redraw. onMeasure sizes a wrap_content width from the string length and
 * the aspect ratio of the 8 glyph, and onDraw gives every character an equal slot, scaling each
 * glyph to the view height. setStyle picks one of two image sets.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sz.china.mycityweather.R;

public class NumberView extends View {
	public final static int STYLE_NUM_B1 = 11;
	public final static int STYLE_NUM_W1 = 12;

	private double value = 0;
	private String valueStr = "";
	private int width = 0;
	private int height = 0;
	private Resources res;
	private Drawable drNum0;
	private Drawable drNum1;
	private Drawable drNum2;
	private Drawable drNum3;
	private Drawable drNum4;
	private Drawable drNum5;
	private Drawable drNum6;
	private Drawable drNum7;
	private Drawable drNum8;
	private Drawable drNum9;
	private Drawable drNumComma;
	private Drawable drNumColon;
	private int decimalPlaces = 3;
	private int numPadding = 5;
	private int style = 11;
	/**
	 * Glyph height divided by width; a height of 60 at 1.5 gives glyphs 40 px wide.
	 */
	private float iconProportion = 1.5f;

	public NumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// res has to be set before getDrawables, which reads from it.
		res = context.getResources();
		getDrawables();
	}

	public NumberView(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int length = valueStr.length();
		if (length < 1) {
			return;
		}
		float left = 0;
		float iconWidth = height / iconProportion;
		Drawable drNum = null;
		char number;
		// Slots follow the character index, so a skipped space still leaves a gap. Any character
		// not listed draws the 0 glyph.
		for (int i = 0; i < length; i++) {
			number = valueStr.charAt(i);
			drNum = null;
			switch (number) {
			case ' ':
				continue;
			case '0':
				drNum = drNum0;
				break;
			case '1':
				drNum = drNum1;
				break;
			case '2':
				drNum = drNum2;
				break;
			case '3':
				drNum = drNum3;
				break;
			case '4':
				drNum = drNum4;
				break;
			case '5':
				drNum = drNum5;
				break;
			case '6':
				drNum = drNum6;
				break;
			case '7':
				drNum = drNum7;
				break;
			case '8':
				drNum = drNum8;
				break;
			case '9':
				drNum = drNum9;
				break;
			case '.':
				drNum = drNumComma;
				break;
			case ':':
				drNum = drNumColon;
				break;
			default:
				drNum = drNum0;
				break;
			}
			if (drNum != null) {
				// With numPadding 5 and glyphs 40 px wide, character 2 starts at 45 * 2 + 5 = 95.
				left = (numPadding + iconWidth) * i + numPadding;
				drNum.setBounds((int) left, 0, (int) (left + iconWidth), height);
				drNum.draw(canvas);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int width = 0;
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With a non-exact width the ratio is refreshed from the 8 glyph; "12.5" at height 60 and
		// ratio 1.5 measures 5 + 4 * 45 = 185 px.
		if (widthMode != MeasureSpec.EXACTLY) {
			if (drNum8 != null) {
				iconProportion = (float) drNum8.getIntrinsicHeight()
						/ drNum8.getIntrinsicWidth();
			}
			width = (int) (numPadding + valueStr.length()
					* (height / iconProportion + numPadding));
		} else {
			width = measureWidth;
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Cached so onDraw scales glyphs to the final height and not the spec size.
		width = w;
		height = h;
	}

	/**
	 * Asks for a new measure on the UI thread, as a wrap_content width follows the string's length.
	 */
	private final Runnable relayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	/**
	 * postInvalidate and post let this be called off the UI thread.
	 */
	public void setValue(double value) {
		this.value = value;
		getValueStr();
		post(relayout);
		postInvalidate();
	}

	/**
	 * A style other than the two constants keeps the current images.
	 */
	public void setStyle(int style) {
		this.style = style;
		getDrawables();
	}

	public void setValueStr(String valueStr) {
		this.valueStr = valueStr;
		post(relayout);
		postInvalidate();
	}

	public void setNumPadding(int padding) {
		numPadding = padding;
	}

	public void setDecimalPlaces(int decimalPlaces) {
		this.decimalPlaces = decimalPlaces;
		getValueStr();
	}

	/**
	 * 0 places casts to int, truncating 3.9 to "3"; otherwise it rounds, so 12.3456 at 3 places
	 * gives "12.346".
	 */
	private void getValueStr() {
		if (decimalPlaces == 0) {
			valueStr = "" + (int) value;
		} else
			valueStr = String.format("%." + decimalPlaces + "f", value);
	}

	private void getDrawables() {
		switch (style) {
		case STYLE_NUM_B1:
			drNum0 = res.getDrawable(R.mipmap.num_b1_0);
			drNum1 = res.getDrawable(R.mipmap.num_b1_1);
			drNum2 = res.getDrawable(R.mipmap.num_b1_2);
			drNum3 = res.getDrawable(R.mipmap.num_b1_3);
			drNum4 = res.getDrawable(R.mipmap.num_b1_4);
			drNum5 = res.getDrawable(R.mipmap.num_b1_5);
			drNum6 = res.getDrawable(R.mipmap.num_b1_6);
			drNum7 = res.getDrawable(R.mipmap.num_b1_7);
			drNum8 = res.getDrawable(R.mipmap.num_b1_8);
			drNum9 = res.getDrawable(R.mipmap.num_b1_9);
			drNumComma = res.getDrawable(R.mipmap.num_b1_comma);
			drNumColon = res.getDrawable(R.mipmap.num_b1_colon);
			break;
		case STYLE_NUM_W1:
			drNum0 = res.getDrawable(R.mipmap.num_w1_0);
			drNum1 = res.getDrawable(R.mipmap.num_w1_1);
			drNum2 = res.getDrawable(R.mipmap.num_w1_2);
			drNum3 = res.getDrawable(R.mipmap.num_w1_3);
			drNum4 = res.getDrawable(R.mipmap.num_w1_4);
			drNum5 = res.getDrawable(R.mipmap.num_w1_5);
			drNum6 = res.getDrawable(R.mipmap.num_w1_6);
			drNum7 = res.getDrawable(R.mipmap.num_w1_7);
			drNum8 = res.getDrawable(R.mipmap.num_w1_8);
			drNum9 = res.getDrawable(R.mipmap.num_w1_9);
			drNumComma = res.getDrawable(R.mipmap.num_w1_comma);
			drNumColon = res.getDrawable(R.mipmap.num_w1_colon);
			break;
		}
	}

}
