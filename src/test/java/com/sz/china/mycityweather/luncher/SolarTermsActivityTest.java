/*
 * Checks the solar-terms web screen, started with its URL as the "url" extra. It loads that URL.
 * When the page raises an alert whose text is JSON with url, title and info fields, the chrome
 * client handles it itself and confirms the result.
 */
package com.sz.china.mycityweather.luncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SolarTermsActivityTest {
    /**
     * Resets the process after each test.
     */
    @After public void freshProcess() throws Exception { AppTestSupport.freshProcess(); }

    @Test
    public void solarTermsPageLoadsAndAnswersThePagesShareAlertWithoutADialog() throws Exception {
        Activity caller = WebPages.caller();
        String url = "http://data.weather.example/phone/app/webPage/solarTerms.html?name=立春";
        // The URL travels as the "url" extra, as callers pass it.
        caller.startActivity(new Intent(caller, SolarTermsActivity.class).putExtra("url", url));
        SolarTermsActivity page = WebPages.open(SolarTermsActivity.class, caller);
        WebView web = WebPages.web(page, R.id.ast_webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Array cell, so the anonymous receiver can write the confirmation back.
        final boolean[] confirmed = {false};
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                confirmed[0] = r.getResult();
            }
        });
        // True means the client handled the alert instead of leaving it for a default dialog.
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, url,
                "{\"url\":\"http://data.weather.example/s\",\"title\":\"立春\",\"info\":\"春\"}", result));
        // The receiver saw the result confirmed.
        assertTrue(confirmed[0]);
    }
}
