/*
 * The first city page of the main screen is waited on until its data is loaded. Its arc view is
 * then drawn, so the station link under the arc gets a clickable area, and a tap there opens the
 * station picker. Picking a district and then a station on the same list stores the station for
 * the city and finishes the picker. Restarting the main screen makes the page show the picked
 * station's name.
 */
package com.sz.china.mycityweather.luncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.fragment.ArrayListFragment;
import com.sz.china.mycityweather.luncher.fragment.WeatherReportFragment;
import com.sz.china.mycityweather.luncher.logical.databases.access.AutomaticStationDB;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.main.MainActivity;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.widget.CityMessageArcDrawView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/** Picking the automatic station of a city from its weather page: district, then station. */
@RunWith(RobolectricTestRunner.class)
public class CityZidongActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    /** Taps the row showing text, once the list has laid its rows out. */
    private static void tap(final ListView list, String text) throws Exception {
        // Runs about 100 ms of main-looper work, so the list can rebuild after the previous tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Waits until at least one row has been laid out.
        AppTestSupport.waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.textView1);
            if (text.equals(name.getText().toString())) {
                // the row and its name show, as the user sees them
                assertTrue(name.isShown() && list.getChildAt(i).getHeight() > 0);
                // The position equals the child index, so only rows visible without scrolling can
                // be tapped.
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    @Test
    public void theStationPickedOnThePageIsSavedAndThePageShowsIt() throws Exception {
        AppTestSupport.online();
        CityDB.getInstance().init();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // The weather tab's first child fragment is the first city's page.
        WeatherReportFragment weather = (WeatherReportFragment) main.getSupportFragmentManager().findFragmentByTag("tab_weather");
        final ArrayListFragment shenzhen = (ArrayListFragment) weather.getChildFragmentManager().getFragments().get(0);
        // The field is set once the page has its city data, and the arc draws from it.
        AppTestSupport.waitFor(() -> ReflectionHelpers.getField(shenzhen, "CamClick") != null);
        // Drains the screens that startup opened, so the next started activity comes from the
        // link.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // pages the start opened
        }

        // the station name under the arc is a link once the arc is drawn
        CityMessageArcDrawView arc = shenzhen.getView().findViewById(R.id.arcDraw);
        // Drawing at the view's own size fills its map of click areas.
        arc.draw(new Canvas(Bitmap.createBitmap(arc.getWidth(), arc.getHeight(), Bitmap.Config.ARGB_8888)));
        Map<Rect, Runnable> links = ReflectionHelpers.getField(arc, "clickEvents");
        // Uses the first click area found; this page is expected to have a single link.
        Rect link = links.keySet().iterator().next();
        long now = SystemClock.uptimeMillis();
        // Down and then up at the same point and time count as one tap on the link.
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, link.centerX(), link.centerY(), 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, link.centerX(), link.centerY(), 0));
        // Runs the work the tap posted, so the picker start is queued.
        shadowOf(Looper.getMainLooper()).idle();

        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(CityZidongActivity.class.getName(), pick.getComponent().getClassName());
        // Paused and stopped as when the picker covers it, so the restart below runs as it would
        // on return.
        home.pause().stop();
        Activity stations = Robolectric.buildActivity(CityZidongActivity.class, pick).setup().get();
        ListView list = stations.findViewById(R.id.listView1);
        // The same list shows districts first, then that district's stations.
        tap(list, "福田");
        tap(list, "香蜜湖");

        assertTrue(stations.isFinishing());
        // The station is stored against the city's id.
        assertEquals("G3502", AutomaticStationDB.getInstance().queryLast("28060159493").stationId);
        home.restart().resume();
        // After the restart, the page reloads and names the picked station.
        AppTestSupport.waitFor(() -> "香蜜湖".equals(((CityAllMessage) ReflectionHelpers.getField(shenzhen, "CamClick")).stationName));
    }
}
