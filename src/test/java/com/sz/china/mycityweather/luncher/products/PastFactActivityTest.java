package com.sz.china.mycityweather.luncher.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.model.cache.PastFact;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Past observations: the last 24 hours and 7 days of the saved city are charted. */
@RunWith(RobolectricTestRunner.class)
public class PastFactActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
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

        activity.findViewById(R.id.btnTempDay).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tempHourLay).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tempDayLay).getVisibility());
        assertTrue(activity.findViewById(R.id.btnTempDay).isSelected());
    }
}
