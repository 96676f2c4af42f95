/*
 * Shows a single text label along the right edge of this group, placed vertically by a percentage.
 * updateProgress stores the percentage and text and requests a layout, and onLayout moves the
 * label between top and bottom by that fraction. The label starts hidden; show and hide toggle it
 * while it keeps its place in the layout.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sz.china.mycityweather.R;

public class PicListIndicateView extends ViewGroup {
	private int progress;
	private TextView tvIndicate;

	public PicListIndicateView(Context context) {
		super(context);
		initView(context);
	}

	public PicListIndicateView(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}

	private void initView(Context context) {
		tvIndicate = new TextView(context);
		android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				getResources()
						.getDimensionPixelSize(R.dimen.screen_h_0_05));
		tvIndicate.setLayoutParams(lp);
		tvIndicate.setSingleLine();
		tvIndicate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.com_textsize_medium_small));
		tvIndicate.setTextColor(Color.WHITE);
		tvIndicate.setBackgroundResource(R.drawable.live_time_point);
		tvIndicate.setGravity(Gravity.CENTER);
		addView(tvIndicate);
		hide();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The child is measured first so onLayout can read its measured width and height.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Width of this view in its own coordinates, so the label's right edge lines up with the
		// group's right edge.
		int childLeft = r - l;
		// The percentage applies to the height left over after the label: height 500, label 50 and
		// progress 40 put its top at 180.
		float distance = (float) (b - t - tvIndicate.getMeasuredHeight())
				* progress / 100;
		tvIndicate.layout(childLeft - tvIndicate.getMeasuredWidth(),
				(int) distance, childLeft,
				(int) distance + tvIndicate.getMeasuredHeight());
	}

	public void show() {
		if (tvIndicate.getVisibility() != View.VISIBLE) {
			tvIndicate.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		// INVISIBLE rather than GONE, so the label keeps its measured size.
		if (tvIndicate.getVisibility() != View.INVISIBLE) {
			tvIndicate.setVisibility(View.INVISIBLE);
		}
	}

	public void updateProgress(int percent, String text) {
		progress = percent;
		// The text is padded with spaces inside the background.
		tvIndicate.setText("  " + text + " ");
		requestLayout();
	}
}
