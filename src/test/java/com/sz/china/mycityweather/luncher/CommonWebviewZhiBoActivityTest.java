/*
 * Checks the push-settings web screen. Its URL carries the device type, device id and coordinates,
 * and the screen loads that URL under its title. The right title button reloads the page. The left
 * button first goes back through the web history and only then closes the screen.
 */
package com.sz.china.mycityweather.luncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.util.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonWebviewZhiBoActivityTest {
    @After public void freshProcess() throws Exception { AppTestSupport.freshProcess(); }

    @Test
    public void pushSettingsPageLoadsRefreshesAndBackWalksHistoryBeforeClosing() throws Exception {
        Activity caller = WebPages.caller();
        // Built from DeviceInfo so that it matches, character for character, the address the
        // screen hands to its WebView.
        String url = "http://weather-app.example/phone/api/RedirectPushsettingWeb.do?type=" + DeviceInfo.type
                + "&uid=" + DeviceInfo.deviceId + "&lon=114.05286&lat=22.53988";
        CommonWebviewZhiBoActivity.launch(caller, url, "推送设置", 0, "");
        // WebPages.open also idles the looper, so the delayed first load has already happened.
        CommonWebviewZhiBoActivity page = WebPages.open(CommonWebviewZhiBoActivity.class, caller);
        WebView web = WebPages.web(page, R.id.awv_webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("推送设置", WebPages.title(page));

        // The right button reloads the page: exactly one reload is counted.
        WebPages.tapTitle(page, true);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // Two entries give the WebView somewhere to go back to, so the next left tap goes back
        // once and leaves the screen open.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory("http://weather-app.example/phone/api/next.do");
        WebPages.tapTitle(page, false);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        // The shadow's history is now at its first entry, so the same tap finishes the screen
        // instead.
        WebPages.tapTitle(page, false);
        assertTrue(page.isFinishing());
    }
}
