/*
 * Opens WebViewActivity with a solar-terms page url through the WebPages helpers and checks the
 * url was loaded. It then calls the JavaScript interface registered as mycityweather the way page
 * script would, and checks that the page finishes.
 */
package com.sz.china.mycityweather.luncher.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.WebPages;
import com.sz.china.mycityweather.util.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @After public void freshProcess() throws Exception { AppTestSupport.freshProcess(); }

    @Test
    public void solarTermPageLoadsAndThePageClosesItThroughTheBridge() throws Exception {
        Activity caller = WebPages.caller();
        String url = "http://data.weather.example/phone/app/webPage/solarTerms.html?&type=" + DeviceInfo.type
                + "&uid=" + DeviceInfo.deviceId + "&lon=0&lat=0";
        Intent intent = new Intent(caller, WebViewActivity.class);
        intent.putExtra("url", url);
        caller.startActivity(intent);
        WebViewActivity page = WebPages.open(WebViewActivity.class, caller);
        WebView web = WebPages.web(page, R.id.aiaww_webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The bridge is fetched by name from the shadow, and its inAWord(String) method is called
        // by reflection, so no compile-time reference to its class is needed; the argument finish
        // is what closes the page.
        Object bridge = shadowOf(web).getJavascriptInterface("mycityweather");
        assertFalse(page.isFinishing());
        bridge.getClass().getMethod("inAWord", String.class).invoke(bridge, "finish");
        assertTrue(page.isFinishing());
    }
}
