/*
 * Drives the fifteen-day forecast web screen through Robolectric, from launch to close. A plain
 * caller activity launches it, and the test builds the intent it started. The test then checks
 * that nothing loads before the first resume and that the URL and title arrive after it. It also
 * checks that video links are handed to an outside player while other pages stay in the WebView,
 * and that the back key finishes the screen.
 */
package com.sz.china.mycityweather.luncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CommonWebviewActivityTest {
    /**
     * Runs after each test so that state kept by one test does not leak into the next.
     */
    @After public void freshProcess() throws Exception { AppTestSupport.freshProcess(); }

    @Test
    public void fifteenDayPageLoadsOnResumeSendsVideoToAPlayerAndBackCloses() throws Exception {
        // Puts the phone on Wi-Fi before the screen is built.
        AppTestSupport.wifi();
        Activity caller = WebPages.caller();
        String url = Configer.URL_HR_15DAYS_REDIRECCT + "101280601";
        CommonWebviewActivity.launch(caller, url, "十五天预报", 0);
        // Stops at start, not resume, so the test can show that the page is not loaded yet.
        ActivityController<CommonWebviewActivity> c = Robolectric.buildActivity(CommonWebviewActivity.class,
                shadowOf(caller).getNextStartedActivity()).create().start();
        WebView web = WebPages.web(c.get(), R.id.webView);
        WebPages.idle();
        // Null here, even after the looper has run, because loading waits for the first resume.
        assertNull(shadowOf(web).getLastLoadedUrl());
        CommonWebviewActivity page = c.resume().visible().get();
        // Advances the main looper 1.5 s so the load that was delayed after resume has run.
        WebPages.idle();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("十五天预报", WebPages.title(page));

        // True means the client kept this .mp4 address out of the WebView and started an
        // ACTION_VIEW intent typed video/mp4 instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://data.weather.example/v/a.mp4"));
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/mp4", player.getType());
        // False means an ordinary page address is left for the WebView to load itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://data.weather.example/b.html"));

        // With no web history to walk back through, the back key closes the screen.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
