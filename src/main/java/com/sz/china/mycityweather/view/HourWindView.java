package com.sz.china.mycityweather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.sz.china.mycityweather.model.cityallmessage.WeatherConditionAll;

import java.util.ArrayList;
import java.util.List;

/**
 * Hourly wind chart of the wind and typhoon panels: one bar per forecast hour, as tall as its wind
 * grade on a scale up to the largest grade shown (at least 12), with the grade above the bar and
 * the hour below it.
 */
public class HourWindView extends View {

    private static final int MIN_SCALE_GRADE = 12;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<WeatherConditionAll> datas = new ArrayList<>();

    public HourWindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void updateDatas(ArrayList<WeatherConditionAll> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = datas.size();
        if (n == 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int maxGrade = MIN_SCALE_GRADE;
        for (WeatherConditionAll d : datas) {
            maxGrade = Math.max(maxGrade, d.getWind_grade());
        }
        float textHeight = textPaint.getTextSize() * 1.4f;
        float slot = getWidth() / (float) n;
        float bottom = getHeight() - textHeight;
        float chartHeight = bottom - textHeight;
        // Labels that would overlap are thinned out to every labelStep-th bar.
        int labelStep = Math.max(1, (int) Math.ceil(textPaint.measureText("00:00") * 1.2f / slot));
        for (int i = 0; i < n; i++) {
            WeatherConditionAll d = datas.get(i);
            int grade = Math.max(0, d.getWind_grade());
            float cx = slot * (i + 0.5f);
            float top = bottom - chartHeight * grade / maxGrade;
            barPaint.setColor(gradeColor(grade));
            canvas.drawRect(cx - slot * 0.3f, top, cx + slot * 0.3f, bottom, barPaint);
            String hour = d.getWind_shour();
            if (i % labelStep != 0) {
                continue;
            }
            canvas.drawText(String.valueOf(grade), cx, top - textPaint.descent(), textPaint);
            if (hour != null) {
                canvas.drawText(hour, cx, getHeight() - textPaint.descent(), textPaint);
            }
        }
    }

    /** Green for light wind, yellow from grade 6, orange from 8, red from 10. */
    private static int gradeColor(int grade) {
        if (grade >= 10) {
            return 0xFFE53935;
        } else if (grade >= 8) {
            return 0xFFFB8C00;
        } else if (grade >= 6) {
            return 0xFFFDD835;
        }
        return 0xFF66BB6A;
    }
}
