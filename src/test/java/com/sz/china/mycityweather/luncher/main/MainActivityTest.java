/*
 * Opens the main screen the way the splash does, and holds static helpers that other screen tests
 * import. city builds an unsaved City. openFromSplash saves the cities and follows the splash's
 * started intent into MainActivity. weatherTab and pages fetch the tab fragment and its child city
 * pages. The one test checks that the pager's adapter and the child fragments both match the saved
 * cities in order.
 */
package com.sz.china.mycityweather.luncher.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.luncher.WelcomeActivity;
import com.sz.china.mycityweather.luncher.fragment.ArrayListFragment;
import com.sz.china.mycityweather.luncher.fragment.WeatherReportFragment;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The main screen as the splash opens it: the weather tab pages one city page per saved city. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * City ids saved under 深圳 and 广州, imported by the other tests.
     */
    public static final String SZ = "28060159493", GZ = "28010159287";

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void opensFromTheSplashWithAPagePerSavedCity() throws Exception {
        MainActivity main = openFromSplash(city(SZ, "深圳", false), city(GZ, "广州", false));
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter count and the child fragment count are both 2: one page per saved city.
        assertEquals(2, weatherTab(main).scroolView.getAdapter().getCount());
        List<ArrayListFragment> pages = pages(main);
        assertEquals(2, pages.size());
        assertEquals(SZ, pages.get(0).getCity().cityId);
        assertEquals(GZ, pages.get(1).getCity().cityId);
    }

    /**
     * Sets only id, name and isAuto; openFromSplash assigns order later.
     */
    public static City city(String id, String name, boolean located) {
        City c = new City();
        c.cityId = id;
        c.cityName = name;
        c.isAuto = located;
        return c;
    }

    /** Saves the cities in order, runs the splash online and builds the main page from its intent. */
    public static MainActivity openFromSplash(City... cities) throws Exception {
        AppTestSupport.online();
        for (int i = 0; i < cities.length; i++) {
            // order starts at 1, so the first argument gets order 1 and the third order 3.
            cities[i].order = i + 1;
            CityDB.getInstance().addCity(cities[i], false);
        }
        final Application app = RuntimeEnvironment.getApplication();
        // Builds the splash, waits until it has started an activity, then builds MainActivity from
        // that same intent so whatever the splash passed reaches it. peek only looks; getNext
        // takes the intent off the queue.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    public static WeatherReportFragment weatherTab(MainActivity main) {
        // Looks up the weather tab by the "tab_weather" tag.
        return (WeatherReportFragment) main.getSupportFragmentManager().findFragmentByTag("tab_weather");
    }

    public static List<ArrayListFragment> pages(MainActivity main) {
        List<ArrayListFragment> pages = new ArrayList<>();
        // Every child fragment is cast to ArrayListFragment, in the fragment manager's order. A
        // child of another type would throw ClassCastException.
        for (Fragment f : weatherTab(main).getChildFragmentManager().getFragments()) {
            pages.add((ArrayListFragment) f);
        }
        return pages;
    }
}
