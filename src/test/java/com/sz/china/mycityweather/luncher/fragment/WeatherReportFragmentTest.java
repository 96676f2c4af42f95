/*
 * Drives the main screen's weather tab after opening the app through MainActivityTest's splash
 * helpers, then asserts on the tab's pager, title bar, notice strip and hot-topic dialog. Each
 * test saves its cities, waits until the needed city pages have a non-null mCam, and acts on the
 * tab. After each action it idles the Robolectric main looper so the posted work runs before
 * anything is read.
 */
package com.sz.china.mycityweather.luncher.fragment;

import static com.sz.china.mycityweather.luncher.main.MainActivityTest.GZ;
import static com.sz.china.mycityweather.luncher.main.MainActivityTest.SZ;
import static com.sz.china.mycityweather.luncher.main.MainActivityTest.city;
import static com.sz.china.mycityweather.luncher.main.MainActivityTest.openFromSplash;
import static com.sz.china.mycityweather.luncher.main.MainActivityTest.pages;
import static com.sz.china.mycityweather.luncher.main.MainActivityTest.weatherTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.WebViewActivity;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The weather tab of the main page: its pager of city pages, title bar, notice strip and hot-topic pop-up. */
@RunWith(RobolectricTestRunner.class)
public class WeatherReportFragmentTest {
    /**
     * Id saved with the name 北京, later compared with City.getCurCity().cityId after the swipe.
     */
    private static final String BJ = "01010054511";

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void swipingToTheNextCityRetitlesTheTabAndMakesThatCityCurrent() throws Exception {
        // Seven saved cities give pager positions 0 to 6. openFromSplash orders them as passed, so
        // 深圳 is page 0, 北京 page 1 and 杭州 page 6.
        MainActivity main = openFromSplash(city(SZ, "深圳", false), city(BJ, "北京", false), city(GZ, "广州", false),
                city("02010058362", "上海", false), city("32010145005", "香港", false), city("28070159488", "珠海", false),
                city("19010158457", "杭州", false));
        final WeatherReportFragment tab = weatherTab(main);
        final List<ArrayListFragment> pages = pages(main);
        // The swipe waits until pages 0 and 1 both have mCam set.
        AppTestSupport.waitFor(() -> pages.get(0).mCam != null && pages.get(1).mCam != null);
        assertEquals("深圳", tab.titleBar.getTitle().getText().toString());

        tab.scroolView.setCurrentItem(1);
        // Runs the main-thread work that setCurrentItem queued, so the title and current city are
        // read after the page change.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("北京", tab.titleBar.getTitle().getText().toString());
        assertEquals(BJ, City.getCurCity().cityId);

        // the last page, then back to the first, which the pager makes anew
        tab.scroolView.setCurrentItem(6);
        shadowOf(Looper.getMainLooper()).idle();
        tab.scroolView.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Coming back to a recreated page 0 still retitles the tab with 深圳.
        assertEquals("深圳", tab.titleBar.getTitle().getText().toString());
    }

    @Test
    public void theServersHotTopicPopsUpAndOpensItsDetail() throws Exception {
        MainActivity main = openFromSplash(city(BJ, "北京", false));
        // The hot-topic dialog is a static field on MainActivity, so the wait checks it is set and
        // showing, and that page 0 has loaded.
        AppTestSupport.waitFor(() -> MainActivity.dialog != null && MainActivity.dialog.isShowing() && pages(main).get(0).mCam != null);
        // every page's answer fills the one notice strip: Shenzhen's alarms, no other city's
        String strip = ArrayListFragmentTest.texts(weatherTab(main).getView().findViewById(R.id.vf_home_trumpet));
        assertTrue(strip, strip.contains("深圳气象台发布") && !strip.contains("北京"));
        // Only 台风季防御指南 is expected in dg_text, the topic title of the server's answer.
        assertEquals("台风季防御指南", ((TextView) MainActivity.dialog.findViewById(R.id.dg_text)).getText().toString());

        // The dialog's second button starts WebViewActivity. Only the url prefix up to '?' is
        // fixed, so the query string is not compared.
        MainActivity.dialog.findViewById(R.id.dh_ll_but2).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("url").startsWith("http://app.weather.example/hot-topic/h1?"));
    }
}
