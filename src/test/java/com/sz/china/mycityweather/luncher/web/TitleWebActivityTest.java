/*
 * Tests for TitleWebActivity, opened from a caller activity through the WebPages helpers with url
 * and title extras. One checks that the url loads under the given title and that back taps walk
 * WebView history before closing the page. The other lays out the bar on a fixed 360 by 780 dp
 * screen with native graphics. It checks a long and a short title for fit between the buttons, for
 * ellipsis and for centring.
 */
package com.sz.china.mycityweather.luncher.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.WebPages;
import com.sz.china.mycityweather.util.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class TitleWebActivityTest {
    @After public void freshProcess() throws Exception { AppTestSupport.freshProcess(); }

    @Test
    public void sceneForecastLoadsUnderItsTitleAndTheBackButtonWalksHistory() throws Exception {
        Activity caller = WebPages.caller();
        String url = "http://data.weather.example/phone/app/webPage/sceneWeather.html?&type=" + DeviceInfo.type
                + "&uid=" + DeviceInfo.deviceId + "&lon=0&lat=0&gridcode=G1";
        Intent intent = new Intent(caller, TitleWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "场景预报");
        caller.startActivity(intent);
        TitleWebActivity page = WebPages.open(TitleWebActivity.class, caller);
        WebView web = WebPages.web(page, R.id.aiaww_webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("场景预报", WebPages.title(page));

        WebPages.tapTitle(page, true);
        assertEquals(View.VISIBLE, page.findViewById(R.id.atw_relative).getVisibility());
        // Two history entries give the WebView one page to go back to: the first back tap calls
        // goBack once and keeps the page open, and the second finishes it.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory("http://data.weather.example/phone/app/webPage/next.html");
        WebPages.tapTitle(page, false);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        WebPages.tapTitle(page, false);
        assertTrue(page.isFinishing());
    }

    /** A title too long for the bar is ellipsized between its buttons; a short one stays whole in the middle. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h780dp-xhdpi")
    public void theTitleStaysBetweenTheBarsButtons() throws Exception {
        for (String title : new String[] {"深圳市气象局发布台风天鸽影响期间全市停课停工及交通管制通知", "场景预报"}) {
            Activity caller = WebPages.caller();
            caller.startActivity(new Intent(caller, TitleWebActivity.class).putExtra("url", "http://data.weather.example/x").putExtra("title", title));
            TitleWebActivity page = WebPages.open(TitleWebActivity.class, caller);
            TextView text = (TextView) page.findViewById(R.id.txt_title);
            int[] at = new int[2];
            // getLocationInWindow fills at with the view's x and y in window pixels; only x is
            // used, with the width giving the right edge.
            text.getLocationInWindow(at);
            int left = at[0];
            int right = at[0] + text.getWidth();
            View back = page.findViewById(R.id.llayout_menu_left);
            View icons = page.findViewById(R.id.llayout_menu_right_left);
            assertTrue(title + ": " + left + "-" + right, left >= back.getRight() && right <= icons.getLeft());
            // Titles over 10 characters must be ellipsized on their first line and shorter ones
            // not: the first title is far over 10, and the four-character one stays whole.
            assertEquals(title, title.length() > 10, text.getLayout().getEllipsisCount(0) > 0);
            // The title's centre must lie within 2 px of half the bar's width; if the bar fills
            // the 720 px screen (360 dp at xhdpi), that means between 358 and 362.
            assertEquals(title, page.findViewById(R.id.titleBar).getWidth() / 2f, (left + right) / 2f, 2);
        }
    }
}
