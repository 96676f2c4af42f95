package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewLimitHeight extends TextView {

	private float defaultSize = 12;
	private int h = 0;

	public TextViewLimitHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
		defaultSize = getTextSize();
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
			// Caps the text at 80% of the height and shifts it up by 8%. For h = 50 and size 48,
			// that gives 40 px text and -4 top padding.
			if (defaultSize > this.h * 0.8f) {
				setTextSize(TypedValue.COMPLEX_UNIT_PX, this.h * 0.8f);
				setPadding(0, -(int)(this.h * 0.08f), 0, 0);
			}
		}
	}

}
