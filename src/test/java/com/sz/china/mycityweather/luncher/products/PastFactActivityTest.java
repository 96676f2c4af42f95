package com.sz.china.mycityweather.luncher.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.model.cache.PastFact;
import com.sz.china.mycityweather.model.entity.TimeValue;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Past observations: the last 24 hours and 7 days of the saved city are charted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp") // a phone on which 7 days fit the screen
public class PastFactActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // labels measured as a phone does
    public void savedCityIsChartedByHourAndOnATapByDay() throws Exception {
        AppTestSupport.online();
        City city = new City();
        city.cityId = "28060159493";
        city.cityName = "深圳";
        CityDB.getInstance().addCity(city, false);

        PastFactActivity activity = Robolectric.buildActivity(PastFactActivity.class).setup().get();
        final TextView updated = (TextView) activity.findViewById(R.id.tvUpdateTime);
        AppTestSupport.waitFor(() -> updated.getText().length() > 0);

        assertTrue(updated.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:00"));
        assertEquals(24, PastFact.instance.tempHour.size());
        assertEquals(7, PastFact.instance.rainDay.size());
        // 24 hourly points make the chart wider than the screen, to be scrolled
        View hourChart = activity.findViewById(R.id.tempHourChart);
        View hourScroll = activity.findViewById(R.id.tempHourScroll);
        assertTrue(hourChart.getWidth() > hourScroll.getWidth());
        // and each hour's column is wider than its labels ("00时", "14.0"), so they stand apart
        Paint label = ReflectionHelpers.getField(hourChart, "valueTextPaint");
        assertTrue(hourChart.getWidth() / 24f > label.measureText("00时 "));
        // the charts add 时 and 日: the last hour and day, before the update's, come as "HH" and "dd"
        LocalDateTime at = LocalDateTime.parse(updated.getText(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        assertEquals(String.format("%02d", at.minusHours(1).getHour()), PastFact.instance.tempHour.get(23).time);
        assertEquals(String.format("%02d", at.minusDays(1).getDayOfMonth()), PastFact.instance.tempDay.get(6).time);
        // the hourly chart's second line (value1) is the hour's lowest temperature
        for (TimeValue hour : PastFact.instance.tempHour) assertTrue(hour.value1 <= hour.value && hour.value1 > hour.value - 3);
        // the charts' white labels are on the title bar's blue
        assertEquals(activity.getResources().getColor(R.color.titleBar_setting_bj),
                ((ColorDrawable) activity.findViewById(R.id.tempHourLay).getBackground()).getColor());

        activity.findViewById(R.id.btnTempDay).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tempHourLay).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tempDayLay).getVisibility());
        assertTrue(activity.findViewById(R.id.btnTempDay).isSelected());
        // both temperature charts show their top value label ("21.0") whole, not cut at the top
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(labelsTop(hourChart) >= 0);
        assertTrue(labelsTop(activity.findViewById(R.id.tempDayChart)) >= 0);
        // 7 days fit the screen: the day charts fill their scroll views
        activity.findViewById(R.id.btnRainDay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.findViewById(R.id.tempDayScroll).getWidth(), activity.findViewById(R.id.tempDayChart).getWidth());
        assertEquals(activity.findViewById(R.id.rainDayScroll).getWidth(), activity.findViewById(R.id.rainDayChart).getWidth());
    }

    @Test
    public void eachChosenCitysRainIsScaledToItsOwnHighest() throws Exception {
        AppTestSupport.online();
        CityDB.getInstance().init();
        PastFactActivity activity = Robolectric.buildActivity(PastFactActivity.class).setup().get();
        Spinner cities = (Spinner) activity.findViewById(R.id.spCity);
        View frame = activity.findViewById(R.id.rainDayFrame);
        for (int i = 0; i < cities.getCount(); i++) {
            final String id = ((String) cities.getItemAtPosition(i)).split("\\|")[0];
            cities.setSelection(i);
            AppTestSupport.waitFor(() -> id.equals(ReflectionHelpers.getField(activity, "currentCity"))
                    && !(Boolean) ReflectionHelpers.getField(activity, "isNetLoading"));
            shadowOf(Looper.getMainLooper()).idle();
            int highest = 0;
            for (TimeValue day : PastFact.instance.rainDay) highest = Math.max(highest, (int) day.value);
            // the frame's top is this city's wettest day, not one of a city shown before
            assertEquals(id, highest, (int) ReflectionHelpers.getField(frame, "maxValue"));
        }
    }

    /** The top of the highest text the chart draws, its baseline less the paint's ascent. */
    private static float labelsTop(View chart) {
        float[] top = {Float.MAX_VALUE};
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                top[0] = Math.min(top[0], y + paint.ascent());
            }
        });
        return top[0];
    }
}
