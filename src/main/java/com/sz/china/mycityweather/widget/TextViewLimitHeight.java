package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewLimitHeight extends TextView {

	private float defaultSize = 12;
	private int h = 0;
	private int padLeft, padTop, padRight, padBottom;

	public TextViewLimitHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
		defaultSize = getTextSize();
		padLeft = getPaddingLeft();
		padTop = getPaddingTop();
		padRight = getPaddingRight();
		padBottom = getPaddingBottom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.h = h;
		fitText();
	}

	private void fitText() {
		if (this.h > 0) {
			// Resets to the original size first, so repeated size changes do not shrink the text
			// cumulatively.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
			setPadding(padLeft, padTop, padRight, padBottom);
			// Caps the text at 80% of the height and shifts it up by 8%. For h = 50 and size 48,
			// that gives 40 px text and the top padding reduced by 4.
			if (defaultSize > this.h * 0.8f) {
				setTextSize(TypedValue.COMPLEX_UNIT_PX, this.h * 0.8f);
				setPadding(padLeft, padTop - (int)(this.h * 0.08f), padRight, padBottom);
			}
		}
	}

}
