package com.sz.china.mycityweather.luncher.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory("http://data.weather.example/phone/app/webPage/next.html");
        WebPages.tapTitle(page, false);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        WebPages.tapTitle(page, false);
        assertTrue(page.isFinishing());
    }
}
