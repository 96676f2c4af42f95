/*
 * The about row on the settings screen starts the about page, which is built from that started
 * intent. The page must show its title and load the about URL with the app name, version and image
 * type as query parameters.
 */
package com.sz.china.mycityweather.luncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.main.SettingsActivity;
import com.sz.china.mycityweather.util.DeviceInfo;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about page, opened from the settings row. */
@RunWith(RobolectricTestRunner.class)
public class AboutWebWebviewActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void aboutRowShowsTheAboutPageOfThisVersion() {
        AppTestSupport.wifi();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.lyAbout).performClick();
        // Built from the intent the settings screen started, as the system would build it.
        AboutWebWebviewActivity about = Robolectric.buildActivity(AboutWebWebviewActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Runs main-looper work posted with delays of up to one second, so a URL loaded after a
        // delay is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("关于", ((TextView) about.findViewById(R.id.txt_title)).getText().toString());
        // Expected form: URL_ABOUT?version=<appname><ver>&typeImg=<type_img>.
        assertEquals(Configer.URL_ABOUT + "?version=" + Configer.appname + DeviceInfo.ver + "&typeImg=" + Configer.type_img,
                shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
