/*
 * Opens the guide page from two rows of the settings screen and checks what its web view loads.
 * The statement row loads Configer.URL_SM_SZ under the title 声明. The operation-guide row loads
 * Configer.URL_HelpVideo, and the page's WebViewClient must claim an .mp4 link. It must hand that
 * link to a video player through an ACTION_VIEW intent typed video/mp4. Both tests go through
 * open, which clicks a row and builds the page from the intent the settings screen started.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.main.SettingsActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The statement and video-guide pages, opened from their settings rows. */
@RunWith(RobolectricTestRunner.class)
public class OparationGuideActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    private static OparationGuideActivity open(SettingsActivity settings, View row) {
        // The page is built from the intent settings started, so it gets the same extras a real
        // tap passes.
        row.performClick();
        OparationGuideActivity page = Robolectric.buildActivity(OparationGuideActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Moves the main looper one second ahead, so work the page posted within that time has run
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page;
    }

    @Test
    public void statementRowShowsTheStatementOfThisApp() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The statement row is the parent of jssd, so the click goes to the whole row and not the
        // inner view.
        OparationGuideActivity page = open(settings, (ViewGroup) settings.findViewById(R.id.jssd).getParent());
        assertEquals("声明", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
        // the app is labelled 深圳天气, which has its own statement
        assertEquals(Configer.URL_SM_SZ, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aVideoOfTheGuideOpensInAVideoPlayer() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        OparationGuideActivity page = open(settings, settings.findViewById(R.id.lyOperationGuide));
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals(Configer.URL_HelpVideo, shadowOf(web).getLastLoadedUrl());

        String video = "http://images.weather.example/video/guide.mp4";
        // A true return means the WebView does not load the link itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, video));
        Intent player = shadowOf(page).getNextStartedActivity();
        // The link goes out as an ACTION_VIEW intent with the link as data and video/mp4 as type,
        // leaving a player app to open it.
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(video, player.getDataString());
        assertEquals("video/mp4", player.getType());
    }
}
