/*
 * Draws one icon per alarm signal in a single row, starting at the right edge and moving left,
 * using the size recorded in onSizeChanged. setAlarms keeps the caller's list reference and
 * requests a redraw through postInvalidate.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sz.china.mycityweather.model.cityallmessage.AlarmSignalData;
import com.sz.china.mycityweather.util.PicUtil;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.ViewUtil;

import java.util.List;

public class AlarmsHorizontalView extends View {

	private Paint pImage = new Paint();

	private List<AlarmSignalData> alarms;

	private int w, h;

	public AlarmsHorizontalView(Context context) {
		super(context);
	}

	public AlarmsHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.w = w;
		this.h = h;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (alarms == null || alarms.isEmpty() || w < 1 || h < 1)
			return;
		// Each slot is 8/7 of the view height wide with a 3dp gap; e.g. w=300, h=70 and a 6px gap
		// give slots at x=220, 134 and 48, and the fourth slot (x=-38) ends the loop.
		int settw = h * 8 / 7;
		int gap = PxUtil.dip2px(3);
		int size = alarms.size();
		Rect r = null;
		// icons are laid out from the right edge towards the left
		for (int i = 0; i < size; i++) {
			int x = w - settw - (gap + settw) * i;
			if (x <= 0)
				return;
			AlarmSignalData da = alarms.get(i);
			r = new Rect(x, 0, x + settw, h);
			ViewUtil.drawBitmapToRectFitCenter(canvas, pImage,
					PicUtil.getRes(da.icon), r, PxUtil.dip2px(4), true);

		}

	}

	public void setAlarms(List<AlarmSignalData> alarms_) {
		alarms = alarms_;
		postInvalidate();
	}

}
