/*
 * Stores one city's week through the home page's request path, then opens WeatherReportActivity
 * through its launch helper and checks its three ScrollLayout pages against the parsed
 * CityAllMessage. The chart page is compared with the sevenWeather array on the line view, and the
 * tip page with pointOut. After a synthetic left swipe, the list page's adapter is compared with
 * dayForeList.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.model.cityallmessage.DayForeData;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.netdata.NetRequestUtil;
import com.sz.china.mycityweather.widget.ScrollLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The forecast page shows the week the home page's request saved for the city. */
@RunWith(RobolectricTestRunner.class)
public class WeatherReportActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void savedWeekShowsAsLineAndAfterASwipeAsList() throws Exception {
        AppTestSupport.online();
        City city = new City();
        city.cityId = "28060159493";
        city.cityName = "深圳";
        // The city is added before the request so its row exists for the parse to fill.
        CityDB.getInstance().addCity(city, false);
        // the home page's request for the city; its parse stores the answer in the city's row
        JSONObject root = new JSONObject();
        NetRequestSender.getJosnData(root);
        root.put("Param", new JSONObject().put("cityid", city.cityId).put("isauto", "0"));
        // The parsed home object is kept as the expected values for every check below; request
        // gets true and parserData false as their second arguments.
        CityAllMessage home = CityAllMessage.parserData(NetRequestUtil.request(root, true), false);

        // A bare Activity serves as the caller, so the intent launch starts can be taken from its
        // shadow and used to build the real activity.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherReportActivity.launch(main, city.cityId, false);
        Intent intent = shadowOf(main).getNextStartedActivity();
        WeatherReportActivity activity = Robolectric.buildActivity(WeatherReportActivity.class, intent).setup().get();
        // Idling runs work queued on the main thread during setup before the pages are counted.
        shadowOf(Looper.getMainLooper()).idle();

        // three pages: the week's line, the week's list, and the tip the answer carries
        ScrollLayout pages = (ScrollLayout) activity.findViewById(R.id.helpgallary);
        assertEquals(3, pages.getChildCount());
        assertEquals(0, pages.getCurScreen());
        assertTrue(home.pointOut.startsWith("未来两小时"));
        assertEquals(home.pointOut, ((TextView) pages.getChildAt(2).findViewById(R.id.textView2)).getText().toString());
        assertEquals("深圳未来一周温度趋势", ((TextView) pages.getChildAt(0).findViewById(R.id.theametext)).getText().toString());
        assertEquals(7, ((LinearLayout) pages.getChildAt(0).findViewById(R.id.lyWeatherInfo)).getChildCount());
        // sevenWeather holds one row per day, index 0 the low and index 1 the high; for example, a
        // low of 21.6 rounds to 22 and must match a minT of "22°".
        float[][] line = ReflectionHelpers.getField(pages.getChildAt(0).findViewById(R.id.sevenweatherline), "sevenWeather");
        DayForeData first = home.dayForeList.get(0);
        assertEquals(7, line.length);
        assertEquals(first.minT, Math.round(line[0][0]) + "°");
        assertEquals(first.maxT, Math.round(line[0][1]) + "°");
        // the line's white labels are on the title bar's blue
        assertEquals(activity.getResources().getColor(R.color.titleBar_setting_bj),
                ((ColorDrawable) pages.getChildAt(0).findViewById(R.id.sevenweatherline).getBackground()).getColor());

        swipeLeft(pages);
        assertEquals(1, pages.getCurScreen());
        ListView week = (ListView) pages.getChildAt(1).findViewById(R.id.lvReport);
        assertEquals(7, week.getAdapter().getCount());
        assertEquals(first.desc, ((DayForeData) week.getAdapter().getItem(0)).desc);
    }

    /**
     * Feeds a drag straight to onTouchEvent: down at x 300 at time 0, move to 200 at 30 ms, up at
     * 100 at 60 ms, all at y 10. That is 200 px leftward in 60 ms, which the asserts require to
     * advance exactly one screen.
     */
    private static void swipeLeft(ScrollLayout pages) {
        float y = 10;
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0, 300}, {MotionEvent.ACTION_MOVE, 30, 200}, {MotionEvent.ACTION_UP, 60, 100}}) {
            // obtain takes downTime, eventTime, action, x, y and metaState, so e[1] is the time,
            // e[0] the action and e[2] the x.
            MotionEvent event = MotionEvent.obtain(0, e[1], e[0], e[2], y, 0);
            pages.onTouchEvent(event);
            // Each event is returned to the pool once handled.
            event.recycle();
        }
    }
}
