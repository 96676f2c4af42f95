/*
 * A Robolectric test of the tiles on a city page in MainActivity that open other pages. The test
 * signs in, loads the city list and resets the click debounce. It then opens MainActivity, finds
 * the first ArrayListFragment under the WeatherReportFragment tagged "tab_weather", and keeps that
 * page's view in the page field. It drains the intents already started during startup, then taps
 * each tile through open() and checks which activity the captured intent names and which URL and
 * title it carries for city 28060159493. The main and page fields must be set before open() is
 * used.
 */
package com.sz.china.mycityweather.luncher.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.AqiWebWebviewActivity;
import com.sz.china.mycityweather.luncher.CommonWebviewActivity;
import com.sz.china.mycityweather.luncher.CommonWebviewZhiBoActivity;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.main.MainActivity;
import com.sz.china.mycityweather.luncher.robot.WeekendWeatherActivity;
import com.sz.china.mycityweather.luncher.web.TitleWebActivity;
import com.sz.china.mycityweather.luncher.web.WebViewActivity;
import com.sz.china.mycityweather.util.ClickUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The tiles of a city's weather page that open other pages, each with what its page reads. */
@RunWith(RobolectricTestRunner.class)
public class ArrayListFragmentTileTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    /**
     * Set by the test before any tile is tapped, and read by open().
     */
    private MainActivity main;
    private View page;

    /** Taps the tile and returns the page it opened (a tap after the debounce interval). */
    private Intent open(int tile) throws Exception {
        // ClickUtils ignores taps that come too close together, so a second of looper clock passes
        // before each tap. Without it, a later tile's tap would be dropped and the wait would time
        // out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(tile).performClick();
        // Some tiles start their page only after background work, so the test polls rather than
        // reading at once.
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachTileOpensItsPageForTheCity() throws Exception {
        AppTestSupport.online();
        AppTestSupport.signIn("小明");
        // After init, the first page is the one for city 28060159493 (Shenzhen), as the assertions
        // below expect.
        CityDB.getInstance().init();
        // as in a fresh process, no tap taken yet (the debounce clock is static)
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", -500L);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The weather tab's fragment hosts one child ArrayListFragment per city, and index 0 is
        // the first city.
        WeatherReportFragment home = (WeatherReportFragment) main.getSupportFragmentManager().findFragmentByTag("tab_weather");
        final ArrayListFragment shenzhen = (ArrayListFragment) home.getChildFragmentManager().getFragments().get(0);
        // CamClick is a private field, read by reflection. The test waits for it before tapping.
        AppTestSupport.waitFor(() -> ReflectionHelpers.getField(shenzhen, "CamClick") != null);
        page = shenzhen.getView();
        // Each call removes one intent. Draining them here means open() returns only the intent
        // its own tap caused.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // pages the start opened, not tiles
        }

        Intent aqi = open(R.id.fpl_linear_1);
        assertEquals(AqiWebWebviewActivity.class.getName(), aqi.getComponent().getClassName());
        // The AQI page gets the AQI URL with the city id as a query parameter, and the city name
        // as its title.
        assertEquals(Configer.URL_AQIWEB + "?cityid=28060159493", aqi.getStringExtra(AqiWebWebviewActivity.EXTRE_WEB_URL_STRING));
        assertEquals("深圳", aqi.getStringExtra(AqiWebWebviewActivity.EXTRE_TITLE_STRING));

        Intent days = open(R.id.hourly_15days);
        assertEquals(CommonWebviewActivity.class.getName(), days.getComponent().getClassName());
        // The city id is appended straight onto the redirect URL with no separator.
        assertEquals(Configer.URL_HR_15DAYS_REDIRECCT + "28060159493", days.getStringExtra(CommonWebviewActivity.EXTRE_WEB_URL_STRING));

        Intent term = open(R.id.fpl_linear_solarTerms);
        assertEquals(WebViewActivity.class.getName(), term.getComponent().getClassName());
        // Only the fixed part of the URL is checked, because the type value that follows can vary.
        assertTrue(term.getStringExtra("url"), term.getStringExtra("url").startsWith("http://data.weather.example/phone/app/webPage/solarTerms.html?&type="));

        // the push-setting icon reports the place to the server first
        Intent push = open(R.id.img_weather_index_two_icon);
        assertEquals(CommonWebviewZhiBoActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("推送设置", push.getStringExtra(CommonWebviewZhiBoActivity.EXTRE_TITLE_STRING));
        assertTrue(push.getStringExtra(CommonWebviewZhiBoActivity.EXTRE_WEB_URL_STRING).startsWith(
                "http://weather-app.example/phone/api/RedirectPushsettingWeb.do?type="));

        Intent robot = open(R.id.giv_robot_icon);
        assertEquals(WeekendWeatherActivity.class.getName(), robot.getComponent().getClassName());

        Intent follow = open(R.id.fpl_linear_image);
        assertEquals(TitleWebActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals("我的关注", follow.getStringExtra("title"));
        // The "my follows" page gets a redirect URL whose userId parameter follows the prefix.
        assertTrue(follow.getStringExtra("url").startsWith("http://app-server.example/wnews/aword/inAWordH5/redirectOneword?userId="));
    }
}
