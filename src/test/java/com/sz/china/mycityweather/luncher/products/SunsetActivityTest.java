/*
 * Saves one city, opens the sunrise and sunset activity with the network online, and waits for the
 * first sunrise time to appear. It then checks the hour ranges of the times, the city label, and
 * the today and tomorrow date labels.
 */
package com.sz.china.mycityweather.luncher.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sunrise and sunset: the saved city's times, as the backend computes them, fill the page. */
@RunWith(RobolectricTestRunner.class)
public class SunsetActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void savedCityShowsTodaysAndTomorrowsSunTimes() throws Exception {
        AppTestSupport.online();
        City city = new City();
        city.cityId = "28060159493";
        city.cityName = "深圳";
        // The page reads the saved city, so the city is stored before the activity is built.
        CityDB.getInstance().addCity(city, false);

        final SunsetActivity activity = Robolectric.buildActivity(SunsetActivity.class).setup().get();
        final TextView rise = (TextView) activity.findViewById(R.id.tvSunRise1);
        AppTestSupport.waitFor(() -> rise.getText().length() > 0);

        // Only the hour range is checked, 05–07 for sunrise and 17–19 for sunset, because the
        // exact minutes depend on the day the test runs.
        assertTrue(rise.getText().toString().matches("0[5-7]:\\d\\d"));
        assertTrue(text(activity, R.id.tvSunSet1).matches("1[7-9]:\\d\\d"));
        assertEquals("深圳", text(activity, R.id.show0));
        // Stripping the " (今日)" suffix leaves an ISO date that LocalDate can parse. The second
        // label must then be that date plus one day, followed by " (明日)".
        LocalDate today = LocalDate.parse(text(activity, R.id.tvDate1).replace(" (今日)", ""));
        assertEquals(today.plusDays(1) + " (明日)", text(activity, R.id.tvDate2));
        assertTrue(text(activity, R.id.tvMsg1).startsWith("白昼"));
    }

    private static String text(SunsetActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
