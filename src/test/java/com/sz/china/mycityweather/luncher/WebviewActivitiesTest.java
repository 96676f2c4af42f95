/*
 * Opens each single-page web screen through its own launch method, or for QxstWebviewActivity a
 * launch with no arguments. It checks that the screen loads the URL its caller gave under the
 * caller's title. Each test starts from a Wi-Fi phone and a fresh caller activity. Only the
 * audio-visual page's video handling is checked here: a .3gp link goes to a player as video/mp4,
 * and an .mp4 link is still taken by the client when the shadow is told to check that started
 * activities exist.
 */
package com.sz.china.mycityweather.luncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The single-page *WebviewActivity screens, near copies of CommonWebviewActivity (whose own test
 * covers the shared video and back handling): each loads what its caller gives under its title.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivitiesTest {
    /**
     * Set anew before each test, so no test reads another's started intents.
     */
    private Activity caller;

    /**
     * Wi-Fi on and a new caller activity before each test.
     */
    @Before public void phone() { AppTestSupport.wifi(); caller = WebPages.caller(); }

    /**
     * Resets the process after each test.
     */
    @After public void freshProcess() throws Exception { AppTestSupport.freshProcess(); }

    /**
     * Compares the last URL given to the WebView and the title bar's text.
     */
    private void assertShows(Activity page, String url, String title) {
        assertEquals(url, WebPages.shadow(page, R.id.webView).getLastLoadedUrl());
        assertEquals(title, WebPages.title(page));
    }

    @Test
    public void airQualityPageLoadsTheCitysAqiUnderItsName() {
        // The title "深圳(定位)" and city id 101280601 are passed through unchanged.
        AqiWebWebviewActivity.launch(caller, Configer.URL_AQIWEB + "?cityid=101280601", "深圳(定位)", 1);
        assertShows(WebPages.open(AqiWebWebviewActivity.class, caller), Configer.URL_AQIWEB + "?cityid=101280601", "深圳(定位)");
    }

    @Test
    public void warningSignalPageLoadsTheWarningsUrl() {
        String url = "http://data.weather.example/phone/app/webPage/warning.html?id=rainstorm_red";
        GZDTWebviewActivity.launch(caller, url, "预警信号", 0);
        assertShows(WebPages.open(GZDTWebviewActivity.class, caller), url, "预警信号");
    }

    @Test
    public void audioVisualPageLoadsItsUrlAndSends3gpVideoToAPlayer() {
        // Takes no arguments, so the expected URL and title are fixed: URL_QXST under "气象视听".
        QxstWebviewActivity.launch(caller);
        QxstWebviewActivity page = WebPages.open(QxstWebviewActivity.class, caller);
        assertShows(page, Configer.URL_QXST, "气象视听");
        WebView web = WebPages.web(page, R.id.webView);
        // A .3gp link is kept out of the WebView and sent to a player.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://data.weather.example/v/a.3gp"));
        // The player intent is typed video/mp4 even for .3gp.
        assertEquals("video/mp4", shadowOf(page).getNextStartedActivity().getType());
    }

    @Test
    public void audioVisualPageKeepsRunningWhenNoPlayerTakesAnMp4Video() {
        QxstWebviewActivity.launch(caller);
        QxstWebviewActivity page = WebPages.open(QxstWebviewActivity.class, caller);
        // Makes the shadow check for a matching activity when one is started, so the call below
        // must cope with no player and the page keeps running.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView web = WebPages.web(page, R.id.webView);
        // Returning true without throwing is the whole check.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://data.weather.example/v/a.mp4"));
    }

    @Test
    public void tidePageLoadsTheTideUrl() {
        TidalWebviewActivity.launch(caller, Configer.URL_TIDAL, "海潮", 0);
        assertShows(WebPages.open(TidalWebviewActivity.class, caller), Configer.URL_TIDAL, "海潮");
    }

    @Test
    public void liveWeatherPageLoadsTheLiveUrl() {
        WeatherFactWebviewActivity.launch(caller, Configer.URL_WEATHER_LIVE, "实况天气", 0);
        assertShows(WebPages.open(WeatherFactWebviewActivity.class, caller), Configer.URL_WEATHER_LIVE, "实况天气");
    }

    @Test
    public void classSuspensionPageLoadsTheCitysNotices() {
        // Built on Map_Url_PHONE with the city id 101280601.
        String url = Configer.Map_Url_PHONE + "app/webPage/suspendClass.html?cityid=101280601";
        SuspendClassesWebviewActivity.launch(caller, url, "停课", 0);
        // Shows the suspension notices under "停课".
        assertShows(WebPages.open(SuspendClassesWebviewActivity.class, caller), url, "停课");
    }
}
